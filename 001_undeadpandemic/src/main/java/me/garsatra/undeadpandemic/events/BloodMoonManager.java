/*
 * Runs a repeating check every 200 ticks over each allowed world, and starts a blood-moon horde
 * when the world is at night under a full moon and a random roll against the configured chance
 * succeeds. Starting a horde records the world's UUID in hordeWorlds, broadcasts a message, and
 * gives each player in the world sounds, a title, a short particle task and a batch of spawned
 * zombies. When the world leaves night or the full-moon phase, the horde ends with a dawn
 * broadcast. isHordeActive reads the same set, and the particle tasks use it to stop early.
 * Nothing is scheduled unless enabled, which is taken from isPremium on the plugin's license
 * checker, is true.
 */
package me.garsatra.undeadpandemic.events;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.WorldFilter;
import me.garsatra.undeadpandemic.zombies.ZombieSpawner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BloodMoonManager {
    private final ZombieSpawner zombieSpawner;
    private final MoonPhase moonPhase;
    private final boolean enabled;
    private final FileConfiguration config;
    private final Random random = new Random();
    private final Plugin plugin;
    private final WorldFilter worldFilter;
    private final LanguageManager language;
    /**
     * Each entry is added only in startHorde and removed only in endHorde, so a world holds at
     * most one horde at a time.
     */
    private final Set<UUID> hordeWorlds = new HashSet<>(); // Tracks active hordes per world

    public BloodMoonManager(ZombieSpawner zombieSpawner, UndeadPandemic plugin) {
        this.zombieSpawner = zombieSpawner;
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.language = plugin.getLanguageManager();
        this.worldFilter = plugin.getWorldFilter();
        this.moonPhase = plugin.getMoonPhase();
        // Read once at construction, so later changes to the premium flag have no effect on this
        // instance.
        this.enabled = plugin.getLicenseChecker().isPremium();
    }
    
    public boolean isHordeActive(World world) {
        return hordeWorlds.contains(world.getUID());
    }

    public void startMonitoring() {
        // When disabled no task exists, so hordeWorlds stays empty and isHordeActive always
        // returns false.
        if (!enabled) return;

        new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getWorlds()) {
                    if (!worldFilter.isWorldAllowed(world)) continue;

                    long time = world.getTime();
                    // Compares against world.getTime, the time within the current 24000-tick day;
                    // both bounds are inclusive, so 13000 and 23000 both count as night.
                    boolean isNight = time >= 13000 && time <= 23000;
                    UUID worldId = world.getUID();

                    if (isNight && moonPhase.isFullMoon(world)) {
                        // The roll happens only while no horde is active, and a failed roll is
                        // retried on the next check. With a 50% chance, the odds of still having
                        // no horde after three checks (30 seconds) are 0.5 × 0.5 × 0.5 = 12.5%.
                        if (!hordeWorlds.contains(worldId)) {
                            // Decide if a horde should happen based on chance
                            int hordeChance = config.getInt("zombies.events.blood-moon.horde-chance", 50);
                            // nextInt(100) returns 0..99, so a chance of 50 passes on 0..49, which
                            // is exactly 50%. A value of 100 or more always passes, and 0 or less
                            // never does.
                            if (random.nextInt(100) < hordeChance) {
                                startHorde(world);
                            }
                        }
                    } else {
                        // This ends the horde as soon as either condition fails, whether day
                        // arrives or the phase index changes.
                        if (hordeWorlds.contains(worldId)) {
                            endHorde(world);
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 200L); // Check every 10 seconds
    }

    private void startHorde(World world) {
        hordeWorlds.add(world.getUID());
        broadcast(world, language.getMessage("bloodmoon-rises"));
        // Spawns a third of the spawner's rate, rounded to the nearest integer. A rate of 10 gives
        // 3.33, which rounds to 3; a rate of 5 gives 1.67, which rounds to 2.
        int spawnAmount = Math.round(zombieSpawner.getSpawnRate() / 3.0F);
        
        // Only players already in the world when the horde starts get effects and zombies, and
        // each of them gets a separate batch, so 4 players means 4 batches.
        for (Player player : world.getPlayers()) {
            playHordeEffects(player);
            zombieSpawner.spawnCount(spawnAmount, player.getLocation());
        }
    }
    
    private void endHorde(World world) {
        hordeWorlds.remove(world.getUID());
        broadcast(world, language.getMessage("bloodmoon-dawns"));
    }

    private void playHordeEffects(Player player) {
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 0.5f);
        player.playSound(player.getLocation(), Sound.AMBIENT_CAVE, 1.0f, 0.5f);
        player.sendTitle(
            ChatColor.translateAlternateColorCodes('&', language.getMessage("bloodmoon-rises")), 
            ChatColor.translateAlternateColorCodes('&', language.getMessage("bloodmoon-dread")),
            10, 100, 10
        );
        // Runs every 20 ticks. The ticks counter lets the bursts for values 0 through 5 run, which
        // is six bursts over about five seconds. The task cancels earlier if the player goes
        // offline or stands in a world with no active horde.
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                if (ticks > 5 || !player.isOnline() || !isHordeActive(player.getWorld())) {
                    this.cancel();
                    return;
                }
                player.getWorld().spawnParticle(Particle.SMOKE, player.getLocation().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.02);
                player.getWorld().spawnParticle(Particle.DUST, player.getLocation().add(0, 1, 0), 15, 0.5, 0.5, 0.5, new Particle.DustOptions(Color.RED, 1.0f));
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void broadcast(World world, String message) {
        // A null or empty message, such as a language key with no text, sends nothing.
        if (message == null || message.isEmpty()) return;
        String coloredMessage = ChatColor.translateAlternateColorCodes('&', message);
        for (Player player : world.getPlayers()) {
            player.sendMessage(coloredMessage);
        }
    }
}
