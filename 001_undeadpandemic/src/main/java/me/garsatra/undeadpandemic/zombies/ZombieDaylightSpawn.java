/*
 * Spawns custom zombies near players during daytime, and only when the premium check passes. The
 * constructor builds its helpers and starts a repeating task every 200 ticks. On each run, every
 * allowed normal-environment world with time below 12300 gets a chance roll, then one spawn
 * attempt beside each living, online player. The daylight flag and rate are read once when the
 * task starts.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.Random;

import me.garsatra.undeadpandemic.utils.PremiumAPI;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ZombieDaylightSpawn {
    private final Plugin plugin;
    private final FileConfiguration config;
    private final PremiumAPI api;
    private final Random random = new Random();
    private final ZombieSpawner spawner;
    private final WorldBlacklistManager blacklist;

    public ZombieDaylightSpawn(Plugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.api = new PremiumAPI(config, plugin);
        this.spawner = new ZombieSpawner(plugin);
        this.blacklist = new WorldBlacklistManager(plugin);
        startDaylightSpawnTask();
    }

    private void startDaylightSpawnTask() {
        Boolean spawnInDaylight = config.getBoolean("zombies.spawn-in-daylight", true);
        int spawnChance = config.getInt("zombies.custom-zombie-rate", 70);

        // When premium is off, the method returns before scheduling, so no task runs at all.
        if (!api.isPremium()) return;

        new BukkitRunnable() {
            @Override
            public void run() {
                if (spawnInDaylight) {
                    for (World world : Bukkit.getWorlds()) {
                        if (world.getEnvironment() == World.Environment.NORMAL && blacklist.isWorldAllowed(world)) {
                            long time = world.getTime();
                            // Daytime ticks only
                            if (time < 12300 && random.nextInt(100) <= spawnChance) {
                                spawnZombiesNearPlayers(world);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 200);
    }

    private void spawnZombiesNearPlayers(World world) {
        if (!blacklist.isWorldAllowed(world)) return;
        
        config.getInt("zombies.custom-zombie-radius", 50);
        
        for (Player player : world.getPlayers()) {
            if (!player.isDead() && player.isOnline()) {
                Location spawnLoc = getNearbyLocation(player.getLocation());
                if (spawnLoc != null) {
                    spawner.spawnCustomZombie(spawnLoc);
                }
            }
        }
    }

    /**
     * Tries up to five random x and z offsets from -10 to 10, placing each one block above the
     * highest block there. It returns the first passable spot, or null so the caller skips that
     * player.
     */
    private Location getNearbyLocation(Location playerLoc) {
        for (int i = 0; i < 5; i++) {
            int x = random.nextInt(21) - 10;
            int z = random.nextInt(21) - 10;
            Location loc = playerLoc.clone().add(x, 0, z);
            loc.setY(loc.getWorld().getHighestBlockYAt(loc) + 1);

            if (loc.getBlock().isPassable()) {
                return loc;
            }
        }
        return null;
    }
}
