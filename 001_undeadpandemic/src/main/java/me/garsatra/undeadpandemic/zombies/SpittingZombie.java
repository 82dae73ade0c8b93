/*
 * Gives one zombie a repeating ranged spit attack. The constructor reads this zombie type's
 * spitting settings from the plugin config. A timer is scheduled only when that section exists,
 * its enabled flag is true and the premium API reports premium. Every cooldown ticks, the timer
 * takes the first survival-mode player in the zombie's world within range and, if the zombie can
 * see that player, launches a tagged snowball at them. The timer cancels itself once the zombie is
 * invalid or dead.
 */
package me.garsatra.undeadpandemic.zombies;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpittingZombie {
    private final UndeadPandemic plugin;
    private final Zombie zombie;
    private final NamespacedKey spitKey;
    private boolean enabled;
    private double range;
    private double speed;
    private long cooldown; // Cooldown in ticks

    public SpittingZombie(Zombie zombie, String typeKey, UndeadPandemic plugin) {
        this.plugin = plugin;
        this.zombie = zombie;
        this.spitKey = new NamespacedKey(plugin, "is_zombie_spit");

        // Settings must load before startTask, because the timer's delay and period both come from
        // cooldown.
        loadSettings(typeKey);

        if (enabled) {
            startTask();
        }
    }

    private void loadSettings(String typeKey) {
        ConfigurationSection config = plugin.getConfig().getConfigurationSection("zombies.types." + typeKey + ".spitting_settings");

        // A missing section leaves range, speed and cooldown at zero, but no task is started in
        // that case.
        if (config == null) {
            this.enabled = false;
            return;
        }

        // Premium Check: Only active if key is true AND plugin is licensed
        this.enabled = plugin.getPremiumAPI().isPremium() && config.getBoolean("enabled", false);

        this.range = config.getDouble("range", 10.0);
        this.speed = config.getDouble("speed", 1.2);
        this.cooldown = config.getLong("cooldown", 40L); // Default 2 seconds
    }

    private void startTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Cancelling here keeps the timer from running on after the zombie is gone.
                if (!zombie.isValid() || zombie.isDead()) {
                    this.cancel();
                    return;
                }

                Player target = findTarget();
                if (target != null && zombie.hasLineOfSight(target)) {
                    fireProjectile(target);
                }
            }
        }.runTaskTimer(plugin, cooldown, cooldown);
    }

    private Player findTarget() {
        // Comparing squared distances avoids a square root; the default range of 10 is compared
        // against 100.
        return zombie.getWorld().getPlayers().stream()
                .filter(p -> p.getLocation().distanceSquared(zombie.getLocation()) <= range * range)
                .filter(p -> p.getGameMode().name().equals("SURVIVAL"))
                .findFirst()
                .orElse(null);
    }

    private void fireProjectile(Player target) {
        zombie.getWorld().playSound(zombie.getLocation(), Sound.ENTITY_LLAMA_SPIT, 1.0f, 0.5f);

        Location eye = zombie.getEyeLocation();
        // Normalizing gives a unit vector, so the launch velocity's magnitude equals speed (1.2 by
        // default).
        Vector direction = target.getEyeLocation().toVector().subtract(eye.toVector()).normalize();

        Snowball spit = zombie.launchProjectile(Snowball.class, direction.multiply(speed));
        // The byte flag under the is_zombie_spit key marks this snowball as spit in its persistent
        // data.
        spit.getPersistentDataContainer().set(spitKey, PersistentDataType.BYTE, (byte) 1);
    }
}
