/*
 * Manages two illnesses on each player's health record. A zombie hit may give the zombie virus,
 * and a 60-tick task may give a cold when the ambient temperature is low. The same task then
 * applies ongoing effects for both illnesses. Within each pass the cold roll runs before the
 * effects, so a player who just caught a cold feels it in that same pass. The constructor
 * schedules the task.
 */
package me.garsatra.undeadpandemic.health;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.ConditionManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class IllnessManager implements Listener {
    private final UndeadPandemic plugin;
    private final ConditionManager statusStore;

    public IllnessManager(UndeadPandemic plugin, ConditionManager statusStore) {
        this.plugin = plugin;
        this.statusStore = statusStore;
        startTicking();
    }

    /**
     * Without ignoreCancelled, this also runs for damage events that were cancelled earlier, so a
     * blocked bite can still infect.
     */
    @EventHandler
    public void onZombieBite(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getDamager() instanceof Zombie)) return;

        // Configurable chance of virus on zombie bite, default 10%
        double chance = plugin.getConfig().getDouble("health.illnesses.zombie-virus.bite-hit-chance", 0.1);
        if (Math.random() < chance) {
            PlayerHealth status = statusStore.getHealthData(player);
            // The virus is added only if it is absent, so the message and sound play once per
            // infection rather than on every hit.
            if (!status.hasCondition(Illness.ZOMBIE_VIRUS)) {
                status.addCondition(Illness.ZOMBIE_VIRUS);
                player.sendMessage(ChatColor.DARK_PURPLE + "You feel a sickly fever spreading... the virus has taken hold!");
                player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 1.0f, 0.5f);
            }
        }
    }

    private void startTicking() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    PlayerHealth status = statusStore.getHealthData(player);
                    
                    tryInfectCold(player, status);
                    
                    applyConditionEffects(player, status);
                }
            }
        }.runTaskTimer(plugin, 0L, 60L); // Every 3 seconds
    }
    
    private void tryInfectCold(Player player, PlayerHealth status) {
        if (status.hasCondition(Illness.COLD)) return; // Already sick

        double temp = statusStore.getAmbientTemperature(player);
        double threshold = plugin.getConfig().getDouble("health.illnesses.cold.low-temp-threshold", 5.0);
        // Only the block the player occupies counts, so the player must stand in the campfire
        // itself; a campfire next to them does not count.
        boolean isNearHeat = player.getLocation().getBlock().getType() == Material.CAMPFIRE;

        if (temp < threshold && !isNearHeat) {
            double chance = plugin.getConfig().getDouble("health.illnesses.cold.chance-per-tick", 0.05);
            // Rolled once per 3-second pass while cold. At 0.05, about 20 passes (60 seconds) are
            // expected before a cold starts.
            if (Math.random() < chance) {
                status.addCondition(Illness.COLD);
                player.sendMessage(ChatColor.BLUE + "You have caught a severe cold from the freezing air!");
            }
        }
    }
    
    private void applyConditionEffects(Player player, PlayerHealth status) {
        // Cold effects
        if (status.hasCondition(Illness.COLD)) {
            // 100-tick effects outlast the 60-tick period, so the effects stay on without gaps
            // while the illness lasts.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0, false, false));
            if (Math.random() < 0.1) { // 10% chance to sneeze
                player.sendMessage(ChatColor.GRAY + "*Achoo!* You are shivering uncontrollably.");
            }
        }

        // Virus effects
        if (status.hasCondition(Illness.ZOMBIE_VIRUS)) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 100, 1, false, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 0, false, false));
            // At 20% per pass, this averages 1.0 damage every 15 seconds.
            if (Math.random() < 0.2) {
                player.damage(1.0);
                player.sendMessage(ChatColor.DARK_RED + "The virus is consuming you...");
            }
        }
    }
}
