/*
 * Keeps one repeating task that checks each online player in a world the WorldFilter allows. Each
 * player is rolled against zombies.custom-zombie-rate, and on success up to zombies.spawn-rate
 * zombies are spawned in a square around them. Every zombie made here gets a weighted-random type
 * from the zombies.types section, applied through CustomZombie. Other classes reuse spawnZombie
 * and chooseZombieType. The interval lives in the config, and setSpawnIntervalTicks restarts the
 * task.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ZombieSpawner implements Listener {
    private final UndeadPandemic plugin;
    private final CustomZombie customZombie;
    private final WorldFilter worldFilter;
    /**
     * Handle of the running timer. restartSpawnTask cancels it before replacing it, so one
     * instance never runs two timers.
     */
    private BukkitTask spawnTask = null;

    public ZombieSpawner(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.customZombie = new CustomZombie(plugin);
        this.worldFilter = plugin.getWorldFilter();
        restartSpawnTask();
    }

    public void restartSpawnTask() {
        if (spawnTask != null) {
            spawnTask.cancel();
        }

        // The interval is read only when the task starts, while the rate below is read on every
        // run. A rate change therefore applies at once, but an interval change waits for a
        // restart.
        int interval = plugin.getConfig().getInt("zombies.spawn-interval-ticks", 1200);
        spawnTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!worldFilter.isWorldAllowed(player.getWorld())) continue;

                    // Rolls 0 to 99 against a strict less-than, so a rate of 70 passes on 70 of
                    // 100 rolls, 0 never passes and 100 always does.
                    int chance = ThreadLocalRandom.current().nextInt(100);
                    if (chance < plugin.getConfig().getInt("zombies.custom-zombie-rate", 70)) {
                        spawnNear(player.getLocation());
                    }
                }
            }
        }.runTaskTimer(plugin, interval, interval);
    }

    public void spawnNear(Location location) {
        // Any of the count attempts may find no spot, and failures are not retried, so fewer
        // zombies can appear.
        int count = plugin.getConfig().getInt("zombies.spawn-rate", 3);
        int radius = plugin.getConfig().getInt("zombies.spawn-radius", 30);

        for (int i = 0; i < count; i++) {
            Location spawnLoc = findSpawnLocation(location, radius);
            if (spawnLoc != null) {
                spawnZombie(spawnLoc);
            }
        }
    }

    public void spawnZombie(Location loc) {
        if (loc == null || loc.getWorld() == null) return;

        Zombie zombie = (Zombie) loc.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
        customZombie.applyType(zombie, chooseZombieType());
    }

    // Weighted random pick among the configured zombie types.
    public String chooseZombieType() {
        ConfigurationSection typesSection = plugin.getConfig().getConfigurationSection("zombies.types");
        if (typesSection == null) return "default";

        Map<String, Integer> typeWeights = new HashMap<>();
        int totalWeight = 0;

        for (String type : typesSection.getKeys(false)) {
            // A type without a weight key counts as 10.
            int weight = typesSection.getInt(type + ".weight", 10);
            typeWeights.put(type, weight);
            totalWeight += weight;
        }

        // Example: default weight 10 and tank weight 30 give a total of 40. Rolls 0 to 39 are
        // split by accumulated weight in HashMap order, so one type owns 10 values and the other
        // 30. An empty section, or a total of zero or less, makes nextInt throw
        // IllegalArgumentException.
        int randomChoice = ThreadLocalRandom.current().nextInt(totalWeight);
        int accumulator = 0;

        for (Map.Entry<String, Integer> entry : typeWeights.entrySet()) {
            accumulator += entry.getValue();
            if (randomChoice < accumulator) {
                return entry.getKey();
            }
        }

        // When all weights are non-negative the loop always returns, so this line is reached only
        // when some weight is negative.
        return "default";
    }

    private Location findSpawnLocation(Location center, int radius) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        World world = center.getWorld();

        for (int attempt = 0; attempt < 5; attempt++) {
            // nextInt(-radius, radius + 1) gives -radius to radius inclusive, e.g. -30 to 30, a
            // square of 61 by 61 columns.
            int x = center.getBlockX() + random.nextInt(-radius, radius + 1);
            int z = center.getBlockZ() + random.nextInt(-radius, radius + 1);
            // The zombie is placed one block above the highest block, centred in the column by the
            // 0.5 offsets. Only that one block is checked for passability, and after five failures
            // null is returned.
            int y = world.getHighestBlockYAt(x, z);

            Location spawnLoc = new Location(world, x + 0.5, y + 1, z + 0.5);
            if (spawnLoc.getBlock().isPassable()) {
                return spawnLoc;
            }
        }
        return null;
    }

    public int getSpawnRate() {
        return plugin.getConfig().getInt("zombies.spawn-rate", 3);
    }

    public int getSpawnIntervalTicks() {
        return plugin.getConfig().getInt("zombies.spawn-interval-ticks", 1200);
    }

    /**
     * Writes the in-memory config and restarts, so the new interval takes effect at once.
     */
    public void setSpawnIntervalTicks(int ticks) {
        plugin.getConfig().set("zombies.spawn-interval-ticks", ticks);
        restartSpawnTask();
    }

    public void spawnCount(int targetCount, Location center) {
        if (center == null || center.getWorld() == null) return;

        int radius = plugin.getConfig().getInt("zombies.spawn-radius", 30);

        for (int i = 0; i < targetCount; i++) {
            Location spawnLoc = findSpawnLocation(center, radius);
            // All spots share the center's world. When that world is not allowed, the first spot
            // found ends the whole call without spawning anything.
            if (spawnLoc != null && !worldFilter.isWorldAllowed(spawnLoc.getWorld())) return;
            if (spawnLoc != null) {
                spawnZombie(spawnLoc);
            }
        }
    }

}
