/*
 * Adds injuries to health records at HIGH priority. A fall strictly above the threshold breaks a
 * leg, and zombie hits may cause bleeding; each is added only if absent, with a message. An
 * 80-tick task refreshes slowness for broken legs, may turn a broken leg into bleeding, and shows
 * red dust around bleeding players. The nested BleedingTask, when run, deals 1.0 damage with a
 * block effect to each bleeding player. The constructor starts the 80-tick task.
 */
package me.garsatra.undeadpandemic.health;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.ConditionManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class InjuryManager implements Listener {
    
    private final UndeadPandemic plugin;
    private final ConditionManager statusStore;

    public InjuryManager(UndeadPandemic plugin, ConditionManager statusStore) {
        this.plugin = plugin;
        this.statusStore = statusStore;
        
        startInjuryTicking();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFallInjury(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        double threshold = plugin.getConfig().getDouble("health.injuries.broken-leg.fall-damage-threshold", 10.0);
        // This uses strict >, so with a threshold of 10, damage of exactly 10 does not break a leg
        // but 10.5 does.
        if (event.getDamage() > threshold) {
            PlayerHealth status = statusStore.getHealthData(player);
            if (!status.hasInjury(Injury.BROKEN_LEG)) {
                status.addInjury(Injury.BROKEN_LEG);
                player.sendMessage(ChatColor.RED + "The impact shattered your leg!");
                player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1.0f, 0.8f);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onZombieInjury(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getDamager() instanceof Zombie)) return;

        double chance = plugin.getConfig().getDouble("health.injuries.bleeding-from-zombie.hit-chance", 0.2);
        if (Math.random() < chance) {
            PlayerHealth status = statusStore.getHealthData(player);
            if (!status.hasInjury(Injury.BLEEDING)) {
                status.addInjury(Injury.BLEEDING);
                player.sendMessage(ChatColor.RED + "You are bleeding from a deep laceration!");
            }
        }
    }
    
    private void startInjuryTicking() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Read once per pass, so a config change takes effect from the next 4-second pass.
                double bleedingFromFallChance = plugin.getConfig().getDouble("health.injuries.broken-leg.bleeding-chance", 0.05);
                
                for(Player player : Bukkit.getOnlinePlayers()) {
                    PlayerHealth status = statusStore.getHealthData(player);
                    
                    // Handle Broken Leg Effects
                    if (status.hasInjury(Injury.BROKEN_LEG)) {
                        // The 100-tick slowness outlasts the 80-tick period by 20 ticks, so it
                        // never lapses between passes.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1, false, false));

                        // Cascade Injury: chance to develop bleeding
                        if (!status.hasInjury(Injury.BLEEDING) && Math.random() < bleedingFromFallChance) {
                            status.addInjury(Injury.BLEEDING);
                            player.sendMessage(ChatColor.RED + "Your injury has worsened... you are now bleeding.");
                        }
                    }
                    
                    // Handle Bleeding Effects
                    if (status.hasInjury(Injury.BLEEDING)) {
                         player.getWorld().spawnParticle(Particle.DUST, player.getLocation().add(0,0.5,0), 5, 0.2, 0.2, 0.2, new Particle.DustOptions(Color.RED, 1.0f));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 80L); // Tick every 4 seconds
    }

    /**
     * This is an inner class, because run reads the outer instance's statusStore, so it can only
     * be created through an InjuryManager. Its own plugin field hides the outer one.
     */
    public class BleedingTask extends BukkitRunnable {
        private final UndeadPandemic plugin;
        public BleedingTask(UndeadPandemic plugin) { this.plugin = plugin; }

        @Override
        public void run() {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (statusStore.getHealthData(player).hasInjury(Injury.BLEEDING)) {
                    player.damage(1.0);
                    player.getWorld().playEffect(player.getLocation().add(0,1,0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                }
            }
        }
    }
}
