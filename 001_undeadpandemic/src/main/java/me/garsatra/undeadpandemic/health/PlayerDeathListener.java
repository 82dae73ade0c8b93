/*
 * On player death, clears every Illness and Injury on the player's health record. It then calls
 * the infection handler's reinfect, if a handler is set, and logs the reset. Nothing happens when
 * the record is null.
 */
package me.garsatra.undeadpandemic.health;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {
    private final UndeadPandemic plugin;

    public PlayerDeathListener(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        PlayerHealth status = plugin.getConditionManager().getHealthData(player);

        if (status != null) {
            // Remove all conditions and injuries
            for (Illness condition : Illness.values()) {
                // Each enum constant is checked first and removed only when present.
                if (status.hasCondition(condition)) {
                    status.removeCondition(condition);
                }
            }

            for (Injury injury : Injury.values()) {
                if (status.hasInjury(injury)) {
                    status.removeInjury(injury);
                }
            }
            
            // Called after the clearing loops, so whatever reinfect sets on the player is not
            // wiped by them.
            if (plugin.getInfectionHandler() != null) {
                plugin.getInfectionHandler().reinfect(player);
            }
            
            plugin.getLogger().info("Reset health status for " + player.getName() + " due to death.");
        }
    }
}
