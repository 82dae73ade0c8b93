// Stand-in for the Bukkit API's org.bukkit.event.entity.PlayerDeathEvent: a player died.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    private String deathMessage;
    private boolean keepInventory, keepLevel;
    private int newExp, newLevel, newTotalExp;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(player, drops, droppedExp); this.deathMessage = deathMessage;
    }

    @Override public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
    public boolean getKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keep) { keepInventory = keep; }
    public boolean getKeepLevel() { return keepLevel; }
    public void setKeepLevel(boolean keep) { keepLevel = keep; }
    public int getNewExp() { return newExp; }
    public void setNewExp(int exp) { newExp = exp; }
    public int getNewLevel() { return newLevel; }
    public void setNewLevel(int level) { newLevel = level; }
    public int getNewTotalExp() { return newTotalExp; }
    public void setNewTotalExp(int exp) { newTotalExp = exp; }
}
