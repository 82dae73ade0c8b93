/*
 * Applies ongoing health effects to each online player on every run. Bleeding deals damage with a
 * particle burst, a cold may slow the player and play a sneeze, and the zombie virus triggers
 * fever effects scaled by infection level. Statuses come from the plugin's status manager and
 * thirst drain goes through its thirst manager. Each player's pass ends by pushing their status
 * icons to the action bar.
 */
package me.garsatra.undeadpandemic.health;

import me.clip.placeholderapi.PlaceholderAPI;
import me.garsatra.undeadpandemic.UndeadPandemic;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class BleedingTask extends BukkitRunnable {

    private final UndeadPandemic plugin;

    public BleedingTask(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerStatus status = plugin.getStatusManager().getStatus(player);
            // Players with no status record are skipped entirely, including the action-bar update
            // below.
            if (status == null) continue;

            if (status.hasInjury(InjuryType.BLEEDING)) {
                handleBleeding(player);
            }

            if (status.hasIllness(IllnessType.COLD) && Math.random() < 0.10) {
               player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0));
               player.playSound(player.getLocation(), Sound.ENTITY_PANDA_SNEEZE, 0.5f, 1.2f); 
            }

            if (status.hasIllness(IllnessType.ZOMBIE_VIRUS)) {
                handleFever(player, status);
            }

            // An empty placeholder result sends nothing, so this task never clears an action bar
            // that is already showing.
            String icons = PlaceholderAPI.setPlaceholders(player, "%undeadpandemic_status_icons%");
            if (!icons.isEmpty()) {
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(icons));
            }
        }
    }

    private void handleBleeding(Player player) {
        player.damage(1.0);

        // BLOCK_MARKER needs block data, supplied here as a redstone block; 10 particles spawn one
        // block above the player's feet.
        player.getWorld().spawnParticle(
            Particle.BLOCK_MARKER, 
            player.getLocation().add(0, 1, 0), 
            10, 0.2, 0.2, 0.2, 
            Material.REDSTONE_BLOCK.createBlockData()
        );
    }

    private void handleFever(Player player, PlayerStatus status) {
        double severity = status.getInfectionLevel();

        // Without a thirst manager the fever skips the thirst drain but still shows its particles
        // and nausea.
        if (plugin.getThirstManager() != null) {
             // Fever drains one thirst; the chance grows with infection level: 0.1 at level 0,
             // 0.3 at level 50, 0.5 at level 100.
             if (Math.random() < (0.1 + (severity / 250.0))) {
                plugin.getThirstManager().replenishThirst(player, -1);
             }
        }

        if (Math.random() < 0.1) {
            player.getWorld().spawnParticle(
                Particle.ANGRY_VILLAGER, 
                player.getLocation().add(0, 1.5, 0), 
                1, 0.2, 0.2, 0.2
            );
            if (severity > 50.0) {
                player.getWorld().spawnParticle(
                    Particle.FLAME, 
                    player.getLocation().add(0, 1.2, 0), 
                    1, 0.1, 0.1, 0.1, 0.02
                );
            }
        }
        
        // Nausea needs severity above 40 and a 5% roll. For example, severity 80 can bring nausea
        // and the boiling message, while severity 60 brings nausea only.
        if (severity > 40.0 && Math.random() < 0.05) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 200, 0));
            
            if (severity > 75.0) {
                 player.sendMessage("§cYour blood is boiling... the fever is too much.");
            }
        }
    }
}
