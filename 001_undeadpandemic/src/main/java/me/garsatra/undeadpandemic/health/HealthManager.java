/*
 * Stores injuries on per-player health records from ConditionManager. Heavy falls add a broken leg
 * plus bleeding, and zombie hits can cause bleeding. A 40-tick repeating task then applies the
 * injuries each cycle: bleeding deals damage and shows particles, and a broken leg refreshes
 * slowness. The constructor starts that task, so creating an instance schedules it at once. The
 * public add and remove methods fetch the record and change it; MedicalItemsManager's cures go
 * through them.
 */
package me.garsatra.undeadpandemic.health;

import java.util.Random;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.ConditionManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class HealthManager implements Listener {
    private final Plugin plugin;
    private final ConditionManager statusStore;
    private final Random random = new Random();
    private BukkitTask tickTask;

    public HealthManager(UndeadPandemic plugin, ConditionManager statusStore) {
        this.plugin = plugin;
        this.statusStore = statusStore;
        startTicking();
    }

    @EventHandler(ignoreCancelled = true)
    public void onFall(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        double threshold = plugin.getConfig().getDouble("health.injuries.broken-leg.fall-damage-threshold", 10.0);
        // Uses the final damage after armor and other modifiers, and compares with >=. With the
        // default of 10, a fall whose final damage is exactly 10 (five hearts) qualifies.
        if (event.getFinalDamage() >= threshold) {
            addInjury(player, Injury.BROKEN_LEG);
            addInjury(player, Injury.BLEEDING);
            player.sendMessage(ChatColor.RED + "You broke your leg and started bleeding from the fall!");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onZombieHit(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getDamager() instanceof Zombie)) return;
        // Configurable chance of starting a bleed from zombie attacks
        double chance = plugin.getConfig().getDouble("health.injuries.bleeding-from-zombie.hit-chance", 0.2);
        // nextDouble is in [0,1), so a chance of 0.2 succeeds about one hit in five, and any value
        // of 1 or more always succeeds.
        if (random.nextDouble() < chance) {
            addInjury(player, Injury.BLEEDING);
            player.sendMessage(ChatColor.RED + "You are bleeding from a zombie attack!");
        }
    }

    public PlayerHealth getPlayerHealth(Player player) {
        return statusStore.getHealthData(player);
    }

    public void addInjury(Player player, Injury injury) {
        PlayerHealth status = statusStore.getHealthData(player);
        status.addInjury(injury);
    }

    public void removeInjury(Player player, Injury injury) {
        PlayerHealth status = statusStore.getHealthData(player);
        status.removeInjury(injury);
    }

    public void addCondition(Player player, Illness illness) {
        PlayerHealth status = statusStore.getHealthData(player);
        status.addCondition(illness);
    }

    public void removeCondition(Player player, Illness illness) {
        PlayerHealth status = statusStore.getHealthData(player);
        status.removeCondition(illness);
    }

    private void startTicking() {
        // Cancels a previously scheduled task so a second call does not leave two timers applying
        // damage twice.
        if (tickTask != null) tickTask.cancel();
        tickTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                PlayerHealth health = statusStore.getHealthData(p);
                // bleeding periodic damage
                if (health.hasInjury(Injury.BLEEDING)) {
                    // 0.5 damage every 40 ticks works out to 0.25 per second, so one heart (2.0)
                    // is lost in four cycles, or 8 seconds.
                    p.damage(0.5);
                    p.getWorld().spawnParticle(Particle.BLOCK, p.getLocation().add(0, 0.5, 0), 5, 0.1, 0.1, 0.1, Material.REDSTONE_BLOCK.createBlockData());
                }
                // broken leg debuff refresh
                if (health.hasInjury(Injury.BROKEN_LEG)) {
                    // Slowness amplifier 1 (level II) for 40 ticks, which equals the period, so it
                    // is renewed as it runs out and fades within one cycle after the injury is
                    // removed.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 1, false, false));
                }
            }
        }, 0L, 40L);
    }
}
