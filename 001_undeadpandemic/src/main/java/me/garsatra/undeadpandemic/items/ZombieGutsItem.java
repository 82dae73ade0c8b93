/*
 * Turns a configurable item dropped by dying zombies into a temporary disguise. Right-clicking it
 * while wearing any chestplate consumes one item and marks the chestplate with a flag and a
 * countdown in its persistent data. While that chestplate is worn, zombie targeting of the player
 * is cancelled. A per-player repeating task, tracked by its scheduler ID in camouflageTasks, ticks
 * the countdown, refreshes the lore, applies slowness and particles, and strips the mark on
 * timeout, water, exposed rain or removal of the armour. Join and inventory-click handlers catch
 * marks that are left without a running task or moved out of the chestplate slot.
 */
package me.garsatra.undeadpandemic.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ZombieGutsItem implements Listener {

    private final Plugin plugin;
    private final LanguageManager languageManager;
    private final WorldFilter worldRestriction;
    private final PermissionChecker permissionChecker;
    private final Random random = new Random();
    /**
     * Maps a player's UUID to the scheduler ID of their one camouflage task. onPlayerJoin and
     * onInventoryClick treat a missing entry as meaning no countdown is running.
     */
    private final Map<UUID, Integer> camouflageTasks = new ConcurrentHashMap<>();
    /**
     * Marks the guts item itself. zombieGutsKey marks a treated chestplate and gutsTimerKey stores
     * its remaining runs; isGutsItem and isCamouflaged test only whether these keys are present.
     */
    private final NamespacedKey isZombieGutsItemKey;
    private final NamespacedKey zombieGutsKey;
    private final NamespacedKey gutsTimerKey;

    public ZombieGutsItem(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
        this.worldRestriction = plugin.getWorldFilter();
        this.permissionChecker = plugin.getPermissionChecker();

        // Initialize NamespacedKeys
        this.isZombieGutsItemKey = new NamespacedKey(plugin, "is_zombie_guts_item");
        this.zombieGutsKey = new NamespacedKey(plugin, "isZombieGuts");
        this.gutsTimerKey = new NamespacedKey(plugin, "gutsTimer");
    }

    // Create Zombie Guts Item
    public ItemStack createItem() {
        // An unknown or misspelled material name makes matchMaterial return null, so the item
        // falls back to a slime block instead of failing.
        String materialName = plugin.getConfig().getString("zombies.guts.material", "SLIME_BLOCK");
        Material mat = Material.matchMaterial(materialName);
        if (mat == null) {
            mat = Material.SLIME_BLOCK;
        }

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Set display name with color translation
            String name = ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("zombies.guts.name", "&6Zombie Guts"));
            meta.setDisplayName(name);

            // Set CustomModelData for resource packs
            meta.setCustomModelData(plugin.getConfig().getInt("zombies.guts.custom-model-data", 12345));

            // Set a unique identifier to distinguish this item
            meta.getPersistentDataContainer().set(isZombieGutsItemKey, PersistentDataType.BYTE, (byte) 1);

            // Fetch lore from config and translate color codes
            List<String> lore = new ArrayList<>();
            for (String line : plugin.getConfig().getStringList("zombies.guts.lore")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            meta.setLore(lore);

            item.setItemMeta(meta);
        }
        return item;
    }

    // Drop Logic: Add item drop to zombie death
    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        if (!(e.getEntity() instanceof Zombie)) return;
        double chance = plugin.getConfig().getDouble("zombies.guts.chance", 0.1);
        // The item drops when nextDouble is at most chance. With the default 0.1 about one zombie
        // in ten drops guts, and a chance of 1 or more makes every zombie drop one.
        if (random.nextDouble() > chance) return;
        e.getDrops().add(createItem());
    }

    // Interaction Logic: Right-click while holding guts and wearing a chestplate
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (!e.getAction().name().contains("RIGHT_CLICK")) return;
        Player player = e.getPlayer();
        ItemStack itemInHand = e.getItem();
        ItemStack chestplate = player.getInventory().getChestplate();

        // Validate the item in hand and the chestplate
        if (!isGutsItem(itemInHand) || !isChestplate(chestplate)) return;

        // Cancelled before the world and permission checks, so a refused use still does not let
        // the held item act normally.
        e.setCancelled(true);

        // Check world restrictions
        if (!worldRestriction.isWorldAllowed(player.getWorld())) {
            player.sendMessage(ChatColor.RED + "Torches cannot be used in this world.");
            return;
        }

        // Check permission to use Zombie Guts
        if (!permissionChecker.checkPermission(player, "undeadpandemic.use.zombie")) return;

        applyGuts(player, chestplate);

        // Consumes one item from the hand that fired the event; a stack of 1 is cleared from that
        // same hand.
        if (itemInHand.getAmount() > 1) {
            itemInHand.setAmount(itemInHand.getAmount() - 1);
        } else if (e.getHand() == EquipmentSlot.OFF_HAND) {
            player.getInventory().setItemInOffHand(null);
        } else {
            player.getInventory().setItemInMainHand(null);
        }
    }

    // Apply guts to the chestplate
    private void applyGuts(Player player, ItemStack chestplate) {
        ItemMeta meta = chestplate.getItemMeta();
        if (meta == null) return;

        // The countdown is 30 to 119 runs inclusive, and reapplying guts overwrites any remaining
        // time instead of adding to it.
        int duration = random.nextInt(90) + 30;
        meta.getPersistentDataContainer().set(zombieGutsKey, PersistentDataType.BYTE, (byte) 1);
        meta.getPersistentDataContainer().set(gutsTimerKey, PersistentDataType.INTEGER, duration);
        chestplate.setItemMeta(meta);

        startCamouflageTask(player);
        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1f, 0.5f);
        player.sendMessage(ChatColor.GREEN + "You smear the guts over your armor. You smell... dead.");
    }

    // Handle Player Join: Remove camouflage if no task is running for it
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Tasks end when their player goes offline, so a rejoining player has no map entry. A
        // chestplate still marked from before is therefore stripped 5 ticks after joining, and the
        // disguise does not survive a relog.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (isCamouflaged(player) && !camouflageTasks.containsKey(player.getUniqueId())) {
                stripCamouflage(player);
                player.sendMessage(ChatColor.RED + "Your guts camouflage has worn off.");
            }
        }, 5L);
    }

    // Start the Camouflage Task
    private void startCamouflageTask(Player player) {
        UUID uuid = player.getUniqueId();
        // Cancelling the old task keeps one countdown per player; otherwise reapplying guts would
        // leave two tasks each decrementing the same timer.
        if (camouflageTasks.containsKey(uuid)) {
            Bukkit.getScheduler().cancelTask(camouflageTasks.get(uuid));
        }
        int taskId = new BukkitRunnable() {
            @Override
            public void run() {
                // Going offline only ends the task and leaves the mark on the chestplate for
                // onPlayerJoin to strip.
                if (!player.isOnline()) {
                    endCamouflageTask(uuid);
                    return;
                }

                // Remove camouflage if armor is removed
                if (!isCamouflaged(player)) {
                    stripCamouflage(player);
                    endCamouflageTask(uuid);
                    player.sendMessage(ChatColor.RED + "Your camouflage falls away as you remove your armour.");
                    return;
                }

                // Remove camouflage if the player is in water or standing outside in rain on exposed blocks
                if (player.isInWater() || (player.getWorld().hasStorm() && isAboveHighestBlock(player))) {
                    player.sendMessage(ChatColor.RED + "The water washes away your camouflage!");
                    stripCamouflage(player);
                    endCamouflageTask(uuid);
                    return;
                }

                ItemStack chestplate = player.getInventory().getChestplate();
                if (chestplate == null) {
                    endCamouflageTask(uuid);
                    return;
                }

                ItemMeta meta = chestplate.getItemMeta();
                if (meta == null) {
                    endCamouflageTask(uuid);
                    return;
                }

                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                // A missing timer reads as 0, so a marked chestplate without a countdown is
                // stripped on the first run.
                int timer = pdc.getOrDefault(gutsTimerKey, PersistentDataType.INTEGER, 0);

                // Example: a duration of 30 is decremented over 30 runs down to 0 and stripped on
                // the 31st run, about 31 seconds after application.
                if (timer <= 0) {
                    stripCamouflage(player);
                    endCamouflageTask(uuid);
                    return;
                }

                pdc.set(gutsTimerKey, PersistentDataType.INTEGER, timer - 1);
                setTimerLore(meta, timer - 1);
                // The new timer and lore take effect only once the meta is set back on the stack.
                // The 40-tick slowness below outlasts the 20-tick run period, so it stays unbroken
                // while the task runs.
                chestplate.setItemMeta(meta);

                // Apply slowness effect during camouflage
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 0, false, false));

                // Spawn slime particles
                player.getWorld().spawnParticle(
                        Particle.ITEM_SLIME,
                        player.getLocation().add(0, 1.2, 0),
                        3, 0.2, 0.2, 0.2, 0.02
                );
            }

            // Removes the map entry as well as cancelling, so the join and click handlers see that
            // no task is running.
            private void endCamouflageTask(UUID uuid) {
                camouflageTasks.remove(uuid);
                cancel();
            }
        }.runTaskTimer(plugin, 20L, 20L).getTaskId();

        // The first run is 20 ticks away, so the task cannot end and remove its entry before this
        // put stores it.
        camouflageTasks.put(uuid, taskId);
    }

    // Prevent Zombie Targeting
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityTarget(EntityTargetLivingEntityEvent e) {
        // Only the chestplate slot is checked, so a marked chestplate carried anywhere else gives
        // no protection.
        if (!(e.getEntity() instanceof Zombie) || !(e.getTarget() instanceof Player player)) return;
        if (isCamouflaged(player)) {
            e.setCancelled(true);
        }
    }

    // Helper to identify Zombie Guts items
    private boolean isGutsItem(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(isZombieGutsItemKey, PersistentDataType.BYTE);
    }

    // Check if the player is camouflaged
    private boolean isCamouflaged(Player player) {
        ItemStack chestplate = player.getInventory().getChestplate();
        return chestplate != null && chestplate.hasItemMeta() &&
                chestplate.getItemMeta().getPersistentDataContainer().has(zombieGutsKey, PersistentDataType.BYTE);
    }

    // Check if the item is a chestplate
    private boolean isChestplate(ItemStack item) {
        // Any material whose name ends in _CHESTPLATE qualifies, such as LEATHER_CHESTPLATE or
        // NETHERITE_CHESTPLATE; an elytra does not.
        return item != null && item.getType().name().endsWith("_CHESTPLATE");
    }

    // Check if the player is above the highest block (for exposure to rain)
    private boolean isAboveHighestBlock(Player player) {
        // A player standing on the topmost block of the column has a Y above that block's Y and
        // counts as exposed. Under a roof the player's Y is below the roof's, so the check fails.
        return player.getLocation().getY() >= player.getWorld().getHighestBlockYAt(player.getLocation());
    }

    // Set timer in lore
    private void setTimerLore(ItemMeta meta, int timeLeft) {
        // Replaces the chestplate's whole lore each run, so any lore it had before treatment is
        // overwritten with these two lines.
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GREEN + "Status: " + ChatColor.GREEN + "Smeared with Guts");
        lore.add(ChatColor.GRAY + "Time Remaining: " + ChatColor.YELLOW + timeLeft + "s");
        meta.setLore(lore);
    }

    // Remove Guts from the Chestplate
    private void removeGuts(Player player, ItemStack chestplate) {
        // Clears both keys and all lore, undoing setTimerLore. The splash sound plays even when
        // there is nothing to clear.
        if (chestplate != null && chestplate.hasItemMeta()) {
            ItemMeta meta = chestplate.getItemMeta();
            meta.getPersistentDataContainer().remove(zombieGutsKey);
            meta.getPersistentDataContainer().remove(gutsTimerKey);
            meta.setLore(null);
            chestplate.setItemMeta(meta);
        }
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_SPLASH, 1f, 1f);
    }

    // Strip camouflage from the worn chestplate, or, once it is off, from the marked chestplate
    // where the player moved it (inventory or cursor)
    private void stripCamouflage(Player player) {
        ItemStack chestplate = player.getInventory().getChestplate();
        // An unmarked worn slot means the marked chestplate was taken off, so it is searched for
        // in the inventory and on the cursor. The last match wins, and if nothing matches, the
        // worn item, possibly null, is passed on.
        if (!isCamouflaged(player)) {
            List<ItemStack> items = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
            // The cursor is added because a chestplate picked up in an open inventory sits there
            // and not in any slot.
            items.add(player.getOpenInventory().getCursor());
            for (ItemStack item : items) {
                if (item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(zombieGutsKey, PersistentDataType.BYTE)) chestplate = item;
            }
        }
        removeGuts(player, chestplate);
    }

    // Handle Inventory Changes
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Delayed one tick because the click's slot changes are applied after the event, so an
        // immediate check would still see the old chestplate slot. Cancelling the task here strips
        // the mark within a tick and stops the task from stripping again and sending a second
        // message.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!isCamouflaged(player) && camouflageTasks.containsKey(player.getUniqueId())) {
                stripCamouflage(player);
                Integer taskId = camouflageTasks.remove(player.getUniqueId());
                if (taskId != null) {
                    Bukkit.getScheduler().cancelTask(taskId);
                }
                player.sendMessage(ChatColor.RED + "Your camouflage falls away as you remove your armour.");
            }
        }, 1L);
    }
}
