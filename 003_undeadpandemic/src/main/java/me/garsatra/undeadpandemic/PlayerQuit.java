/*
 * Drops a leaving player's entry from the plugin's shared boss bar map, which is keyed by player
 * name.
 */
package me.garsatra.undeadpandemic;

import me.garsatra.undeadpandemic.thirst.OnPlayerJoin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

    // Removes player's boss bar when they leave.
    @SuppressWarnings("deprecation")
    @EventHandler
    public void PlayerQuitBossBar(PlayerQuitEvent e) {
        Player player = e.getPlayer();

        OnPlayerJoin.getThirstBar(player);
        // The key is the player's name, so this only clears an entry stored under that same name.
        UndeadPandemic.bossBarsMap().remove(player.getName());
    }
}
