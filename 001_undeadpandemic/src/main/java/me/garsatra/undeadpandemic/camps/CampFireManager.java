/*
 * Lets players run fuelled, rain-sensitive campfires that can cook one piece of raw meat or fish
 * at a time, driven by Bukkit events and three repeating scheduler tasks. Adding fuel through the
 * status menu registers a CampfireState under a "world:x:y:z" key, and that shared map is what the
 * fuel ticker, rain scan, zombie lure and event handlers all read and prune. The fuel ticker burns
 * fuel and advances cooking until fuel runs out, when it puts the fire out and drops any food. The
 * rain scan and block placement count douses, and the third counted douse extinguishes the fire.
 * The status menu is a 9-slot inventory: clicks in the player's own inventory add fuel, and slot 8
 * hands out finished food, with the viewingPlayers map linking each open menu to its campfire.
 */
package me.garsatra.undeadpandemic.camps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.type.Campfire;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CampFireManager implements Listener {

    private final Plugin plugin;
    private final FileConfiguration config;
    private final boolean campsEnabled;
    private final WorldFilter worldChecker;
    private final boolean showParticles;
    /**
     * Read from config in seconds and multiplied by 20, so the default of 2 seconds gives 40
     * ticks; it is both the ticker period and the number of fuel and cook ticks each run consumes.
     */
    private final int checkInterval; // Ticks
    private final int cookingTime;   // Seconds
    private final boolean douseInRain;
    private final long interval;
    private final long delay;

    /**
     * Holds state only for campfires that received fuel through the menu; unregistered lit
     * campfires are still doused by rain but never burn fuel or cook. A concurrent map lets the
     * tasks remove entries while iterating over it.
     */
    private final Map<String, CampfireState> campfires = new ConcurrentHashMap<>();

    // Map to track which player is looking at which campfire (player -> block key)
    private final Map<Player, String> viewingPlayers = new HashMap<>();

    /**
     * Filled once by loadFuelValues; membership here decides what the menu accepts as fuel, and
     * the value is the fuel in ticks.
     */
    private final Map<Material, Integer> fuelValues = new HashMap<>();
    // Map to track repeated dousing
    private final Map<String, Integer> dousingCounts = new HashMap<>();

    /**
     * One per registered campfire; at most one item is cooking and at most one finished item
     * waits, and a new item is only accepted while both are empty.
     */
    public static class CampfireState {
        private int fuelTicks;
        private final ItemStack sourceItem; // The fuel item originally added
        /**
         * Fixed at creation, so fuel added later can push fuelTicks above it; the progress bar
         * clamps at full in that case.
         */
        private final int initialFuel;      // The initial fuel amount (for progress bar)

        private ItemStack cookingItem;
        private ItemStack cookedItem;
        private int cookTicks;

        public CampfireState(ItemStack sourceItem, int fuelTicks) {
            this.sourceItem = sourceItem;
            this.fuelTicks = fuelTicks;
            this.initialFuel = fuelTicks;
            this.cookingItem = null;
            this.cookedItem = null;
            this.cookTicks = 0;
        }

        public int getFuelTicks() { return fuelTicks; }
        public void setFuelTicks(int fuelTicks) { this.fuelTicks = fuelTicks; }
        public ItemStack getSourceItem() { return sourceItem; }
        public int getInitialFuel() { return initialFuel; }

        public ItemStack getCookingItem() { return cookingItem; }
        public void setCookingItem(ItemStack cookingItem) { this.cookingItem = cookingItem; }
        public ItemStack getCookedItem() { return cookedItem; }
        public void setCookedItem(ItemStack cookedItem) { this.cookedItem = cookedItem; }
        public int getCookTicks() { return cookTicks; }
        public void setCookTicks(int cookTicks) { this.cookTicks = cookTicks; }
    }

    public CampFireManager(Plugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        // When the premium check fails, timers are never started and interaction and placement
        // handlers return early, and the config values below fall back to fixed defaults.
        this.campsEnabled = UndeadPandemic.getInstance().getLicenseChecker().isPremium();

        this.worldChecker = ((UndeadPandemic) plugin).getWorldFilter();
        this.showParticles = config.getBoolean("camps.campfires.particles", true);

        int checkIntervalSeconds = campsEnabled ? config.getInt("camps.campfires.check-interval", 2) : 2;
        this.checkInterval = checkIntervalSeconds * 20;

        this.cookingTime = campsEnabled ? config.getInt("camps.campfires.cooking-time", 5) : 5;
        this.douseInRain = campsEnabled && config.getBoolean("camps.campfires.douse-in-rain", true);

        // Configured seconds times 20, otherwise 100 ticks; delay is this same value when the
        // delay flag is true and 20 ticks when it is false.
        this.interval = campsEnabled && config.contains("camps.campfires.interval") ? config.getLong("camps.campfires.interval") * 20L : 100L;
        this.delay = config.getBoolean("camps.campfires.delay", true) ? interval : 20L;

        loadFuelValues();

        if (campsEnabled) {
            // All three tasks share the campfires map and only start when camps are enabled.
            startFuelTicker();
            startZombieLuring();
            startPlayerScan();
        }
    }

    /**
     * Example: a block at 10, 64, -5 in world "world" gives "world:10:64:-5"; parseBlockKey
     * reverses this format.
     */
    private String getBlockKey(Block block) {
        return block.getWorld().getName() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
    }

    private void startFuelTicker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<String, CampfireState> entry : campfires.entrySet()) {
                    String key = entry.getKey();
                    CampfireState state = entry.getValue();
                    // Keys whose world is no longer loaded or that fail to parse come back null
                    // and are dropped from the map right away.
                    Block block = parseBlockKey(key);

                    if (block == null) {
                        campfires.remove(key);
                        continue;
                    }

                    if (!worldChecker.isWorldAllowed(block.getWorld())) {
                        continue;
                    }

                    // A registered block that is no longer a campfire falls to the else branch,
                    // which unregisters it and drops its food.
                    if (block.getBlockData() instanceof Campfire data) {
                        // Skip campfires that are not lit.
                        if (!data.isLit()) continue;

                        Location center = block.getLocation().add(0.5, 0.5, 0.5);

                        // Decrease fuel
                        int consumption = checkInterval;

                        // If it's raining, fuel consumption is doubled.
                        if (isExposedToRain(block)) {
                            consumption *= 2;
                            block.getWorld().spawnParticle(Particle.SMOKE, center.clone().add(0, 0.3, 0), 1, 0, 0, 0, 0);
                        }

                        state.setFuelTicks(state.getFuelTicks() - consumption);

                        // Extinguish if fuel is empty
                        if (state.getFuelTicks() <= 0) {
                            // The state is removed before dropFood so no other task can reach it
                            // afterwards.
                            extinguishCampfire(block, data);
                            dropFood(block, campfires.remove(key));
                            continue;
                        }

                        // Visual/Audio Feedback (Simmer under cauldron)
                        Block blockAbove = block.getRelative(0, 1, 0);
                        // Matching on the name covers every cauldron variant; only those whose
                        // data is Levelled and whose level is above zero produce sound.
                        if (blockAbove.getType().name().contains("CAULDRON") &&
                                blockAbove.getBlockData() instanceof Levelled levelData) {

                            // Check water level
                            if (levelData.getLevel() > 0) {
                                // Play bubbling sound occasionally
                                if (Math.random() < 0.3) {
                                    // The pitch only depends on whether "boiled-ready"
                                    // metadata is present on the cauldron block.
                                    float pitch = blockAbove.hasMetadata("boiled-ready") ? 1.2f : 0.7f; // High pitch for boiling, low for simmering
                                    block.getWorld().playSound(block.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_UPWARDS_INSIDE, 0.5f, pitch);
                                }
                            }
                        }

                        // Cooking Logic
                        if (state.getCookingItem() != null) {
                            // Example: a cooking time of 5 seconds is 100 ticks, so with 40 ticks
                            // per run the item is done on the third run (120 ticks).
                            state.setCookTicks(state.getCookTicks() + checkInterval);
                            if (state.getCookTicks() >= (cookingTime * 20)) {
                                // Finish Cooking
                                ItemStack cooked = getCookedItem(state.getCookingItem());
                                // Returns null only for types without a cooked form; the interact
                                // handler only places types that have one.
                                if (cooked != null) {
                                    state.setCookedItem(cooked);
                                    state.setCookingItem(null);
                                    state.setCookTicks(0);
                                    // Do NOT drop items automatically. Wait for player to check.
                                }
                            }
                        }

                        // Smoke Particles
                        if (showParticles) {
                            block.getWorld().spawnParticle(Particle.SMOKE, center.clone().add(0, 0.3, 0), 2, 0.1, 0.1, 0.1, 0.01);
                        }
                    } else {
                        // Block is not a campfire anymore
                        dropFood(block, campfires.remove(key));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, checkInterval);
    }

    /**
     * Runs every 60 ticks after a 20-tick delay, so a fire left in the rain is extinguished on the
     * third scan, about 9 seconds later.
     */
    private void startPlayerScan() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Checked inside the task because the task is scheduled whenever camps are
                // enabled, even with rain dousing turned off.
                if (!douseInRain) return;

                // 1. Scan all registered campfires
                for (String key : campfires.keySet()) {
                    Block block = parseBlockKey(key);
                    if (block == null) continue; // Will be cleaned up by ticker

                    if (isExposedToRain(block)) {
                        douseCampfire(block);
                    } else {
                        // Reset dousing count if not in rain
                        dousingCounts.remove(getBlockKey(block));
                    }
                }

                // 2. Scan surroundings of players for non-registered campfires
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!worldChecker.isPlayerWorldAllowed(player)) continue;

                    Location loc = player.getLocation();
                    // Covers a 31 by 31 column square around each player, 961 height lookups per
                    // player per run.
                    int radius = 15;

                    // Iterate XZ square, find top block
                    for (int x = -radius; x <= radius; x++) {
                        for (int z = -radius; z <= radius; z++) {
                            // Only finds a campfire that is the highest block in its column; one
                            // under a roof is not seen here.
                            Block topBlock = player.getWorld().getHighestBlockAt(loc.getBlockX() + x, loc.getBlockZ() + z);

                            if (topBlock.getType() == Material.CAMPFIRE || topBlock.getType() == Material.SOUL_CAMPFIRE) {
                                if (topBlock.getBlockData() instanceof Campfire data && data.isLit()) {

                                    // Check if already registered
                                    String key = getBlockKey(topBlock);
                                    // Registered campfires were already handled in step 1, so
                                    // skipping them avoids counting two douses in one run.
                                    if (!campfires.containsKey(key)) {
                                        if (isExposedToRain(topBlock)) {
                                            douseCampfire(topBlock);
                                        } else {
                                            dousingCounts.remove(key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 60L);
    }

    /**
     * Starts after 100 ticks and repeats every 200 ticks; only lit, registered campfires in
     * allowed worlds attract zombies.
     */
    private void startZombieLuring() {
        // Run logic every 10 seconds (200 ticks)
        new BukkitRunnable() {
            @Override
            public void run() {
                // Iterate over our registered campfires
                for (String key : campfires.keySet()) {
                    Block block = parseBlockKey(key);
                    if (block == null || !worldChecker.isWorldAllowed(block.getWorld())) continue;

                    if (block.getBlockData() instanceof Campfire data && data.isLit()) {

                        // Check if it is Night (Minecraft time 13000 to 23000 is night)
                        long time = block.getWorld().getTime();
                        // Uses the world time of day, so the pull only happens while that value is
                        // between 13000 and 23000 inclusive.
                        if (time >= 13000 && time <= 23000) {

                            // Simple nearby entity check
                            double radius = 24.0;
                            Location center = block.getLocation().add(0.5, 0, 0.5);

                            for (Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
                                // Zombies that already have a target are left alone, so the lure
                                // never pulls them away from a player they are chasing.
                                if (entity instanceof Zombie zombie && zombie.getTarget() == null) {
                                    // Subtle pull: set velocity towards fire with very low speed
                                    zombie.setVelocity(center.toVector().subtract(zombie.getLocation().toVector()).normalize().multiply(0.15));
                                }
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 100L, 200L);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        // The campfire check runs before the enabled check, so clicks on other blocks return at
        // the earliest point.
        if (block == null || !(block.getBlockData() instanceof Campfire)) return;

        if (!campsEnabled) return;

        Player player = event.getPlayer();

        if (!worldChecker.isWorldAllowed(player.getWorld())) {
            return;
        }

        ItemStack handItem = player.getInventory().getItemInMainHand();

        // 1. Fuel / Cooking Management
        if (!player.isSneaking() && (handItem == null || !handItem.getType().isBlock())) {
            // Check for shovel first
            if (handItem != null && handItem.getType().name().endsWith("_SHOVEL")) {
                // Remove campfire registration; the event is not cancelled, so vanilla handling continues.
                dropFood(block, campfires.remove(getBlockKey(block)));
                return;
            }

            if (handItem != null && getCookedItem(handItem) != null) {
                // Attempt to cook
                CampfireState state = campfires.get(getBlockKey(block));
                // Food is refused while anything is cooking or waiting, and on an unregistered
                // fire with no fuel; in those cases the code below opens the menu instead.
                if (state != null && state.getCookingItem() == null && state.getCookedItem() == null) {
                    event.setCancelled(true);
                    // One item of the stack goes on the fire, and one item is taken from the hand
                    // below.
                    ItemStack raw = handItem.clone();
                    raw.setAmount(1);
                    state.setCookingItem(raw);
                    if (handItem.getAmount() > 1) {
                        handItem.setAmount(handItem.getAmount() - 1);
                    } else {
                        player.getInventory().setItemInMainHand(null);
                    }
                    player.sendMessage(ChatColor.YELLOW + "You place " + handItem.getType().name().toLowerCase().replace("_", " ") + " on the fire.");
                    return;
                }
            }

            // Reached for any other non-block item, including food that could not be placed, so
            // the player sees why nothing happened.
            event.setCancelled(true);
            openStatusMenu(player, block);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Only the initial placement is checked here, and it adds a single douse; later douses
        // come from the periodic scan.
        if (!campsEnabled || !douseInRain) return;
        if (!worldChecker.isWorldAllowed(event.getPlayer().getWorld())) {
            return;
        }

        Block block = event.getBlock();
        if (block.getType() == Material.CAMPFIRE || block.getType() == Material.SOUL_CAMPFIRE) {
            if (isExposedToRain(block)) {
                douseCampfire(block);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Runs for every broken block; for blocks that were never registered both removals find
        // nothing and dropFood returns at once.
        String key = getBlockKey(event.getBlock());
        dropFood(event.getBlock(), campfires.remove(key));
        dousingCounts.remove(key);
    }

    /**
     * Each call adds one to the count for this key; the first and second douses only show splash
     * and sound, and the third extinguishes and unregisters the fire.
     */
    private void douseCampfire(Block block) {
        String key = getBlockKey(block);
        int count = dousingCounts.getOrDefault(key, 0) + 1;

        // Effects
        block.getWorld().spawnParticle(Particle.SPLASH, block.getLocation().add(0.5, 0.7, 0.5), 8);
        block.getWorld().playSound(block.getLocation(), Sound.ENTITY_GENERIC_EXTINGUISH_FIRE, 0.2f, 1.5f);

        if (count >= 3) {
            // Actually extinguish
            if (block.getBlockData() instanceof Campfire data) {
                extinguishCampfire(block, data);
            }
            dropFood(block, campfires.remove(key));
            // The count is cleared so a relit fire starts again from zero douses.
            dousingCounts.remove(key);
        } else {
            // Remember how often it has been doused
            dousingCounts.put(key, count);
        }
    }

    private void extinguishCampfire(Block block, Campfire data) {
        data.setLit(false);
        // The changed data only takes effect in the world once it is written back to the block.
        block.setBlockData(data);
        block.getWorld().playSound(block.getLocation(), Sound.BLOCK_FIRE_EXTINGUISH, 0.6f, 1f);
    }

    // Food still on the fire, raw or cooked, drops at the campfire when its state is dropped.
    private void dropFood(Block block, CampfireState state) {
        // A null state means the campfire was not registered, so there is no food to drop.
        if (state == null) return;
        Location center = block.getLocation().add(0.5, 0.5, 0.5);
        if (state.getCookingItem() != null) block.getWorld().dropItemNaturally(center, state.getCookingItem());
        if (state.getCookedItem() != null) block.getWorld().dropItemNaturally(center, state.getCookedItem());
    }

    private boolean isExposedToRain(Block block) {
        World world = block.getWorld();
        if (!world.hasStorm()) return false;

        // 1. Check Biome (Hot/Cold biomes don't get rain)
        double temp = block.getTemperature();
        // Only temperatures from 0.15 to 0.95 inclusive count as rainy; hotter or colder spots
        // never douse, even during a storm.
        if (temp > 0.95 || temp < 0.15) return false;

        // 2. Check Skylight/Heightmap
        int highestY = world.getHighestBlockAt(block.getLocation(), HeightMap.MOTION_BLOCKING).getY();
        // Equal when the campfire itself is the highest motion-blocking block in its column; any
        // such block above it shelters it.
        return highestY <= block.getY();
    }

    private void openStatusMenu(Player player, Block block) {
        // The player-to-key map is how the click handler learns which fire this menu belongs to;
        // it is cleared on close, so it is set after the open below, which closes any menu
        // already open (a refresh from the click handler).
        // Slot 4: Status/Fuel Item
        // Slot 8: Cooked Item (Output)
        Inventory gui = Bukkit.createInventory(null, 9, "Campfire Status");

        CampfireState state = campfires.get(getBlockKey(block));
        // An unregistered fire shows a plain charcoal item as its status icon.
        ItemStack statusItem = (state != null && state.getSourceItem() != null) ? state.getSourceItem().clone() : new ItemStack(Material.CHARCOAL);

        ItemMeta meta = statusItem.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Campfire Status");
            List<String> lore = new ArrayList<>();

            if (state != null) {
                // Whole seconds by integer division: 1630 ticks shows as 81s.
                lore.add(ChatColor.GRAY + "Fuel: " + ChatColor.WHITE + (state.getFuelTicks() / 20) + "s");
                lore.add(buildProgressBar(state.getFuelTicks(), state.getInitialFuel()));

                if (state.getCookingItem() != null) {
                    lore.add(ChatColor.YELLOW + "Cooking: " + state.getCookingItem().getType().name().toLowerCase().replace("_", " "));
                    // Example: with 100 ticks needed and 40 done, (100 - 40) / 20 shows 3s.
                    int timeLeft = (cookingTime * 20 - state.getCookTicks()) / 20;
                    lore.add(ChatColor.GRAY + "Ready in: " + ChatColor.WHITE + timeLeft + "s");
                } else {
                    lore.add(ChatColor.GRAY + "Right-click fire with food to cook.");
                }
            } else {
                lore.add(ChatColor.RED + "No Fuel (Right click inventory with coal/wood)");
            }

            meta.setLore(lore);
            statusItem.setItemMeta(meta);
        }

        gui.setItem(4, statusItem);

        // Display cooked item in slot 8 if available
        if (state != null && state.getCookedItem() != null) {
            // The menu holds the state's own cooked stack; slot 8 clicks hand it out and then
            // clear the state.
            gui.setItem(8, state.getCookedItem());
        }

        player.openInventory(gui);
        // Done after openInventory, because opening a menu closes the old one and the close
        // handler would otherwise remove this entry.
        viewingPlayers.put(player, getBlockKey(block));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Menus are recognised by title only, so any inventory with this title is locked; the view
        // also includes the player's own inventory, so those clicks are cancelled as well.
        if (!event.getView().getTitle().equals("Campfire Status")) return;

        // Cancel everything by default
        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();
        String blockKey = viewingPlayers.get(player);
        // A null key means the menu was not opened through openStatusMenu, so the click is
        // cancelled with no further effect.
        if (blockKey == null) return;

        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Raw slots 0 to 8 are the menu itself; 9 and above belong to the player's inventory below
        // it.
        int slot = event.getRawSlot();
        CampfireState state = campfires.get(blockKey);
        Block block = parseBlockKey(blockKey);
        if (block == null) return;

        // Handle Fuel Addition (Click on a fuel item in the player's own inventory)
        if (slot >= 9) {
            // If clicked item is fuel, add it
            if (isFuel(clickedItem)) {
                // Logic to add fuel
                addFuel(block, clickedItem);
                // Remove one item from the player's inventory
                clickedItem.setAmount(clickedItem.getAmount() - 1);
                // Refresh menu
                openStatusMenu(player, block);
            }
            return;
        }

        // Handle Cooking Output (Click on Slot 8)
        if (slot == 8 && state != null && state.getCookedItem() != null) {
            // Give item to player directly
            if (!player.getInventory().addItem(state.getCookedItem()).isEmpty()) {
                // Drop if full
                player.getWorld().dropItemNaturally(player.getLocation(), state.getCookedItem());
            }
            state.setCookedItem(null);
            openStatusMenu(player, block);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Keeping this map tidy is what stops a later menu with the same title from acting on a
        // stale campfire.
        viewingPlayers.remove(event.getPlayer());
    }

    private void addFuel(Block block, ItemStack item) {
        String key = getBlockKey(block);
        // The 300 fallback only applies to types missing from fuelValues; the menu path checks
        // isFuel first, so the mapped value is used.
        int fuelAmount = fuelValues.getOrDefault(item.getType(), 300);

        String name = item.getType().name();
        boolean isWood = name.contains("_LOG") || name.contains("_WOOD") || name.contains("_PLANKS");

        // Wet fuel burns less efficiently
        boolean exposed = isExposedToRain(block);
        if (exposed) {
            // Example: a log worth 400 ticks adds only 200 while the campfire is exposed to rain.
            fuelAmount = (int) (fuelAmount * 0.5);
        }

        if (campfires.containsKey(key)) {
            campfires.get(key).setFuelTicks(campfires.get(key).getFuelTicks() + fuelAmount);
        } else {
            // The first fuel item becomes the status icon, and its reduced or full amount becomes
            // the full mark of the fuel bar.
            campfires.put(key, new CampfireState(item.clone(), fuelAmount));
            // Light the fire if not lit
            if (block.getBlockData() instanceof Campfire data) {
                // Lighting is only done when the fire is first registered; adding more fuel to an
                // unlit registered fire does not relight it.
                data.setLit(true);
                block.setBlockData(data);
            }
        }

        // Wet wood hiss effect
        if (isWood && exposed) {
            Location loc = block.getLocation().add(0.5, 0.8, 0.5);
            World world = block.getWorld();

            // Hiss sound
            world.playSound(loc, Sound.ENTITY_GENERIC_EXTINGUISH_FIRE, 0.5f, 1.8f);

            // Visual steam/smoke feedback
            world.spawnParticle(Particle.CAMPFIRE_SIGNAL_SMOKE, loc, 3, 0.1, 0.1, 0.1, 0.02);
            world.spawnParticle(Particle.SMOKE, loc, 5, 0.2, 0.2, 0.2, 0.01);
        }
    }

    private boolean isFuel(ItemStack item) {
        return fuelValues.containsKey(item.getType());
    }

    /**
     * Matching is by name suffix only, so every item slab, fence and stairs gets 100 ticks, logs
     * and wood 400 and planks 200, while coal and charcoal get 1600.
     */
    private void loadFuelValues() {
        fuelValues.put(Material.COAL, 1600);
        fuelValues.put(Material.CHARCOAL, 1600);

        for (Material mat : Material.values()) {
            String name = mat.name();
            if (!mat.isItem()) continue;

            if (name.endsWith("_LOG") || name.endsWith("_WOOD")) {
                fuelValues.put(mat, 400);
            } else if (name.endsWith("_PLANKS")) {
                fuelValues.put(mat, 200);
            } else if (name.endsWith("_SLAB") || name.endsWith("_FENCE") || name.endsWith("_STAIRS")) {
                fuelValues.put(mat, 100);
            }
        }
    }

    /**
     * Only these seven raw meats and fish can be cooked; every other type gives null, which the
     * callers treat as not cookable.
     */
    private ItemStack getCookedItem(ItemStack raw) {
        if (raw == null) return null;
        return switch (raw.getType()) {
            case BEEF -> new ItemStack(Material.COOKED_BEEF);
            case CHICKEN -> new ItemStack(Material.COOKED_CHICKEN);
            case PORKCHOP -> new ItemStack(Material.COOKED_PORKCHOP);
            case COD -> new ItemStack(Material.COOKED_COD);
            case SALMON -> new ItemStack(Material.COOKED_SALMON);
            case MUTTON -> new ItemStack(Material.COOKED_MUTTON);
            case RABBIT -> new ItemStack(Material.COOKED_RABBIT);
            default -> null;
        };
    }

    /**
     * Example: 800 of 1600 ticks is 0.5, giving 5 green and 5 gray squares; the ratio is clamped
     * to between 0 and 1, so extra fuel shows a full bar.
     */
    private String buildProgressBar(int current, int total) {
        int barLength = 10;
        double percent = Math.max(0, Math.min(1.0, (double) current / total));
        int filled = (int) (percent * barLength);
        StringBuilder bar = new StringBuilder();
        bar.append(ChatColor.DARK_GRAY).append("[");
        bar.append(ChatColor.GREEN).append("■".repeat(filled));
        bar.append(ChatColor.GRAY).append("■".repeat(barLength - filled));
        bar.append(ChatColor.DARK_GRAY).append("]");
        return bar.toString();
    }

    /**
     * Returns null for any key that does not split into exactly four parts (such as a world name
     * containing a colon), for an unloaded world, or for coordinates that are not integers.
     */
    private Block parseBlockKey(String key) {
        String[] parts = key.split(":");
        if (parts.length != 4) return null;
        World world = Bukkit.getWorld(parts[0]);
        if (world == null) return null;
        try {
            return world.getBlockAt(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
