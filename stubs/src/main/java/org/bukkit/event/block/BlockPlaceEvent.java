// Stand-in for the Bukkit API's org.bukkit.event.block.BlockPlaceEvent: a player places a block (already set in the world).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    /**
     * The block placed against and canBuild are stored but not exposed, unlike Bukkit's
     * getBlockAgainst(), canBuild() and setBuild().
     */
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private final EquipmentSlot hand;
    private boolean canBuild, cancelled;

    public BlockPlaceEvent(Block placed, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild, EquipmentSlot hand) {
        super(placed);
        this.placedAgainst = placedAgainst; this.itemInHand = itemInHand; this.player = player; this.canBuild = canBuild; this.hand = hand;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return block; }
    public ItemStack getItemInHand() { return itemInHand; }
    public EquipmentSlot getHand() { return hand; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
