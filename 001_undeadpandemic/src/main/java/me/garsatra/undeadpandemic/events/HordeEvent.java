/*
 * Runs per-player zombie horde events. start() launches a once-per-second loop, but only when the
 * license reports premium and the feature is enabled. For each living player in an allowed world,
 * the loop checks three triggers: noise fed by block, combat and explosion listeners, lingering
 * within a radius, and nights survived. A trigger outside the cooldown starts a chain of delayed,
 * growing waves until the wave limit is passed, and then the horde is marked repelled. All state
 * sits in UUID-keyed maps shared by the loop, the scheduled wave tasks and the event handlers.
 */
package me.garsatra.undeadpandemic.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.WorldFilter;
import me.garsatra.undeadpandemic.zombies.ZombieSpawner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class HordeEvent implements Listener {

    private final Plugin plugin;
    private final FileConfiguration config;
    private final ZombieSpawner zombieSpawner;
    private final WorldFilter worldChecker;
    private final LanguageManager messages;
    /**
     * Fixed at construction; when false, start() schedules nothing and addNoise drops all input.
     */
    private final boolean enabled;

    // ===== TRACKING MAPS =====
    // Noise level per player (e.g. from block breaks, combat)
    private final Map<UUID, Double> noiseLevels = new HashMap<>();

    // Seconds player has spent standing near same location
    private final Map<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Counts one per one-second loop pass, so the duration setting is in seconds.
     */
    private final Map<UUID, Integer> presenceSeconds = new HashMap<>();

    // Nights survived without death
    private final Map<UUID, Integer> nightsSurvived = new HashMap<>();
    /**
     * Last observed night state per player, compared each second to catch the night-to-day edge.
     */
    private final Map<UUID, Boolean> wasNight = new HashMap<>();

    // Active horde state per player
    private final Map<UUID, Integer> waveNumbers = new HashMap<>();
    /**
     * At most one pending wave task per player; storing a new one cancels the previous entry
     * first.
     */
    private final Map<UUID, BukkitTask> waveTasks = new HashMap<>();
    /**
     * True from triggerHorde until repelHorde or resetPlayer; while true, new triggers and added
     * noise are ignored.
     */
    private final Map<UUID, Boolean> hordeActive = new HashMap<>();
    /**
     * Millis of the last repelled horde; a missing entry reads as 0, so a player's first trigger
     * always passes the cooldown.
     */
    private final Map<UUID, Long> lastHordeTimes = new HashMap<>();

    // ===== CONSTRUCTOR =====
    public HordeEvent(UndeadPandemic plugin, ZombieSpawner zombieSpawner) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.zombieSpawner = zombieSpawner;
        this.worldChecker = plugin.getWorldFilter();
        this.messages = plugin.getLanguageManager();
        // Premium status is read once, so a later change in the license checker does not reach
        // this instance.
        this.enabled = plugin.getLicenseChecker().isPremium();
    }

    // ===== START ENGINE =====
    public void start() {
        if (!enabled) return;
        if (!config.getBoolean("zombies.events.horde.enabled", true)) return;

        // Main horde check loop - runs every second
        new BukkitRunnable() {
            @Override
            public void run() {
                // Dead players and players in disallowed worlds are skipped, so their noise
                // neither decays nor grows from the loop and their presence and night counters
                // pause.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!worldChecker.isWorldAllowed(player.getWorld())) continue;
                    if (player.isDead()) continue;

                    // Any of the three checks may trigger, but triggerHorde ignores calls while a
                    // horde is active, so one player never has two hordes at once.
                    checkNoise(player);
                    checkPresence(player);
                    checkNightsSurvived(player);
                }
            }
        }.runTaskTimer(plugin, 20L, 20L); // every 1 second
    }

    // ===== TRIGGER 1: NOISE LEVEL =====
    /**
     * Check if player's noise level has exceeded the threshold.
     */
    private void checkNoise(Player player) {
        if (!config.getBoolean("zombies.events.horde.triggers.noise.enabled", true)) return;

        UUID uuid = player.getUniqueId();
        double noise = noiseLevels.getOrDefault(uuid, 0.0);
        double decay = config.getDouble("zombies.events.horde.triggers.noise.decay-rate", 0.5);
        double threshold = config.getDouble("zombies.events.horde.triggers.noise.threshold", 100);

        // Decay is applied before the threshold test and stops at zero; with the defaults, 100
        // points of noise drain away in 200 seconds at 0.5 per pass.
        noise = Math.max(0, noise - decay);
        noiseLevels.put(uuid, noise);

        // Example with the defaults: three explosions at 40 each within a few seconds give 120
        // minus decay, which reaches 100 and triggers. The level is set to 0 even if triggerHorde
        // then refuses because of the cooldown.
        if (noise >= threshold) {
            noiseLevels.put(uuid, 0.0);
            triggerHorde(player, "noise");
        }
    }

    /**
     * Add noise for a player from a source.
     */
    private void addNoise(Player player, double amount) {
        if (!enabled) return;
        if (!config.getBoolean("zombies.events.horde.triggers.noise.enabled", true)) return;
        // No noise is collected during an active horde, so fighting its waves cannot build up the
        // next trigger.
        if (hordeActive.getOrDefault(player.getUniqueId(), false)) return;

        UUID uuid = player.getUniqueId();
        double current = noiseLevels.getOrDefault(uuid, 0.0);
        noiseLevels.put(uuid, current + amount);
    }

    // ===== TRIGGER 2: PRESENCE (STANDING STILL) =====
    /**
     * Check if player has been standing in same spot too long.
     */
    private void checkPresence(Player player) {
        if (!config.getBoolean("zombies.events.horde.triggers.presence.enabled", true)) return;

        UUID uuid = player.getUniqueId();
        double radius = config.getDouble("zombies.events.horde.triggers.presence.radius", 20.0);
        int maxSeconds = config.getInt("zombies.events.horde.triggers.presence.duration", 300);

        Location last = lastLocations.get(uuid);
        Location current = player.getLocation();

        // A first sample or a world change only records a new anchor; Location.distance throws for
        // points in different worlds.
        if (last == null || !last.getWorld().equals(current.getWorld())) {
            lastLocations.put(uuid, current.clone());
            presenceSeconds.put(uuid, 0);
            return;
        }

        double distance = last.distance(current);

        // Written as !(distance > radius) so that a distance exactly equal to the radius still
        // counts as staying. The anchor stays fixed while the player is inside, so slow wandering
        // within 20 blocks keeps counting toward the default 300 seconds.
        if (!(distance > radius)) {
            // Player hasn't moved far - increment presence seconds
            int seconds = presenceSeconds.getOrDefault(uuid, 0) + 1;
            presenceSeconds.put(uuid, seconds);

            if (seconds >= maxSeconds) {
                presenceSeconds.put(uuid, 0);
                // Re-anchors at the current spot so that the next count starts from here.
                lastLocations.put(uuid, current.clone());
                triggerHorde(player, "presence");
            }
        } else {
            // Player moved - reset
            lastLocations.put(uuid, current.clone());
            presenceSeconds.put(uuid, 0);
        }
    }

    // ===== TRIGGER 3: NIGHTS SURVIVED =====
    /**
     * Check if player has survived enough nights and triggers on morning.
     */
    private void checkNightsSurvived(Player player) {
        if (!config.getBoolean("zombies.events.horde.triggers.nights-survived.enabled", true)) return;

        UUID uuid = player.getUniqueId();
        // A night slept through is skipped, not survived: in bed the day mark that
        // onPlayerBedEnter set is kept.
        if (player.isSleeping()) return;
        long time = player.getWorld().getTime();
        // World time runs from 0 to 23999 ticks per day; ticks 13000 to 23000 inclusive are
        // treated as night here.
        boolean isNight = time >= 13000 && time <= 23000;
        boolean wasNightBefore = wasNight.getOrDefault(uuid, false);

        // Detect morning transition (was night, now day)
        if (wasNightBefore && !isNight) {
            int survived = nightsSurvived.getOrDefault(uuid, 0) + 1;
            nightsSurvived.put(uuid, survived);

            int threshold = config.getInt("zombies.events.horde.triggers.nights-survived.threshold", 3);
            if (survived >= threshold) {
                nightsSurvived.put(uuid, 0);
                triggerHorde(player, "nights-survived");
            }
        }

        // Stored after the check, so the next pass compares against this second's state.
        wasNight.put(uuid, isNight);
    }

    // ===== NOISE SOURCE LISTENERS =====

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // MONITOR with ignoreCancelled means noise is added only for breaks that went through
        // after other listeners had their say.
        addNoise(event.getPlayer(), config.getDouble("zombies.events.horde.triggers.noise.sources.block-break", 5));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // The two checks are independent: when a player hits a player, the attacker gets combat
        // noise and the victim gets taking-damage noise from the same event.
        if (event.getDamager() instanceof Player player) {
            addNoise(player, config.getDouble("zombies.events.horde.triggers.noise.sources.combat", 8));
        }
        if (event.getEntity() instanceof Player player) {
            addNoise(player, config.getDouble("zombies.events.horde.triggers.noise.sources.taking-damage", 3));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Add explosion noise to all nearby players
        for (Player player : event.getEntity().getWorld().getPlayers()) {
            double dist = player.getLocation().distance(event.getEntity().getLocation());
            // Fixed 30-block radius; each player in that world within it gets the full explosion
            // amount, with no falloff by distance.
            if (dist <= 30) {
                addNoise(player, config.getDouble("zombies.events.horde.triggers.noise.sources.explosion", 40));
            }
        }
    }

    // ===== NIGHTS SURVIVED - DEATH RESET =====
    @EventHandler
    public void onPlayerDeath(org.bukkit.event.entity.PlayerDeathEvent event) {
        UUID uuid = event.getEntity().getUniqueId();
        // Only the night count is reset on death; an active horde ends when its pending wave task
        // next runs and sees the player dead.
        if (config.getBoolean("zombies.events.horde.triggers.nights-survived.reset-on-death", true)) {
            nightsSurvived.put(uuid, 0);
        }
    }

    @EventHandler
    public void onPlayerJoin(org.bukkit.event.player.PlayerJoinEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // putIfAbsent keeps any values left from an earlier session, since quitting does not
        // remove these entries.
        noiseLevels.putIfAbsent(uuid, 0.0);
        presenceSeconds.putIfAbsent(uuid, 0);
        nightsSurvived.putIfAbsent(uuid, 0);
    }

    @EventHandler
    public void onPlayerQuit(org.bukkit.event.player.PlayerQuitEvent event) {
        // Clean up but keep nightsSurvived
        UUID uuid = event.getPlayer().getUniqueId();
        // resetPlayer ends any horde and cancels its pending wave, but leaves the noise and
        // presence counters as well as the night count in their maps.
        resetPlayer(uuid);
    }

    // Sleeping skips the night, so it does not count as a survived night
    @EventHandler
    public void onPlayerBedEnter(PlayerBedEnterEvent event) {
        wasNight.put(event.getPlayer().getUniqueId(), false);
    }

    // ===== SPAWN LOGIC =====

    /**
     * Trigger a horde for a player from a given trigger type.
     */
    private void triggerHorde(Player player, String trigger) {
        UUID uuid = player.getUniqueId();
        // A trigger that arrives during an active horde is dropped without any message.
        if (hordeActive.getOrDefault(uuid, false)) return;

        // Check cooldown
        long cooldownMs = config.getLong("zombies.events.horde.cooldown-seconds", 300) * 1000L;
        long lastTime = lastHordeTimes.getOrDefault(uuid, 0L);
        if (System.currentTimeMillis() - lastTime < cooldownMs) return;

        // Marked active before any wave runs, so triggers that fire in the same second are
        // ignored.
        hordeActive.put(uuid, true);
        waveNumbers.put(uuid, 1);

        // Notify player based on trigger
        plugin.getLogger().info("[Horde] Triggered for " + player.getName() + " via " + trigger);
        announceHorde(player, trigger);

        // Start waves
        scheduleNextWave(player);
    }

    /**
     * Announce horde to the player with trigger-specific messaging.
     */
    private void announceHorde(Player player, String trigger) {
        String key = "horde-incoming-" + trigger;
        String message = messages.getMessage(key);
        // Tries a trigger-specific key such as horde-incoming-noise first, then the generic
        // horde-incoming key, and finally the built-in text below.
        if (message == null || message.isEmpty()) {
            message = messages.getMessage("horde-incoming");
        }

        message = org.bukkit.ChatColor.translateAlternateColorCodes('&', message != null ? message : "&4A horde is incoming!");
        // Title timings are in ticks: 10 to fade in, 80 shown and 20 to fade out, about 5.5
        // seconds in all.
        player.sendTitle(message, org.bukkit.ChatColor.DARK_RED + "Survive the wave!", 10, 80, 20);
        player.sendMessage(message);
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 0.6f);
        player.getWorld().spawnParticle(Particle.SMOKE, player.getLocation().add(0, 1, 0), 20, 1, 1, 1, 0.05);
    }

    /**
     * Schedule the next wave after the configured cooldown.
     */
    private void scheduleNextWave(Player player) {
        UUID uuid = player.getUniqueId();
        // currentWave is captured by the task below, so each task spawns the wave number that was
        // current when it was scheduled.
        int currentWave = waveNumbers.getOrDefault(uuid, 1);
        int maxWaves = config.getInt("zombies.events.horde.max-waves", 5);

        // With max-waves at 5, waves 1 to 5 are spawned. The call made right after wave 5 sees 6
        // and repels at once, with no further delay.
        if (currentWave > maxWaves) {
            // All waves survived - repel
            repelHorde(player);
            return;
        }

        // Seconds are converted to ticks at 20 per second. The first wave also waits this long, so
        // with the defaults it arrives 30 seconds after the announcement.
        long delayTicks = config.getLong("zombies.events.horde.wave-cooldown-seconds", 30) * 20L;

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                // Leaving or dying ends the horde through resetPlayer instead of repelHorde.
                if (!player.isOnline() || player.isDead()) {
                    // Player died or left - clean up
                    resetPlayer(uuid);
                    return;
                }

                spawnWave(player, currentWave);
                waveNumbers.put(uuid, currentWave + 1);
                // Each run schedules the following wave, which replaces this task's own entry in
                // waveTasks.
                scheduleNextWave(player);
            }
        }.runTaskLater(plugin, delayTicks);

        // When called from inside a wave task, the stored task is the one currently running, which
        // has already fired.
        BukkitTask existing = waveTasks.get(uuid);
        if (existing != null) existing.cancel();
        waveTasks.put(uuid, task);
    }

    /**
     * Spawn a wave of zombies around the player.
     */
    private void spawnWave(Player player, int waveNum) {
        int baseSize = config.getInt("zombies.events.horde.base-wave-size", 5);
        int escalation = config.getInt("zombies.events.horde.wave-escalation", 3);
        int maxSize = config.getInt("zombies.events.horde.max-wave-size", 30);

        // Linear growth capped at max-wave-size: with the defaults 5, 3 and 30, waves 1 to 5 have
        // 5, 8, 11, 14 and 17 zombies, and the cap of 30 is first reached at wave 10.
        int waveSize = Math.min(baseSize + ((waveNum - 1) * escalation), maxSize);

        player.sendMessage(org.bukkit.ChatColor.RED + "Wave " + waveNum + " incoming! (" + waveSize + " zombies)");
        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1f, 0.7f);

        // Zombies spawn around the player's position at the moment the wave fires, not where the
        // horde began.
        zombieSpawner.spawnCount(waveSize, player.getLocation());
        plugin.getLogger().info("[Horde] Wave " + waveNum + " spawned " + waveSize + " zombies for " + player.getName());
    }

    /**
     * Player survived all waves - notify and reset.
     */
    private void repelHorde(Player player) {
        UUID uuid = player.getUniqueId();
        // The cooldown starts here, as soon as the last wave is spawned, not when its zombies are
        // killed.
        hordeActive.put(uuid, false);
        waveNumbers.put(uuid, 1);
        lastHordeTimes.put(uuid, System.currentTimeMillis());

        BukkitTask task = waveTasks.remove(uuid);
        if (task != null) task.cancel();

        // State is cleared even for an offline player; only the messages and effects need the
        // player online.
        if (player.isOnline()) {
            String msg = messages.getMessage("horde-survived");
            player.sendMessage(org.bukkit.ChatColor.translateAlternateColorCodes('&',
                (msg != null ? msg : "&aThe horde has been repelled!")));
            player.sendTitle(org.bukkit.ChatColor.GREEN + "Horde Repelled",
                org.bukkit.ChatColor.GRAY + "For now...", 10, 60, 20);
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        }
    }

    // ===== RESET =====
    private void resetPlayer(UUID uuid) {
        // Leaves lastHordeTimes untouched, so a reset never starts a cooldown.
        hordeActive.put(uuid, false);
        waveNumbers.put(uuid, 1);
        BukkitTask task = waveTasks.remove(uuid);
        if (task != null) task.cancel();
    }

    // ===== PUBLIC API =====

    /**
     * Force a horde on a player (for admin commands).
     */
    public void forceHorde(Player player) {
        // Ends any running horde first, so a forced horde restarts from wave 1. Clearing
        // lastHordeTimes then makes the cooldown compare against 0, and the announcement tries
        // horde-incoming-manual before the generic key.
        resetPlayer(player.getUniqueId());
        hordeActive.put(player.getUniqueId(), false);
        lastHordeTimes.remove(player.getUniqueId()); // bypass cooldown
        triggerHorde(player, "manual");
    }

    /**
     * Check if a horde is currently active for a player.
     */
    public boolean isHordeActive(Player player) {
        return hordeActive.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * Get current wave number for a player.
     */
    public int getWaveNumber(Player player) {
        // Returns 0 for a player who never had a horde and 1 after a horde has ended or been
        // reset. During a horde it returns the number of the next wave to spawn.
        return waveNumbers.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * Get current noise level for a player.
     */
    public double getNoiseLevel(Player player) {
        // Reflects the level after the latest one-second decay plus any noise added since then.
        return noiseLevels.getOrDefault(player.getUniqueId(), 0.0);
    }

    /**
     * Get nights survived for a player.
     */
    public int getNightsSurvived(Player player) {
        // Counts mornings since the last trigger or death reset, not a lifetime total.
        return nightsSurvived.getOrDefault(player.getUniqueId(), 0);
    }
}
