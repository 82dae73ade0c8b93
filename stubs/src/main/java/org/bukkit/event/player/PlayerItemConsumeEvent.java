// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerItemConsumeEvent: a player finishes eating or drinking.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerItemConsumeEvent extends PlayerEvent implements Cancellable {
    private ItemStack item;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerItemConsumeEvent(Player player, ItemStack item) { this(player, item, EquipmentSlot.HAND); }
    public PlayerItemConsumeEvent(Player player, ItemStack item, EquipmentSlot hand) { super(player); this.item = item; this.hand = hand; }

    /** A copy, as in Bukkit. */
    public ItemStack getItem() { return item == null ? null : item.clone(); }
    public void setItem(ItemStack item) { this.item = item; }
    public EquipmentSlot getHand() { return hand; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
