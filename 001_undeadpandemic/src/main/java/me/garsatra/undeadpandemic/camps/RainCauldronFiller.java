/*
 * Fills cauldrons near players with water while it rains, in worlds the blacklist allows and only
 * when the premium check and the config flag permit it. Weather and world-change events start one
 * repeating task per stormy world. Each pass scans around every player for uncovered cauldrons,
 * adds them to a shared set and raises each tracked cauldron in that world by one level. The task
 * stops itself once the storm ends and takes the world out of the guard set, so a later storm can
 * start it again. A second public timer raises tracked cauldrons with no weather check.
 */
package me.garsatra.undeadpandemic.camps;

import java.util.HashSet;
import java.util.Set;

import me.garsatra.undeadpandemic.utils.PremiumAPI;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class RainCauldronFiller implements Listener {

    private final Plugin plugin;

    private static final int SCAN_RADIUS = 5;
    /**
     * Period in server ticks for both timers: 500 ticks is 25 seconds at the normal 20 ticks per
     * second.
     */
    private static final int FILL_DELAY = 500;
    private static final int MAX_WATER_LEVEL = 3;
    /**
     * Every world's task and the refill timer share this set; a block leaves it only when it is no
     * longer a cauldron.
     */
    private Set<Block> cauldronsToFill = new HashSet<>();
    /**
     * Worlds whose filling timer runs, so a second start for the same storm adds no timer.
     */
    private Set<World> fillingWorlds = new HashSet<>();
    private final FileConfiguration config;
    private final boolean allowRainWaterFilling;
    private final PremiumAPI api;
    private final WorldBlacklistManager blacklist;

    public RainCauldronFiller(Plugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.api = new PremiumAPI(config, plugin);
        // Without premium the feature is off whatever the config says; with premium a missing key
        // counts as enabled.
        this.allowRainWaterFilling = api.isPremium() ? config.getBoolean("camps.fill-containers-in-rain", true) : false;
        this.blacklist = new WorldBlacklistManager(plugin);
    }



    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        World world = event.getWorld();
        // toWeatherState is true when rain starts, so weather clearing starts nothing.
        if (event.toWeatherState() && allowRainWaterFilling) {
           if (!blacklist.isWorldAllowed(world)) return;
           startFillingCauldrons(world);
        }
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        World currentWorld = event.getPlayer().getWorld();
        // Covers a player entering a world that is already in a storm, which fires no weather
        // event.
        if (currentWorld.hasStorm() && allowRainWaterFilling) {
            if (!blacklist.isWorldAllowed(currentWorld)) return;
            startFillingCauldrons(currentWorld);
        }
    }

    public void startFillingCauldrons(final World world) {
        // Set.add returns false for a world already present, so only one timer runs per world.
        if (!fillingWorlds.add(world)) return;
        new BukkitRunnable() {

            public void run() {
                if(!world.hasStorm()) {
                    fillingWorlds.remove(world);
                    cancel();
                    return; 
                }
                world.getPlayers().forEach(player -> {
                    int px = player.getLocation().getBlockX();
                    int pz = player.getLocation().getBlockZ();

                    // Scans an 11 by 11 square (121 blocks) centred on the player at the player's
                    // own block height only, so a cauldron one block higher or lower is missed.
                    for (int cx = -SCAN_RADIUS; cx <= SCAN_RADIUS; cx++) {
                        for (int cz = -SCAN_RADIUS; cz <= SCAN_RADIUS; cz++) {
                            Block block = world.getBlockAt(px + cx, player.getLocation().getBlockY(), pz + cz);
                            if (block.getType() == Material.CAULDRON) {
                                if (!RainCauldronFiller.this.isBlockedAbove(block)) {
                                    RainCauldronFiller.this.cauldronsToFill.add(block);
                                    
                                }
                            }
                        }
                    }
                });
                // Cauldrons stay in the set across passes, so each pass raises every tracked
                // cauldron by one level until it reaches 3; one broken or replaced since is dropped.
                cauldronsToFill.removeIf(cauldron -> cauldron.getType() != Material.CAULDRON);
                cauldronsToFill.forEach(cauldron -> {
                    // Only this world's cauldrons get its rain.
                    if (!cauldron.getWorld().equals(world)) return;
                    Levelled cauldronData = (Levelled) cauldron.getBlockData();
                    int currentLevel = cauldronData.getLevel();
                    if (currentLevel < MAX_WATER_LEVEL) {
                        cauldronData.setLevel(currentLevel + 1);
                        cauldron.setBlockData(cauldronData);
                        cauldron.getWorld().playSound(cauldron.getLocation(), "minecraft:block.water.fill", 1.0F, 1.0F);
                    }
                });
    }
        }.runTaskTimer(plugin, 0, FILL_DELAY);
    }
    
     // Method to check if there's a block above the cauldron
     private boolean isBlockedAbove(Block cauldron) {
        int x = cauldron.getX();
        int y = cauldron.getY();
        int z = cauldron.getZ();

        World world = cauldron.getWorld();

        // Check for blocks above the cauldron up to y + 16
        for (int i = 1; i <= 16; i++) {
            Block blockAbove = world.getBlockAt(x, y + i, z);

            if (blockAbove.getType() != Material.AIR) {
                return true;  // There is a block blocking the cauldron
            }
        }

        return false;  // No block is directly blocking it
    }

    /**
     * Each call starts another timer that is never cancelled; it skips the storm and world checks,
     * re-checks cover on every pass and plays no sound.
     */
    public void refillCauldronsIfNeeded() {
        new BukkitRunnable() {
            public void run() {
                cauldronsToFill.removeIf(cauldron -> cauldron.getType() != Material.CAULDRON);
                cauldronsToFill.forEach(cauldron -> {
                    Levelled cauldronData = (Levelled) cauldron.getBlockData();
                    int currentLevel = cauldronData.getLevel();
                            if (currentLevel < MAX_WATER_LEVEL) {
                                if (!isBlockedAbove(cauldron)) {
                                    cauldronData.setLevel(currentLevel + 1);
                                    cauldron.setBlockData(cauldronData);
                                }
                            }

            });
            } 
                    
        }.runTaskTimer(plugin, 0, FILL_DELAY);
    }
}
