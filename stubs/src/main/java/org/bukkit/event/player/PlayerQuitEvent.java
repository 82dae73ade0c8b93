// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerQuitEvent: a player left.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    private String quitMessage;

    public PlayerQuitEvent(Player player, String quitMessage) { super(player); this.quitMessage = quitMessage; }

    public String getQuitMessage() { return quitMessage; }
}
