/*
 * Thirst values live in the PlayerHealth records held by HealthDataManager, so the periodic drain
 * and addThirst change the same number and both push it to the displays through updateDisplay. The
 * drain task starts in the constructor, and each run lowers thirst and then checks the warning,
 * buffer and zero thresholds against the new value. A thirst kill marks the player's UUID before
 * health is set to zero. onPlayerDeath consumes that mark, rewrites the message and refills
 * thirst, and quitting drops the mark and the boss bar.
 */
package me.garsatra.undeadpandemic.thirst;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.utils.ActionBarManager;
import me.garsatra.undeadpandemic.utils.BossBarManager;
import me.garsatra.undeadpandemic.utils.HealthDataManager;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Drains thirst on a timer, kills players at zero and swaps in a custom death message. Thirst is
 * stored in the PlayerHealth thirst field.
 */
public class ThirstManager implements Listener {

    private final UndeadPandemic plugin;
    private final FileConfiguration config;
    private final HealthDataManager playerData;
    private final BossBarManager bossBars;
    private final LanguageManager messages;
    private final WorldFilter worldRestrictions;
    // Players killed by thirst, so their death message can be replaced
    private final Set<UUID> deathsByThirst = new HashSet<>();

    public ThirstManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.playerData = plugin.getHealthDataManager();
        this.bossBars = plugin.getBossBarManager();
        this.messages = new LanguageManager(plugin);
        this.worldRestrictions = new WorldFilter(plugin);
        // Each construction starts its own repeating drain task, which reads the fields assigned
        // above.
        scheduleDehydration();
    }

    private void scheduleDehydration() {
        // The rate is in seconds, turned into ticks at 20 per second and read only here: the
        // default 60 gives a run every 1200 ticks, after a first delay of 100 ticks.
        int rate = config.getInt("thirst.dehydration_rate", 60) * 20;

        new BukkitRunnable() {
            @Override
            public void run() {
                // This flag is re-read on every run, so switching thirst off pauses the drain
                // without cancelling the task.
                if (!config.getBoolean("thirst.enabled", true)) return;

                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Creative and spectator players, and players in worlds the filter rejects,
                    // keep their thirst and get no drain-driven display update.
                    if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR)
                        continue;
                    if (!worldRestrictions.isWorldAllowed(player.getWorld())) continue;
                    dehydratePlayer(player);
                }
            }
        }.runTaskTimer(plugin, 100L, rate);
    }

    private void dehydratePlayer(Player player) {
        PlayerHealth health = playerData.findHealthData(player);
        if (health == null) return;

        int decrease = config.getInt("thirst.dehydration_amount", 1);
        // Thirst is floored at zero: at 3 with an amount of 5 it becomes 0, and the zero check
        // below then kills.
        int current = Math.max(0, health.getThirst() - decrease);
        health.setThirst(current);
        updateDisplay(player, health);
        applyThirstEffects(player, current);
    }

    /**
     * Adds the amount capped at thirst.max-thirst (default 100), so 90 plus 30 gives 100. Players
     * without a health record are ignored, and no threshold checks run here.
     */
    public void addThirst(Player player, int amount) {
        PlayerHealth health = playerData.findHealthData(player);
        if (health == null) return;

        int max = config.getInt("thirst.max-thirst", 100);
        int value = Math.min(max, health.getThirst() + amount);
        health.setThirst(value);
        updateDisplay(player, health);
    }

    private void updateDisplay(Player player, PlayerHealth health) {
        // The boss bar is off unless enabled, while the action bar is on by default.
        if (config.getBoolean("thirst.display.boss-bar", false)) {
            bossBars.updateBar(player, health.getThirst(), config.getInt("thirst.max-thirst", 100));
        }

        if (config.getBoolean("thirst.display.action-bar", true)) {
            int val = health.getThirst();
            int max = config.getInt("thirst.max-thirst", 100);
            String format = config.getString("thirst.display.action-bar-format", "&b💧 Thirst: &f%thirst%&7/&f%max%");
            // With the default format, thirst 40 and max 100 give "&b💧 Thirst: &f40&7/&f100". The
            // & codes are translated later by ActionBarManager.
            String text = format.replace("%thirst%", String.valueOf(val)).replace("%max%", String.valueOf(max));

            // When full and show-when-full is false, passing null removes the THIRST slot so only
            // the other action-bar slots show.
            if (val >= max && !config.getBoolean("thirst.display.show-when-full", false)) {
                plugin.getActionBarManager().setDisplay(player, ActionBarManager.DisplaySlot.THIRST, null);
            } else {
                plugin.getActionBarManager().setDisplay(player, ActionBarManager.DisplaySlot.THIRST, text);
            }
        }
    }

    private void applyThirstEffects(Player player, int thirst) {
        int warning = config.getInt("thirst.warning-thirst", 20);
        int buffer = config.getInt("thirst.buffer-thirst", 10);

        // With the defaults, every run below 20 sends the warning, and below 10 it also reapplies
        // the buffer effects. Zero is excluded from both and handled by the kill.
        if (thirst < warning && thirst > 0) {
            player.sendMessage(messages.getMessage("thirst-warning"));
        }

        if (thirst < buffer && thirst > 0) {
            applyBuffEffects(player);
        }

        if (thirst <= 0) {
            killOfThirst(player);
        }
    }

    private void killOfThirst(Player player) {
        // A player who is already dead is not marked or killed again. Without this guard, each run
        // at zero thirst would repeat the kill while the player waits to respawn.
        if (player.isDead()) return;

        // The mark must exist before health reaches zero so onPlayerDeath can tell this death
        // apart.
        deathsByThirst.add(player.getUniqueId());
        player.setHealth(0.0);
        player.sendMessage(messages.getMessage("death-by-thirst"));
    }

    /**
     * Reads entries shaped thirst.buffers.<key>.effect, .duration and .amplifier. Duration is in
     * seconds and becomes ticks (default 5 gives 100), the amplifier defaults to 0, and an entry
     * without an effect is skipped.
     */
    private void applyBuffEffects(Player player) {
        ConfigurationSection buffs = config.getConfigurationSection("thirst.buffers");
        if (buffs == null) return;

        for (String key : buffs.getKeys(false)) {
            String effectName = buffs.getString(key + ".effect");
            int duration = buffs.getInt(key + ".duration", 5) * 20;
            int amplifier = buffs.getInt(key + ".amplifier", 0);

            if (effectName == null) continue;

            // Names are lower-cased and looked up in the minecraft namespace, so "SLOWNESS"
            // resolves to minecraft:slowness. An unknown name logs a warning each time the effects
            // are applied.
            NamespacedKey effectKey = NamespacedKey.minecraft(effectName.toLowerCase());
            PotionEffectType type = Registry.EFFECT.get(effectKey);

            if (type != null) {
                player.addPotionEffect(new PotionEffect(type, duration, amplifier));
            } else {
                plugin.getLogger().warning("Unknown potion effect type '" + effectName + "' in thirst.buffers config.");
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // remove returns true only for a marked UUID, so the mark is consumed and deaths from
        // other causes keep their usual message.
        if (!deathsByThirst.remove(player.getUniqueId())) return;

        event.setDeathMessage(player.getName() + " died of dehydration.");

        PlayerHealth health = playerData.findHealthData(player);
        if (health != null) {
            // Refilling to max stops the respawned player from dying again on the next drain.
            health.setThirst(config.getInt("thirst.max-thirst", 100));
            updateDisplay(player, health);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Runs two ticks later, after every join handler, including PlayerJoinListener's load, has
        // finished. The player may have left in between, hence the online check.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Player p = event.getPlayer();
            if (!p.isOnline()) return;

            PlayerHealth health = playerData.findHealthData(p);
            if (health != null) {
                updateDisplay(p, health);
            }
        }, 2L);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        bossBars.removeBar(event.getPlayer());
        // Dropping the mark on quit keeps a stale UUID from relabelling a later death of the same
        // player.
        deathsByThirst.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        // The drain skips these modes, so the bar would otherwise stay frozen. The next updateBar
        // call creates a new one.
        if (event.getNewGameMode() == GameMode.CREATIVE || event.getNewGameMode() == GameMode.SPECTATOR) {
            bossBars.removeBar(event.getPlayer());
        }
    }

    public int getThirst(Player player) {
        PlayerHealth health = playerData.findHealthData(player);
        // A player without a record reports 100, whatever max-thirst is configured.
        return health != null ? health.getThirst() : 100;
    }
}
