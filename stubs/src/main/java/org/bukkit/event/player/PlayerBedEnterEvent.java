// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerBedEnterEvent: a player tries to enter a bed.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    public enum BedEnterResult { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM }

    /**
     * Bed and result are stored but not exposed, unlike Bukkit's getBed() and getBedEnterResult().
     */
    private final Block bed;
    private final BedEnterResult result;
    private boolean cancelled;

    public PlayerBedEnterEvent(Player player, Block bed, BedEnterResult result) { super(player); this.bed = bed; this.result = result; }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
