// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory: a fixed array of item slots.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder; this.title = title; this.items = new ItemStack[size];
    }
    public InventoryHolder getHolder() { return holder; }
    /** Stand-in helper: the title the inventory was created with (shown by its InventoryView). */
    public String getTitle() { return title; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.getType().isAir() ? null : item; }
    public ItemStack[] getContents() { return items.clone(); }
    public void clear() { for (int i = 0; i < items.length; i++) items[i] = null; }
    public void clear(int slot) { items[slot] = null; }
    public boolean isEmpty() {
        for (ItemStack s : items) if (s != null) return false;
        return true;
    }
    /** Slots addItem may fill, in order (all slots here). */
    protected int storageSize() { return items.length; }
    public int first(Material m) {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == m) return i;
        return -1;
    }
    public boolean contains(Material m) { return first(m) >= 0; }

    /** Merges into similar stacks, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < stacks.length; a++) {
            ItemStack in = stacks[a];
            // A null element fails here with a NullPointerException, where Bukkit documents an
            // IllegalArgumentException.
            int amount = in.getAmount(), max = in.getMaxStackSize();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = items[i];
                if (s != null && s.isSimilar(in) && s.getAmount() < max) {
                    int n = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + n);
                    amount -= n;
                }
            }
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (items[i] == null) {
                    ItemStack s = in.clone();
                    s.setAmount(Math.min(amount, max));
                    amount -= s.getAmount();
                    items[i] = s;
                }
            }
            if (amount > 0) { ItemStack rest = in.clone(); rest.setAmount(amount); left.put(a, rest); }
        }
        return left;
    }
}
