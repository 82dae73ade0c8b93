/*
 * Listens for zombie hits and heavy falls and writes the resulting injuries to the record from
 * plugin.getConditionManager(). A zombie hit may cause bleeding based on the configured chance. A
 * fall at or above the threshold adds a broken leg and applies slowness right away, with a
 * duration of Integer.MAX_VALUE, instead of relying on a refresh timer.
 */
package me.garsatra.undeadpandemic.health;

import java.util.Random;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class InjuryListener implements Listener {
    private final UndeadPandemic plugin;
    private final Random random = new Random();
    
    public InjuryListener(UndeadPandemic plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(ignoreCancelled = true)
    public void onZombieHit(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        if (!(event.getDamager() instanceof Zombie)) return;
        
        Player player = (Player) event.getEntity();
        double chance = plugin.getConfig().getDouble("health.injuries.bleeding-from-zombie.hit-chance", 0.2);
        
        if (random.nextDouble() < chance) {
            plugin.getConditionManager().getHealthData(player).addInjury(Injury.BLEEDING);
            // The "§c" prefix is the section-sign code for red, written inline instead of through
            // ChatColor.
            player.sendMessage("§cYou are bleeding! Use a bandage to stop the blood loss.");
        }
    }
    
    @EventHandler(ignoreCancelled = true)
    public void onFallDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        Player player = (Player) event.getEntity();
        double threshold = plugin.getConfig().getDouble("health.injuries.broken-leg.fall-damage-threshold", 10.0);
        
        // getDamage is the raw damage before armor and other modifiers, compared with >=, so a
        // threshold of 10 fires at exactly 10.
        if (event.getDamage() >= threshold) {
            plugin.getConditionManager().getHealthData(player).addInjury(Injury.BROKEN_LEG);
            player.sendMessage("§cYou broke your leg! Your movement is now restricted.");
            // With a duration of Integer.MAX_VALUE ticks, the slowness lasts until something
            // removes the effect; nothing in this class does.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1));
        }
    }
}
