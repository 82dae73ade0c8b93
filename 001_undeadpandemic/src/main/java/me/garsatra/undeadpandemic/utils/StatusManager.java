/*
 * Drives a once-per-second loop over online players that turns each player's health status into
 * gameplay effects. The loop runs only when the premium check passes at construction. Each pass
 * runs handleEnvironment first, which may add a cold, and then applyStatusConsequences, so a cold
 * caught in a pass takes effect in that same pass. The broken-leg slowdown is found and removed
 * through its fixed UUID, so it is added once and dropped as soon as the injury is gone. Status
 * objects come from the plugin's player data manager.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.IllnessType;
import me.garsatra.undeadpandemic.health.InjuryType;
import me.garsatra.undeadpandemic.health.PlayerStatus;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StatusManager {
    private final UndeadPandemic plugin;
    /**
     * This fixed id is how hasModifier and removeSpeedModifier recognise the slowdown on later
     * ticks, so it must stay constant.
     */
    private final UUID speedModifierUUID = UUID.fromString("617498c4-c24c-471f-be40-8f9f6e520000");
    private final String modifierName = "broken_leg_slowdown";

    public StatusManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        // The timer starts here, so creating a second instance schedules a second loop.
        startUpdater();
    }

    private void startUpdater() {
        if (!plugin.getPremiumAPI().isPremium()) return;

        // The timer has a delay of 0 and a period of 20 ticks, so it runs about once per second.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                PlayerStatus status = getStatus(player);
                // Players without a status are skipped, not given a default.
                if (status == null) continue;

                handleEnvironment(player, status);
                applyStatusConsequences(player, status);
            }
        }, 0L, 20L);
    }

    private void handleEnvironment(Player player, PlayerStatus status) {
        double ambientTemp = getAmbientTemperature(player);

        // The roll happens once per second while the temperature is below 5, so a cold is expected
        // after about 500 seconds on average.
        if (ambientTemp < 5.0 && Math.random() < 0.002) {
            if (!status.hasIllness(IllnessType.COLD)) {
                status.addIllness(IllnessType.COLD);
                plugin.getMessageManager().sendMessage(player, "caught-cold");
            }
        }
    }

    private void applyStatusConsequences(Player player, PlayerStatus status) {
        AttributeInstance speedAttr = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (speedAttr == null) return;

        if (status.hasInjury(InjuryType.BROKEN_LEG)) {
            // The check keeps a second copy from being added every second while the leg stays
            // broken.
            if (!hasModifier(speedAttr)) {
                AttributeModifier modifier = new AttributeModifier(speedModifierUUID,
                        modifierName,
                        -0.4,
                        AttributeModifier.Operation.MULTIPLY_SCALAR_1);
                speedAttr.addModifier(modifier);
            }
        } else {
            removeSpeedModifier(speedAttr);
        }

        if (status.hasInjury(InjuryType.BLEEDING)) {
            // Half a point of damage each second means about one heart every 4 seconds.
            player.damage(0.5);
        }

        if (status.hasIllness(IllnessType.COLD)) {
            // A 40-tick effect renewed every 20 ticks never runs out while the cold lasts.
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 40, 0, true, false));
        }

        if (status.hasIllness(IllnessType.ZOMBIE_VIRUS)) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 60, 0, true, false));
            // The level rises by 0.1 each second with no upper bound here, so it gains 6 per
            // minute.
            status.setInfectionLevel(status.getInfectionLevel() + 0.1);
        }
    }

    public double getAmbientTemperature(Player player) {
        Biome biome = player.getLocation().getBlock().getBiome();
        String biomeName = biome.name();

        double temp = 15.0;

        // The checks run in order, so SNOWY_PLAINS matches the cold branch before PLAINS and gets
        // -5.
        if (biomeName.contains("SNOWY") || biomeName.contains("ICE") || biomeName.contains("FROZEN")) {
            temp = -5.0;
        } else if (biomeName.contains("DESERT") || biomeName.contains("BADLANDS")) {
            temp = 38.0;
        } else if (biomeName.contains("JUNGLE")) {
            temp = 30.0;
        } else if (biomeName.contains("PLAINS") || biomeName.contains("FOREST")) {
            temp = 20.0;
        }

        if (player.getWorld().hasStorm()) {
            temp -= 7.0;
        }

        // Example: a snowy biome during a storm at Y=140 gives -5 - 7 - 40*0.15 = -18.
        if (player.getLocation().getY() > 100) {
            temp -= (player.getLocation().getY() - 100) * 0.15;
        }

        return temp;
    }

    private boolean hasModifier(AttributeInstance instance) {
        return instance.getModifiers().stream().anyMatch(m -> m.getUniqueId().equals(speedModifierUUID));
    }

    private void removeSpeedModifier(AttributeInstance instance) {
        for (AttributeModifier modifier : instance.getModifiers()) {
            if (modifier.getUniqueId().equals(speedModifierUUID)) {
                instance.removeModifier(modifier);
            }
        }
    }

    public PlayerStatus getStatus(Player player) {
        return plugin.getPlayerDataManager().getStatus(player);
    }
}
