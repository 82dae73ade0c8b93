/*
 * Saves a leaving player's health data and, when a temperature manager exists, unloads the player
 * from it.
 */
package me.garsatra.undeadpandemic.utils;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final UndeadPandemic plugin;
    private final HealthDataManager playerData;

    public PlayerQuitListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.playerData = plugin.getHealthDataManager();
    }

    /**
     * MONITOR runs after every other quit handler, so changes those handlers make to the player's
     * record are included in the save.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        playerData.savePlayer(player);

        if (plugin.getTemperatureManager() != null) {
            plugin.getTemperatureManager().unloadPlayer(player);
        }
    }
}
