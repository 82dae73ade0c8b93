/*
 * Fills cauldrons with rain water or powder snow during storms, as a feature that needs premium. A
 * weather change, or a player entering a stormy world, starts one repeating task. That task scans
 * the chunks around each player in the world and fills open-sky cauldrons according to biome
 * temperature. Placing an empty cauldron during a storm fills it at once. Each water fill tells
 * WaterPurificationListener to stop boiling that cauldron. A separate handler empties low
 * cauldrons after a glass bottle is used on them.
 */
package me.garsatra.undeadpandemic.camps;

import java.util.HashSet;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.WorldFilter;
import me.garsatra.undeadpandemic.water.WaterPurificationListener;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CauldronManager implements Listener {

    private final UndeadPandemic plugin;
    /**
     * A radius of 3 gives a 7 by 7 square of 49 chunks around each player.
     */
    private static final int CHUNK_RADIUS = 3; 
    private final long interval;
    private final long delay;
    private static final int MAX_CAULDRON_LEVEL = 3; 

    private final FileConfiguration config;
    /**
     * This is false whenever the license is not premium, which switches off every fill path in
     * this class.
     */
    private final boolean fillInRain;
    private final boolean premium;
    private final WorldFilter worldFilter;
    private final WaterPurificationListener purificationListener;

    /**
     * Only one storm task exists at a time across all worlds. Scheduling one for any world cancels
     * the previous task.
     */
    private BukkitTask stormTask = null;

    public CauldronManager(UndeadPandemic plugin, WaterPurificationListener purificationListener) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.premium = plugin.getLicenseChecker().isPremium();
        this.worldFilter = plugin.getWorldFilter();
        this.purificationListener = purificationListener;

        // Interval: premium servers that set camps.cauldrons.interval get that many seconds times
        // 20 ticks, so 30 becomes 600 ticks; everyone else gets 500 ticks. Delay: with premium and
        // delay true (the default), the first scan waits one full interval; otherwise it waits 20
        // ticks.
        this.fillInRain = premium && config.getBoolean("camps.cauldrons.fill-in-rain", true);
        this.interval = premium && config.contains("camps.cauldrons.interval")
                ? config.getLong("camps.cauldrons.interval") * 20L
                : 500L;
        this.delay = premium && config.getBoolean("camps.cauldrons.delay", true)
                ? interval
                : 20L;
    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        // toWeatherState is true only when rain starts, so clearing weather is ignored here. The
        // task ends itself instead.
        if (event.toWeatherState()) {
            if (!worldFilter.isWorldAllowed(event.getWorld())) {
                return;
            }
            if (!fillInRain) {
                return;
            }
            scheduleStormTask(event.getWorld());
        }
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // Catches players arriving in a world whose storm began before they got there.
        World world = event.getPlayer().getWorld();
        if (world.hasStorm() && fillInRain) {
            if (!worldFilter.isWorldAllowed(world)) {
                return;
            }
            scheduleStormTask(world);
        }
    }

    public void scheduleStormTask(World world) {
        if (stormTask != null) {
            stormTask.cancel();
        }

        stormTask = new BukkitRunnable() {
            // Shared by all players within one run, so chunks in overlapping player areas are
            // scanned only once per run.
            private final Set<Chunk> visitedChunks = new HashSet<>();

            @Override
            public void run() {
                // Stops the task once the storm in that world clears.
                if (!world.hasStorm() || !fillInRain) {
                    cancel();
                    return;
                }

                visitedChunks.clear();

                Bukkit.getOnlinePlayers().forEach(player -> {
                    if (!player.getWorld().equals(world)) return;
                    if (!worldFilter.isPlayerWorldAllowed(player)) return;

                    Location center = player.getLocation();
                    // Shifting right by 4 divides by 16 and rounds down. Block x -37 gives chunk
                    // -3, and x 37 gives chunk 2.
                    int centerChunkX = center.getBlockX() >> 4;
                    int centerChunkZ = center.getBlockZ() >> 4;

                    for (int xOffset = -CHUNK_RADIUS; xOffset <= CHUNK_RADIUS; ++xOffset) {
                        for (int zOffset = -CHUNK_RADIUS; zOffset <= CHUNK_RADIUS; ++zOffset) {
                            Chunk chunk = world.getChunkAt(centerChunkX + xOffset, centerChunkZ + zOffset);
                            // Unloaded chunks are skipped, and add returns false for chunks
                            // already scanned in this run.
                            if (!chunk.isLoaded() || !visitedChunks.add(chunk)) continue;

                            for (int x = 0; x < 16; x++) {
                                for (int z = 0; z < 16; z++) {
                                    // Only the top motion-blocking block of each of the 256
                                    // columns is checked, so a cauldron under a roof is never
                                    // reached. The name match also catches filled and lava
                                    // cauldrons, but the fill methods only change empty cauldrons
                                    // or cauldrons already holding the same contents.
                                    Block top = world.getHighestBlockAt(chunk.getX() * 16 + x, chunk.getZ() * 16 + z, HeightMap.MOTION_BLOCKING);
                                    if (top.getType().name().contains("CAULDRON")) {
                                        fillByTemperature(top);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }.runTaskTimer(plugin, delay, interval);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Only a freshly placed empty cauldron qualifies, and fillByTemperature then adds one
        // level.
        if (!fillInRain) return;

        Block block = event.getBlock();
        if (block.getType() != Material.CAULDRON) return;

        World world = block.getWorld();
        if (!world.hasStorm()) return;

        if (canFillCauldron(block)) {
            fillByTemperature(block);
        }
    }

    /**
     * Biomes above 0.95 get nothing, those below 0.15 get powder snow, and everything between gets
     * water. For example, 0.8 fills with water and 0.0 with snow.
     */
    private void fillByTemperature(Block block) {
        double temp = block.getTemperature();
        if (temp > 0.95) {
            return;
        }
        if (temp < 0.15d) {
            fillWithPowderSnow(block);
        } else {
            fillWithWater(block);
        }
    }


    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block block = event.getClickedBlock();
        if (block == null) return;

        if (block.getType() == Material.WATER_CAULDRON || block.getType() == Material.POWDER_SNOW_CAULDRON) {
            ItemStack item = event.getItem();
            if (item == null || item.getType() != Material.GLASS_BOTTLE) return;

            // Both matched cauldron types carry a level, so the cast holds.
            Levelled data = (Levelled) block.getBlockData();
            // At level 1 or lower, one tick later the block is turned into an empty cauldron if it
            // is not one already. The one-tick delay lets the click finish first.
            if (data.getLevel() <= 1) {
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (block.getType() != Material.CAULDRON) {
                            block.setType(Material.CAULDRON);
                        }
                    }
                }.runTaskLater(plugin, 1L);
            }
        }
    }

    private boolean canFillCauldron(Block block) {
        World world = block.getWorld();

        if (!world.hasStorm()) {
            return false;
        }

        if (block.getTemperature() > 0.95) {
            return false;
        }

        // The cauldron is itself motion-blocking, so under open sky the highest block is the
        // cauldron. Anything higher means the cauldron is covered.
        Block highest = world.getHighestBlockAt(block.getLocation(), HeightMap.MOTION_BLOCKING);
        if (highest.getY() > block.getY()) {
            return false;
        }
        return true;
    }

    private void fillWithWater(Block block) {
        // An empty cauldron is converted first, then goes through the level step in the same call.
        if (block.getType() == Material.CAULDRON) {
            block.setType(Material.WATER_CAULDRON);
        }

        if (block.getType() == Material.WATER_CAULDRON) {
            Levelled data = (Levelled) block.getBlockData();
            // Levels stop at MAX_CAULDRON_LEVEL (3). Once a cauldron is full, no sound plays and
            // stopBoiling is not called.
            if (data.getLevel() < MAX_CAULDRON_LEVEL) {
                data.setLevel(data.getLevel() + 1);
                block.setBlockData(data);
                block.getWorld().playSound(block.getLocation(), Sound.BLOCK_WATER_AMBIENT, 0.4f, 1f);
                purificationListener.stopBoiling(block);
            }
        }
    }

    /**
     * Works like the water path but with powder snow, and it makes no purification call.
     */
    private void fillWithPowderSnow(Block block) {
        if (block.getType() == Material.CAULDRON) {
            block.setType(Material.POWDER_SNOW_CAULDRON);
        }

        if (block.getType() == Material.POWDER_SNOW_CAULDRON) {
            Levelled data = (Levelled) block.getBlockData();
            if (data.getLevel() < MAX_CAULDRON_LEVEL) {
                data.setLevel(data.getLevel() + 1);
                block.setBlockData(data);
                block.getWorld().playSound(block.getLocation(), Sound.BLOCK_SNOW_PLACE, 0.4f, 1.2f);
            }
        }
    }
}
