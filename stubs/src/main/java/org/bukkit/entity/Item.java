// Stand-in for the Bukkit API's org.bukkit.entity.Item: a dropped item stack in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;

    public Item(EntityType type, Location location) { super(type, location); }
    public ItemStack getItemStack() { return stack == null ? null : stack.clone(); }
    public void setItemStack(ItemStack s) { stack = s == null ? null : s.clone(); }
}
