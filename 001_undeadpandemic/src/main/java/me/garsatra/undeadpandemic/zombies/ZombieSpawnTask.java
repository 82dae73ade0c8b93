/*
 * On premium servers with zombies.spawn-in-daylight on (default true), a repeating check spawns
 * zombies in daytime. For each overworld the WorldFilter allows, one random roll decides whether
 * every living player there gets one zombie nearby. Spawn points lie on a ring between 15 blocks
 * and the configured radius, and ZombieSpawner.spawnZombie picks and applies the type.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ZombieSpawnTask {
    private final UndeadPandemic plugin;
    private final ZombieSpawner spawner;
    private final Random random = ThreadLocalRandom.current();

    public ZombieSpawnTask(UndeadPandemic plugin, ZombieSpawner spawner) {
        this.plugin = plugin;
        this.spawner = spawner;

        if (plugin.getLicenseChecker().isPremium() && plugin.getConfig().getBoolean("zombies.spawn-in-daylight", true)) {
            scheduleDaylightSpawns();
        }
    }

    private void scheduleDaylightSpawns() {
        // Runs on the main thread, first after 200 ticks and then every 200 ticks, about every 10
        // seconds at 20 ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                int spawnRate = plugin.getConfig().getInt("zombies.custom-zombie-rate", 70);

                for (World world : Bukkit.getWorlds()) {
                    if (world.getEnvironment() != World.Environment.NORMAL) {
                        continue;
                    }

                    if (!plugin.getWorldFilter().isWorldAllowed(world)) {
                        continue;
                    }

                    // World time below 12300 counts as day. nextInt(100) yields 0 to 99 and the
                    // test is <=, so a rate of 70 passes on 71 of 100 rolls. A single roll covers
                    // all players in the world.
                    if (world.getTime() < 12300 && random.nextInt(100) <= spawnRate) {
                        spawnInWorld(world);
                    }
                }
            }
        }.runTaskTimer(plugin, 200L, 200L);
    }

    private void spawnInWorld(World world) {
        int minDistance = 15;
        int maxDistance = plugin.getConfig().getInt("zombies.custom-zombie-radius", 40);

        for (Player player : world.getPlayers()) {
            if (!player.isOnline() || player.isDead()) continue;

            Location spawnLoc = findSpawnLocation(player.getLocation(), minDistance, maxDistance);
            if (spawnLoc != null) {
                spawner.spawnZombie(spawnLoc);
            }
        }
    }

    private Location findSpawnLocation(Location center, int min, int max) {
        for (int attempt = 0; attempt < 5; attempt++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Angle and distance are uniform, so with the default radius the distance lies between
            // 15 and 40 blocks.
            double distance = min + (random.nextDouble() * (max - min));

            double x = center.getX() + distance * Math.cos(angle);
            double z = center.getZ() + distance * Math.sin(angle);

            // The cast truncates toward zero, so x = -3.7 becomes column -3.
            Block highestBlock = center.getWorld().getHighestBlockAt((int)x, (int)z);

            // A spot needs a solid top block with two passable blocks above it for the
            // two-block-tall zombie. After five failures null is returned and that player gets no
            // zombie this cycle.
            if (highestBlock.getType().isSolid()) {
                Location spawnLoc = highestBlock.getLocation().add(0, 1, 0);
                if (spawnLoc.getBlock().isPassable() &&
                        spawnLoc.clone().add(0, 1, 0).getBlock().isPassable()) {
                    return spawnLoc;
                }
            }
        }
        return null;
    }
}
