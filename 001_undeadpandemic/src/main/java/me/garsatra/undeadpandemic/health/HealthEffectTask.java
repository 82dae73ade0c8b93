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
 * Runs per scheduled tick, applying injury and illness effects and refreshing the status icons on
 * the action bar.
 */
public class HealthEffectTask extends BukkitRunnable {

    private final UndeadPandemic plugin;

    public HealthEffectTask(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerHealth data = plugin.getHealthManager().getPlayerHealth(player);
            if (data == null) continue;

            // Physical effects
            if (data.hasInjury(Injury.BLEEDING)) applyBleeding(player);
            if (data.hasCondition(Illness.COLD) && Math.random() < 0.1) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0));
                player.playSound(player.getLocation(), Sound.ENTITY_PANDA_SNEEZE, 0.5f, 1.2f);
            }
            if (data.hasCondition(Illness.ZOMBIE_VIRUS)) applyVirusEffects(player, data);

            // --- PlaceholderAPI Sync ---
            // Parse the status icons placeholder to update the ActionBar
            String statusIcons = PlaceholderAPI.setPlaceholders(player, "%undeadpandemic_status_icons%");

            if (!statusIcons.isEmpty()) {
                // Push the PAPI parsed icons to the ActionBar Manager slot
                plugin.getActionBarManager().setDisplay(
                        player,
                        ActionBarManager.DisplaySlot.STATUS_ICONS,
                        statusIcons
                );
            } else {
                plugin.getActionBarManager().setDisplay(
                        player,
                        ActionBarManager.DisplaySlot.STATUS_ICONS,
                        null
                );
            }
        }
    }

    private void applyBleeding(Player player) {
        player.damage(1.0);
        // Blood is shown as redstone-block markers about one block above the player's feet.
        player.getWorld().spawnParticle(Particle.BLOCK_MARKER, player.getLocation().add(0, 1, 0), 10,
                0.2, 0.2, 0.2, Material.REDSTONE_BLOCK.createBlockData());
    }

    private void applyVirusEffects(Player player, PlayerHealth data) {
        double fever = data.getFever();

        // 1. Chance scales with fever
        if (plugin.getInfectionHandler() != null && Math.random() < (0.10 + (fever / 250.0))) {
            plugin.getInfectionHandler().addInfection(player, 1);
        }

        // 2. Random aggression/sickness particles
        if (Math.random() < 0.1) {
            player.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, player.getLocation().add(0, 1.5, 0), 1, 0.2, 0.2, 0.2);

            if (fever > 50) {
                player.getWorld().spawnParticle(Particle.FLAME, player.getLocation().add(0, 1.2, 0), 1, 0.1, 0.1, 0.1, 0.02);
            }
        }

        // 3. Fever symptoms
        if (fever > 40 && Math.random() < 0.05) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 200, 0));
            if (fever > 75) {
                player.sendMessage("§cYour blood is boiling... the fever is too much.");
            }
        }
    }
}
