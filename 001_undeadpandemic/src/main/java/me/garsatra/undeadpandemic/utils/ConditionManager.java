/*
 * Runs a once-per-second pass over online players, but only when the license check reports
 * premium. For each player it may start a cold, based on a temperature estimated from biome,
 * weather and height, then applies effects for each injury and illness in the player's health
 * data. Health data comes from the plugin's health data manager, and players with no loaded data
 * are skipped. The broken-leg slowdown is a keyed speed modifier, so it is added once and removed
 * when the injury is gone.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.Injury;
import me.garsatra.undeadpandemic.health.PlayerHealth;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ConditionManager {

    private final UndeadPandemic plugin;
    private final UUID speedModifierId = UUID.fromString("617498c4-c24c-471f-be40-8f9f6e520000");
    /**
     * Identifies the broken-leg speed modifier so hasSlowdownModifier and removeSlowdownModifier
     * can find it again among the attribute's other modifiers.
     */
    private final NamespacedKey brokenLegKey;

    public ConditionManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.brokenLegKey = new NamespacedKey(plugin, "broken_leg_slowdown");
        // Scheduling starts in the constructor, so building the manager is enough to begin the
        // per-second pass.
        startTicking();
    }

    private void startTicking() {
        // Without premium no task is scheduled, so none of the condition effects or cold
        // infections run for this instance.
        if (!plugin.getLicenseChecker().isPremium()) return;
        // Runs on the main thread with no initial delay and a 20-tick period, which is once per
        // second at the normal tick rate.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                PlayerHealth health = getHealthData(p);
                if (health == null) continue;

                tryInfectCold(p, health);
                applyConditionEffects(p, health);
            }
        }, 0, 20L);
    }

    private void tryInfectCold(Player p, PlayerHealth health) {
        double temp = getAmbientTemperature(p);
        // Both conditions are needed: a temperature below 5 and a 0.2% roll each second. For
        // example, standing in a snowy biome (-5) gives a cold after about 500 seconds on average.
        if (temp < 5.0 && Math.random() < 0.002) {
            // Skipping players who already have a cold keeps the message from being sent again.
            if (!health.hasCondition(Illness.COLD)) {
                health.addCondition(Illness.COLD);
                plugin.getLanguageManager().sendMessage(p, "caught-cold");
            }
        }
    }

    private void applyConditionEffects(Player p, PlayerHealth health) {
        AttributeInstance speedAttr = p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // Without a movement speed attribute the method returns here, so bleeding and illness
        // effects are skipped too.
        if (speedAttr == null) return;

        if (health.hasInjury(Injury.BROKEN_LEG)) {
            // Checked first so the modifier is not stacked again every second.
            if (!hasSlowdownModifier(speedAttr)) {
                // MULTIPLY_SCALAR_1 with -0.4 scales speed by 0.6, so a base speed of 0.1 becomes
                // 0.06.
                AttributeModifier mod = new AttributeModifier(
                        brokenLegKey,
                        -0.4,
                        AttributeModifier.Operation.MULTIPLY_SCALAR_1,
                        EquipmentSlotGroup.ANY
                );
                speedAttr.addModifier(mod);
            }
        } else {
            // Runs every second while the leg is fine; with no matching modifier the filter finds
            // nothing and nothing changes.
            removeSlowdownModifier(speedAttr);
        }

        if (health.hasInjury(Injury.BLEEDING)) {
            // Deals 0.5 health points (a quarter heart) each second while bleeding lasts.
            p.damage(0.5);
        }

        if (health.hasCondition(Illness.COLD)) {
            // The 40-tick duration outlasts the 20-tick period, so hunger stays on without gaps
            // while the cold lasts; the effect is ambient and shows no particles.
            p.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 40, 0, true, false));
        }

        if (health.hasCondition(Illness.ZOMBIE_VIRUS)) {
            p.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 60, 0, true, false));
            // Fever rises by 0.1 per second with no cap here, e.g. from 0 to 1.0 after ten
            // seconds.
            health.setFever(health.getFever() + 0.1);
        }
    }

    /**
     * Starts from 15, sets a value by biome name, then subtracts for storms and height. Example: a
     * snowy biome in a storm at Y=140 gives -5 - 7 - 6 = -18.
     */
    public double getAmbientTemperature(Player p) {
        Block feet = p.getLocation().getBlock();
        String biome = feet.getBiome().name();
        double temp = 15.0;

        // The first matching group wins, so SNOWY_PLAINS counts as cold, not plains; names that
        // match no group keep 15.
        if (biome.contains("SNOWY") || biome.contains("ICE") || biome.contains("FROZEN")) {
            temp = -5.0;
        } else if (biome.contains("DESERT") || biome.contains("BADLANDS")) {
            temp = 38.0;
        } else if (biome.contains("JUNGLE")) {
            temp = 30.0;
        } else if (biome.contains("PLAINS") || biome.contains("FOREST")) {
            temp = 20.0;
        }

        // hasStorm is a world-wide flag, so the 7 is taken off in every biome, dry ones included.
        if (p.getWorld().hasStorm()) {
            temp -= 7.0;
        }

        if (p.getLocation().getY() > 100) {
            // Only height above 100 counts, at 0.15 per block.
            temp -= (p.getLocation().getY() - 100) * 0.15;
        }

        return temp;
    }

    private boolean hasSlowdownModifier(AttributeInstance attr) {
        return attr.getModifiers().stream().anyMatch(m ->
                m.getKey().equals(brokenLegKey)
        );
    }

    /**
     * The matches are collected into a list before removing, so the modifier collection is not
     * changed while it is being streamed.
     */
    private void removeSlowdownModifier(AttributeInstance attr) {
        attr.getModifiers().stream()
                .filter(m -> m.getKey().equals(brokenLegKey))
                .toList()
                .forEach(attr::removeModifier);
    }

    /**
     * Returns null when the player has no loaded data; the tick loop skips such players.
     */
    public PlayerHealth getHealthData(Player p) {
        return plugin.getHealthDataManager().getHealthData(p);
    }
}
