/*
 * Applies a repeating round of health symptoms to each online player and refreshes the status-icon
 * segment of their action bar. Each run reads the player's health data from the plugin settings
 * and skips players who have none. Bleeding deals damage with particles, a cold sometimes slows
 * the player with a sneeze, and the zombie virus scales thirst drain, particles and nausea by
 * infection level. The icon text comes from a PlaceholderAPI placeholder and is handed to the
 * plugin's action bar utility.
 */
package me.garsatra.undeadpandemic.health;

import me.clip.placeholderapi.PlaceholderAPI;
import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.ActionBarManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Periodic task applying bleeding, cold and infection symptoms
 * and updating the status icons on the action bar.
 */
public class StatusTickTask extends BukkitRunnable {

    /**
     * Source of the settings, the thirst manager and the action bar utility used on every run.
     */
    private final UndeadPandemic plugin;

    public StatusTickTask(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {

            PlayerHealthData data = plugin.getSettings().getHealthData(player);
            // Players without health data get no symptoms and no action bar update this run.
            if (data == null) continue;

            // Handle bleeding
            if (data.hasInjury(Injury.BLEEDING)) {
                applyBleeding(player);
            }

            // Handle colds
            if (data.hasIllness(Illness.COLD) && Math.random() < 0.1) {
                // Has a 10% chance per run, and the roll happens only for players who have a cold.
                // The effect lasts 100 ticks, five seconds, at amplifier 0, which is level I.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0));
                player.playSound(player.getLocation(), Sound.ENTITY_PANDA_SNEEZE, 0.5f, 1.2f);
            }

            // Handle zombie virus symptoms
            if (data.hasIllness(Illness.ZOMBIE_VIRUS)) {
                applyIllnessEffects(player, data);
            }

            // Update action bar icons
            String icons = PlaceholderAPI.setPlaceholders(player, "%undeadpandemic_status_icons%");
            // An empty placeholder result is passed as null rather than as an empty string.
            plugin.getUtilsManager().setSegment(
                    player,
                    ActionBarManager.ActionBarSlot.STATUS_ICONS,
                    icons.isEmpty() ? null : icons
            );
        }
    }

    private void applyBleeding(Player player) {
        // Bleeding costs 1.0 health, half a heart, on every run with no random roll.
        player.damage(1.0);
        // Ten block-marker particles using redstone-block data appear one block above the feet,
        // spread 0.2 on each axis.
        player.getWorld().spawnParticle(
                Particle.BLOCK_MARKER,
                player.getLocation().add(0, 1, 0),
                10,
                0.2, 0.2, 0.2,
                Material.REDSTONE_BLOCK.createBlockData()
        );
    }

    /**
     * Infection symptoms: faster thirst, particles and fever nausea.
     */
    private void applyIllnessEffects(Player player, PlayerHealthData data) {
        double infection = data.getInfectionLevel();

        // Accelerate thirst for infected players.
        // Higher infection = stronger drain.
        if (plugin.getThirstManager() != null) {
            // Drains one thirst. Infection 0 gives a 10% chance and 100 gives 50%; the chance
            // reaches 1 at infection 225.
            double thirstChance = 0.10 + (infection / 250.0);
            if (Math.random() < thirstChance) {
                plugin.getThirstManager().addThirst(player, -1);
            }
        }

        // Occasional angry particles
        if (Math.random() < 0.10) {
            player.getWorld().spawnParticle(
                    Particle.ANGRY_VILLAGER,
                    player.getLocation().add(0, 1.5, 0),
                    1, 0.2, 0.2, 0.2
            );

            // Flames at high infection
            if (infection > 50) {
                // Nested inside the 10% branch, so above infection 50 flames also appear on only
                // 10% of runs.
                player.getWorld().spawnParticle(
                        Particle.FLAME,
                        player.getLocation().add(0, 1.2, 0),
                        1, 0.1, 0.1, 0.1, 0.02
                );
            }
        }

        // Fever nausea
        if (infection > 40 && Math.random() < 0.05) {
            // Nausea lasts 200 ticks, ten seconds. The message is sent only alongside it, so even
            // above infection 75 it appears on about 5% of runs.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 200, 0));
            if (infection > 75) {
                player.sendMessage("&cYour blood is boiling... the fever is too much.");
            }
        }
    }
}
