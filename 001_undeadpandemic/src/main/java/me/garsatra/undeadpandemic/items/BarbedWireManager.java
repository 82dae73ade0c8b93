/*
 * Tracks barbed wire as a set of world:x:y:z keys for cobwebs placed from a tagged item. Moving
 * into a tracked block hurts and slows players, with a one-second cooldown per player, and a timer
 * hurts non-player mobs near each wire every second. Breaking a wire needs tagged shears; without
 * them the break is cancelled and the player is hurt. A key whose block is no longer a cobweb is
 * dropped when a player walks in or the timer sees it in a loaded chunk. The set is loaded from a
 * YAML file when the manager is built and written back only when saveLocations is called.
 */
package me.garsatra.undeadpandemic.items;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class BarbedWireManager implements Listener {
    private final UndeadPandemic plugin;
    /**
     * A concurrent set lets the timer remove keys while it iterates over them without a
     * ConcurrentModificationException.
     */
    private final Set<String> wireLocations = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final File dataFile;
    private final YamlConfiguration dataConfig;
    private final NamespacedKey wireKey;
    private final NamespacedKey cuttersKey;
    /**
     * Maps a player's UUID to the time in ms when they can next be hurt; entries are removed on
     * quit.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final WorldFilter worldFilter;
    private final PermissionChecker permissions;

    public BarbedWireManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.wireKey = new NamespacedKey(plugin, "is_barbed_wire");
        this.cuttersKey = new NamespacedKey(plugin, "is_wire_cutters");
        this.dataFile = new File(plugin.getDataFolder(), "barbed_wire_data.yml");
        // If the file does not exist yet this yields an empty configuration, so the manager starts
        // with no wire.
        this.dataConfig = YamlConfiguration.loadConfiguration(this.dataFile);
        this.worldFilter = plugin.getWorldFilter();
        this.permissions = plugin.getPermissionChecker();

        // The keys and data config must be set before loading. The timer starts with whatever this
        // load found.
        this.loadLocations();
        this.scheduleWireDamage();
    }
    
    public ItemStack createWireItem() {
        ItemStack item = new ItemStack(Material.COBWEB);
        ItemMeta meta = item.getItemMeta();

        if(meta != null) {
            meta.setDisplayName(ChatColor.RED + "Barbed Wire");
            meta.setLore(Arrays.asList(ChatColor.GRAY + "Slows and damages anyone who touches it."));
            // The marker is checked only for presence, so any byte stored under this key counts as
            // wire.
            meta.getPersistentDataContainer().set(this.wireKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isWireItem(ItemStack item) {
        if(item == null || item.getType() != Material.COBWEB) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(this.wireKey, PersistentDataType.BYTE);
    }

    // Key format: world:x:y:z
    private String locationKey(Location location) {
        // A cobweb at block 10, 64, -3 in world "world" gives "world:10:64:-3"; the same format is
        // split on ":" by the timer and by the loader.
        return location.getWorld().getName() + ":" + location.getBlockX() + ":" + location.getBlockY() + ":" + location.getBlockZ();
    }

    public void addWire(Block block) {
        this.wireLocations.add(this.locationKey(block.getLocation()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Only movement into a different block goes on; turning the head or moving within one
        // block does nothing.
        if(event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockY() == event.getTo().getBlockY() &&
            event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;

        Location location = event.getTo();
        if(location == null) return;
        Block block = location.getBlock();
        if(!this.wireLocations.contains(this.locationKey(block.getLocation()))) return;
        // Wire taken away by anything but cutters (an explosion, water, a piston) is forgotten.
        if(block.getType() != Material.COBWEB) {
            this.wireLocations.remove(this.locationKey(block.getLocation()));
            return;
        }
    
        Player player = event.getPlayer();
        long currentTime = System.currentTimeMillis();
        // A player with no entry gets 0, which is always in the past, so the first touch always
        // hurts.
        long cooldownEnd = this.cooldowns.getOrDefault(player.getUniqueId(), 0L);
        if(cooldownEnd > currentTime) return;

        if(!this.wireLocations.contains(this.locationKey(block.getLocation()))) return;
        if(!this.worldFilter.isWorldAllowed(player.getWorld())) return;
    
        player.damage(2.0);
        // 40 ticks is 2 seconds, and amplifier 2 is Slowness III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 2));
        player.sendMessage(ChatColor.RED + "The barbed wire tears at your skin!");
        // Players are hurt at most once per 1000 ms, however many wire blocks they cross.
        this.cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + 1000L);
    }

    /**
     * At HIGHEST, with ignoreCancelled, wire is cleared only by a break that the handlers before it
     * do not cancel; the cancel below for players without cutters still stops the break before
     * MONITOR handlers see it.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        // An untracked cobweb, or a tracked block that is no longer a cobweb, breaks as normal.
        if(!this.wireLocations.contains(this.locationKey(block.getLocation())) || block.getType() != Material.COBWEB) return;

        Player player = event.getPlayer();
        if(this.isCutters(player.getInventory().getItemInMainHand())) {
            this.wireLocations.remove(this.locationKey(block.getLocation()));
            // The vanilla drop is turned off and a tagged wire item is dropped in its place, so
            // the wire can be placed again.
            event.setDropItems(false);
            block.getWorld().dropItemNaturally(block.getLocation(), this.createWireItem());
            player.sendMessage(ChatColor.GREEN + "Wire cleared.");
            block.getWorld().playSound(block.getLocation(), Sound.BLOCK_CHAIN_BREAK, 1.0f, 1.0f);
        } else {
            // The block stays in place and in the set; the player takes 1 damage for every failed
            // attempt.
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You need wire cutters to remove this safely!");
            player.damage(1.0);
        }
    }

    private void scheduleWireDamage() {
        new BukkitRunnable() {
            public void run() {
                // The check runs every 20 ticks, and turning the option off pauses mob damage
                // without stopping the task.
                if(!plugin.getConfig().getBoolean("items.barbed-wire.hurts-mobs", true)) return;
    
                for(String locationKey : wireLocations) {
                    // The parts are world, x, y and z, in that order, as built by locationKey.
                    String[] parts = locationKey.split(":");
                    World world = Bukkit.getWorld(parts[0]);
                    // Keys for unloaded or excluded worlds are skipped but kept.
                    if(world == null || !worldFilter.isWorldAllowed(world)) continue;
    
                    Location location = new Location(world, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                    // Wire taken away by anything but cutters is forgotten; a block in an unloaded
                    // chunk is not read, as that would load the chunk.
                    if(world.isChunkLoaded(location.getBlockX() >> 4, location.getBlockZ() >> 4)
                            && location.getBlock().getType() != Material.COBWEB) {
                        wireLocations.remove(locationKey);
                        continue;
                    }
                    // The location is the block's corner, not its centre, so the box spans one
                    // block each way from that corner; for wire at 10, 64, 5 it covers x and z 9
                    // to 11 and y 63 to 65.
                    world.getNearbyEntities(location, 1.0, 1.0, 1.0).forEach(entity -> {
                        // Players are left out here because onPlayerMove already hurts them.
                        if(entity instanceof LivingEntity livingEntity && !(entity instanceof Player)) {
                            livingEntity.damage(2.0);
                            // Amplifier 3 is Slowness IV, one level stronger than the effect given
                            // to players.
                            livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 3));
                        }
                    });
                }
            }
        }.runTaskTimer(this.plugin, 20L, 20L);
    }

    private boolean isCutters(ItemStack item) {
        if(item == null || item.getType() != Material.SHEARS) return false;
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(this.cuttersKey, PersistentDataType.BYTE);
    }

    public void saveLocations() {
        // The whole set is written as a list, replacing what the file held before.
        this.dataConfig.set("locations", new ArrayList<>(this.wireLocations));
        try {
            this.dataConfig.save(this.dataFile);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLocations() {
        // Entries whose world is not loaded when the manager is built are not added, so the next
        // save drops them from the file.
        for(String locationKey : this.dataConfig.getStringList("locations")) {
            String[] parts = locationKey.split(":");
            if(Bukkit.getWorld(parts[0]) != null) {
                // Only the first four parts are kept, which rebuilds the key in the same format
                // locationKey uses.
                this.wireLocations.add(parts[0] + ":" + parts[1] + ":" + parts[2] + ":" + parts[3]);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // With ignoreCancelled, a placement cancelled by an earlier handler is never tracked.
        if(!this.isWireItem(event.getItemInHand())) return;
        
        Player player = event.getPlayer();
        if(!this.worldFilter.isWorldAllowed(player.getWorld())) {
            player.sendMessage(ChatColor.RED + "You can't place barbed wire here.");
            event.setCancelled(true);
            return;
        }
        if(!this.permissions.checkPermission(player, "undeadpandemic.use.misc")) {
            event.setCancelled(true);
            return;
        }

        // The placed block is tracked only after both the world check and the permission check
        // pass.
        this.addWire(event.getBlockPlaced());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        this.cooldowns.remove(event.getPlayer().getUniqueId());
    }

    /**
     * A cutter is plain shears tagged with the cutters key; isCutters accepts only shears that
     * carry it.
     */
    public ItemStack createCuttersItem() {
        ItemStack item = new ItemStack(Material.SHEARS);
        ItemMeta meta = item.getItemMeta();
        
        if(meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Wire Cutters");
            meta.setLore(Arrays.asList(ChatColor.GRAY + "Specifically designed to remove", ChatColor.GRAY + "barbed wire without injury."));
            meta.getPersistentDataContainer().set(this.cuttersKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }
}
