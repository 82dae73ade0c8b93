/*
 * Gives one zombie a ranged attack. The constructor reads zombies.types.<type>.spitting_settings
 * and starts a repeating task only when the section exists, the plugin's feature toggle is on and
 * enabled is true. Every cooldown ticks, the task picks a survival-mode player within range in the
 * zombie's world and checks line of sight. It then launches a snowball toward the player's eyes,
 * tagged with a byte under the is_zombie_spit key. The task cancels itself once the zombie is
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

public class ZombieSpit {
    private final UndeadPandemic plugin;
    private final Zombie zombie;
    private final NamespacedKey spitKey;
    private boolean enabled;
    private double range;
    private double speed;
    private long cooldown;

    public ZombieSpit(Zombie zombie, String zombieType, UndeadPandemic plugin) {
        this.plugin = plugin;
        this.zombie = zombie;
        this.spitKey = new NamespacedKey(plugin, "is_zombie_spit");
        loadSettings(zombieType);
        if (enabled) {
            scheduleSpit();
        }
    }

    private void loadSettings(String zombieType) {
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection("zombies.types." + zombieType + ".spitting_settings");
        if (settings == null) {
            this.enabled = false;
            return;
        }

        this.enabled = plugin.getFeatureToggle().isEnabled() && settings.getBoolean("enabled", false);
        this.range = settings.getDouble("range", 10.0);
        this.speed = settings.getDouble("speed", 1.2);
        // Cooldown is both the first delay and the period, in ticks; 40 means every 2 seconds at
        // 20 ticks per second.
        this.cooldown = settings.getLong("cooldown", 40L);
    }

    private void scheduleSpit() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Without this check the timer would keep running after the zombie is gone.
                if (!zombie.isValid() || zombie.isDead()) {
                    this.cancel();
                    return;
                }

                Player target = findTarget();
                if (target != null && zombie.hasLineOfSight(target)) {
                    spit(target);
                }
            }
        }.runTaskTimer(plugin, cooldown, cooldown);
    }

    /**
     * Squared distance avoids a square root: range 10 accepts a squared distance up to 100.
     * Searching only the zombie's own world also keeps distanceSquared from being called across
     * worlds, where it throws. The first match in list order wins, not the nearest player.
     */
    private Player findTarget() {
        return zombie.getWorld().getPlayers().stream()
                .filter(player -> player.getLocation().distanceSquared(zombie.getLocation()) <= range * range)
                .filter(player -> player.getGameMode().name().equals("SURVIVAL"))
                .findFirst()
                .orElse(null);
    }

    private void spit(Player target) {
        zombie.getWorld().playSound(zombie.getLocation(), Sound.ENTITY_LLAMA_SPIT, 1.0f, 0.5f);

        Location eyeLocation = zombie.getEyeLocation();
        // The unit direction times speed sets the launch velocity, so speed 1.2 gives 1.2 blocks
        // per tick.
        Vector direction = target.getEyeLocation().toVector().subtract(eyeLocation.toVector()).normalize();

        Snowball spit = zombie.launchProjectile(Snowball.class, direction.multiply(speed));

        spit.getPersistentDataContainer().set(spitKey, PersistentDataType.BYTE, (byte) 1);
    }
}
