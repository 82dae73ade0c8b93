// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerJoinEvent: a player joined.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    public PlayerJoinEvent(Player player, String joinMessage) { super(player); this.joinMessage = joinMessage; }

    public String getJoinMessage() { return joinMessage; }
}
