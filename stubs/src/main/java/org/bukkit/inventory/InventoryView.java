// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView: an open window (top inventory, the player's own, a title).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;
    private ItemStack cursor;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title;
    }
    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public ItemStack getCursor() { return cursor; }
    public void setCursor(ItemStack item) { cursor = item; }
    /** Raw slots: the top inventory's first, then the bottom's. */
    public ItemStack getItem(int rawSlot) {
        // The offset is applied only here. Bukkit reorders player slots so the hotbar comes last.
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(rawSlot - top.getSize());
    }
    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) top.setItem(rawSlot, item); else bottom.setItem(rawSlot - top.getSize(), item);
    }
}
