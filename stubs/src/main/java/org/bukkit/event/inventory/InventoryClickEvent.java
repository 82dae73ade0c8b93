// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryClickEvent: a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryType.SlotType slotType;
    /**
     * Slot type and hotbar key are stored but not exposed, unlike Bukkit's getSlotType() and
     * getHotbarButton().
     */
    private final int rawSlot, hotbarKey;
    private final ClickType click;
    private final InventoryAction action;
    private ItemStack current;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot, ClickType click, InventoryAction action) {
        this(view, type, rawSlot, click, action, -1);
    }
    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int rawSlot, ClickType click, InventoryAction action, int hotbarKey) {
        super(view);
        this.slotType = type; this.rawSlot = rawSlot; this.click = click; this.action = action; this.hotbarKey = hotbarKey;
        current = rawSlot < 0 ? null : view.getItem(rawSlot);
    }

    public int getRawSlot() { return rawSlot; }
    public InventoryAction getAction() { return action; }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public boolean isShiftClick() { return click.isShiftClick(); }
    public ItemStack getCurrentItem() { return current; }
    public ItemStack getCursor() { return getView().getCursor(); }
}
