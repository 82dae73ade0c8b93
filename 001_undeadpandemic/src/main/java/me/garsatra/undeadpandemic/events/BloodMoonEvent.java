/*
 * Runs blood moon nights on top of the normal zombie spawner. A repeating task checks each allowed
 * world that holds an online player. On a full moon at night it may start a blood moon: a
 * broadcast, titles, sounds and particles, and a spawn burst at three times the default rate
 * around a random player in that world. Once that world's daytime begins, it ends the blood moon
 * and spawns a burst at the normal rate at the stored spot. A single isBloodMoon flag and a single
 * stored location are shared by all worlds, so only one blood moon runs at a time.
 */
package me.garsatra.undeadpandemic.events;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import me.garsatra.undeadpandemic.utils.MessageManager;
import me.garsatra.undeadpandemic.utils.PremiumAPI;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;
import me.garsatra.undeadpandemic.zombies.ZombieManager;
import me.garsatra.undeadpandemic.zombies.ZombieSpawner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BloodMoonEvent {

    private final ZombieSpawner zombieSpawner;
    private final ZombieManager zombieManager;
    /**
     * These initial values are overwritten in the constructor by the spawner's default rate and
     * three times that rate.
     */
    private int normalSpawnRate = 100;
    private int acceleratedSpawnRate = 100/3;
    private final MoonPhaseChecker moonPhaseChecker;
    private final PremiumAPI api;
    private final FileConfiguration config;
    private final Random random = new Random();
    private final Plugin plugin;

    private boolean isBloodMoon;
    private final WorldBlacklistManager blacklist;
    private final MessageManager msgMgr;
    /**
     * The stored location is kept after a blood moon ends and is replaced only when the next one
     * starts with a player found.
     */
    Location currentBloodMoonLocation = null;

    public BloodMoonEvent(ZombieSpawner zombieSpawner, Plugin plugin) {
        this.zombieSpawner = zombieSpawner;
        this.zombieManager = new ZombieManager(plugin);
        this.moonPhaseChecker = new MoonPhaseChecker();
        this.api = new PremiumAPI(plugin.getConfig(), plugin);
        this.config = plugin.getConfig();
        this.normalSpawnRate = zombieSpawner.getDefaultSpawnRate();
        // The accelerated rate is three times the default spawn rate, for example 100 gives 300.
        this.acceleratedSpawnRate = Math.round(normalSpawnRate*3);
        this.plugin = plugin;
        this.isBloodMoon = false;
        this.blacklist = new WorldBlacklistManager(plugin);
        this.msgMgr = new MessageManager(plugin);
    }

    public Boolean isBloodMoon() {
        return isBloodMoon;
    }

    /**
     * Schedules the checking task only when the premium check passes; otherwise no blood moon ever
     * starts. Call it once, since each call schedules another repeating task.
     */
    public void startMoonPhaseChecking() {
        if (api.isPremium()) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    boolean shouldTriggerBloodMoon = false;

                    for (Player player : Bukkit.getOnlinePlayers()) {
                        World playerWorld = player.getWorld();

                        if (playerWorld == null || !blacklist.isWorldAllowed(playerWorld)) {
                            continue;
                        }

                        // Worlds on the blacklist, and players with no world, are skipped before
                        // the time is read.
                        long worldTime = playerWorld.getTime();

                        // Check if it's time for a blood moon.
                        if (moonPhaseChecker.isFullMoon(playerWorld) && worldTime >= 13000 && worldTime <= 23000) {
                            // With the default horde-chance of 50, nextInt(100) returns 0 to 99
                            // and the values 0 to 49 pass, so each check succeeds half the time.
                            // The check is made for every player in a qualifying world and repeats
                            // every timer run for the whole night window until one succeeds.
                            if (!isBloodMoon && random.nextInt(100) < config.getInt("zombies.events.blood-moon.horde-chance", 50)) {
                                startBloodMoon(playerWorld);
                                shouldTriggerBloodMoon = true;
                            }
                        } else if (isBloodMoon && worldTime >= 0 && worldTime <= 13000) {
                            endBloodMoon(playerWorld);
                        }

                        if (shouldTriggerBloodMoon) {
                            // Only one blood moon can start per run, so later players in other
                            // worlds are not checked after a start.
                            break; // Exit the loop early if a blood moon has been triggered
                        }
                    }
                }
            }.runTaskTimer(plugin, 0L, 200L);
        }
    }

    private void setCurrentBloodMoon(Location loc) {
        currentBloodMoonLocation = loc;
    }

    public Location getCurrentBloodMoon() {
        return currentBloodMoonLocation;
    }

    private void startBloodMoon(World playerWorld) {
        // The premium check is repeated here, even though the timer is only scheduled when premium
        // is true.
        if(api.isPremium()) {
            isBloodMoon = true;
            broadcastToAffectedWorld(playerWorld, msgMgr.getMessage("bloodmoon-rises"));
            triggerBloodMoonEffects();

            // If nobody is found, no zombies spawn and the previous location stays stored. The
            // blood moon still counts as active and its effects still run.
            Player randomPlayer = getRandomPlayerInWorld(playerWorld);
            if (randomPlayer != null) {
                Location randomPlayerLocation = randomPlayer.getLocation();

                // Spawn zombies with the accelerated rate around the random player's location.
                zombieSpawner.spawnZombiesWithRate(acceleratedSpawnRate, randomPlayerLocation);

                // Set the current_bloodmoon location
                setCurrentBloodMoon(randomPlayerLocation);
            }
        }
    }

    private void endBloodMoon(World playerWorld) {
        isBloodMoon = false;
        // Fallback zombies spawn only if some earlier blood moon stored a location.
        broadcastToAffectedWorld(playerWorld, msgMgr.getMessage("bloodmoon-dawns"));
        Location loc = getCurrentBloodMoon();
        if(loc != null) {
            zombieSpawner.spawnZombiesWithRate(normalSpawnRate, loc);
        }
        clearDreadEffects();
    }

    private Player getRandomPlayerInWorld(World playerWorld) {
        List<Player> playersInWorld = Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.getWorld().equals(playerWorld))
                .collect(Collectors.toList());
        // Picks a uniform index from the players currently in that world and returns null when the
        // world is empty.
        return !playersInWorld.isEmpty() ? playersInWorld.get(new Random().nextInt(playersInWorld.size())) : null;
    }

    private void triggerBloodMoonEffects() {
        // Sounds, particles and titles go to every online player, while the chat broadcast reaches
        // only the affected world.
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyDreadEffects(player);
            playDreadSound(player);
            spawnDreadParticles(player);

            // Send a title to the player about the blood moon rising with dread.
            player.sendTitle(ChatColor.translateAlternateColorCodes('&', msgMgr.getMessage("bloodmoon-rises")),
                             ChatColor.translateAlternateColorCodes('&', msgMgr.getMessage("bloodmoon-dread")),
                                                                                                        10, 100, 10);
        }
    }

    private void applyDreadEffects(Player player) {
    }

    private void playDreadSound(Player player) {
        // Play a dread-inducing sound for the player.
        Location loc = player.getLocation();
        // Volume is first and pitch second; pitches below 1.0 play lower than normal.
        player.playSound(loc, Sound.AMBIENT_CAVE, 1.0F, 0.5F);
        player.playSound(loc, Sound.ENTITY_ENDERMAN_SCREAM, 1.0F, 0.8F);
        player.playSound(loc, Sound.ENTITY_GHAST_SCREAM, 0.7F, 0.6F);
    }

    private void spawnDreadParticles(Player player) {
        // Spawn some dread-inducing particles around the player.
        Location loc = player.getLocation();
        player.getWorld().spawnParticle(Particle.SMOKE, loc, 30, 0.5, 1, 0.5, 0.02);
        // DUST particles need DustOptions, here red at size 1; the other two use count, x/y/z
        // spread and speed.
        player.getWorld().spawnParticle(Particle.DUST, loc, 20, 0.3, 0.5, 0.3, new Particle.DustOptions(Color.RED, 1f));
        player.getWorld().spawnParticle(Particle.SOUL, loc, 20, 0.5, 1, 0.5, 0.05);
    }

    private void clearDreadEffects() {
    }

    public void broadcastToAffectedWorld(World world, String message) {
        // Sends only to players currently in the given world, through the message manager.
        for (Player p : world.getPlayers()) {
            msgMgr.sendPlayerMessage(p, message);
        }
    }

}
