// Stand-in for the Bukkit API's org.bukkit.event.entity.PlayerDeathEvent: a player died.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    /**
     * Bukkit's keep-inventory, keep-level and new-exp settings are absent here.
     */
    private String deathMessage;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(player, drops, droppedExp); this.deathMessage = deathMessage;
    }

    @Override public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
}
