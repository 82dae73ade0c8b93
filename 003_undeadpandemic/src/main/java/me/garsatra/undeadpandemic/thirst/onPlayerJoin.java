/*
 * Starts thirst tracking when a player joins a world where it is enabled. The experience level
 * serves as the thirst value, seeded to 80 for players at level 0, and a repeating task lowers it
 * by one every 90 seconds. Creative and spectator players are skipped on each cycle. Warnings are
 * sent at 50 and 25, and low values add nausea and damage. The consume and respawn listeners raise
 * or reset this same value.
 */
package me.garsatra.undeadpandemic.thirst;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class onPlayerJoin implements Listener {

    @EventHandler
    public void initThirst(PlayerJoinEvent e) {
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        String currentWorld = e.getPlayer().getLocation().getWorld().toString();

        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            boolean enableThirst = UndeadPandemic.getPlugin().getConfig().getBoolean("enable_thirst");
            if (enableThirst) {
                final Player player = e.getPlayer();
                // Progress toward the next level is cleared, so only the level number carries
                // meaning.
                player.setExp(0);
                // Only a level below 1 is seeded, so a returning player keeps the thirst they left
                // with.
                if (player.getLevel() < 1) {
                    player.setLevel(80);
                }
                int dehydrationRate = 90;  // Time in seconds

                // 90 seconds at 20 ticks per second gives 1800 ticks, used as both the initial
                // delay and the period.
                long dehydrationTicks = Math.round(dehydrationRate * 20);  // Time in ticks

                // Each join starts its own repeating task, which ends once this player has left.
                // The first drop comes one full interval after joining.
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        // The lookup by UUID is compared by identity, so the task also stops if
                        // that UUID now maps to another Player object, not only when it maps to
                        // none.
                        if (Bukkit.getPlayer(player.getUniqueId()) != player) {
                            cancel();
                            return;
                        }
                        if (!player.getGameMode().equals(GameMode.CREATIVE) && !player.getGameMode().equals(GameMode.SPECTATOR)) {
                            int currentThirst = player.getLevel();
                            int newThirstLevel = currentThirst - 1;
                            if (newThirstLevel < 0) {
                                newThirstLevel = 0;
                            }
                            player.setLevel(newThirstLevel);
                            // Each warning fires only on the tick where the value lands exactly on
                            // 50 or 25.
                            if (newThirstLevel == 50) {
                                player.sendMessage("You're getting thirsty.");
                            }
                            else if (newThirstLevel == 25) {
                                player.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "You're getting thirsty!");
                            }
                            else if (newThirstLevel <= 5 && !player.hasPotionEffect(PotionEffectType.CONFUSION)) {
                                player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 600, 10));
                                double newHealth = player.getHealth();
                                try {
                                    if (player.getHealth() < 1) {
                                        newHealth = 1;
                                    } else if (player.getHealth() > 20) {
                                        newHealth = 20;
                                    }
                                    player.setHealth(newHealth - 1);
                                }
                                catch (IllegalArgumentException ex) {
                                    logger.warning("[UndeadPandemic] Could not update player health.");
                                }
                                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "DEHYDRATION HAS MADE YOU CONFUSED. DRINK SOMETHING, NOW!");
                            }
                            else if (newThirstLevel <= 0) {
                                player.setHealth(0);
                                player.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "You died of thirst! Dummy.");
                            }
                        }
                    }
                }.runTaskTimer(UndeadPandemic.getPlugin(), dehydrationTicks, dehydrationTicks);
            }
        }
    }
}
