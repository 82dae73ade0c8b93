// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerBucketFillEvent: a player fills a bucket from a block.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketFillEvent extends PlayerEvent implements Cancellable {
    /**
     * Clicked block, face and bucket are stored but not exposed, unlike Bukkit's
     * getBlockClicked(), getBlockFace() and getBucket().
     */
    private final Block block, blockClicked;
    private final BlockFace blockFace;
    private final Material bucket;
    private final EquipmentSlot hand;
    private ItemStack itemStack;
    private boolean cancelled;

    /** itemInHand is the resulting (filled) item. */
    public PlayerBucketFillEvent(Player player, Block block, Block blockClicked, BlockFace blockFace, Material bucket, ItemStack itemInHand, EquipmentSlot hand) {
        super(player);
        this.block = block; this.blockClicked = blockClicked; this.blockFace = blockFace; this.bucket = bucket; this.itemStack = itemInHand; this.hand = hand;
    }

    public Block getBlock() { return block; }
    public EquipmentSlot getHand() { return hand; }
    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
