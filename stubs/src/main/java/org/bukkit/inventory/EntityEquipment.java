// Stand-in for the Bukkit API's org.bukkit.inventory.EntityEquipment: a mob's worn/held items and drop chances
// (for a player it reads and writes the player's inventory).
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;

public class EntityEquipment {
    private final PlayerInventory inventory;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    /**
     * Drop chances are stored but never read. There is no getter and no death drop, so unlike on a
     * server the values have no effect.
     */
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    public EntityEquipment(PlayerInventory inventory) { this.inventory = inventory; }

    public ItemStack getItem(EquipmentSlot s) {
        if (inventory != null) return inventory.getItem(s);
        ItemStack i = items.get(s);
        return i == null ? new ItemStack(Material.AIR) : i;
    }
    public void setItem(EquipmentSlot s, ItemStack i) {
        if (inventory != null) inventory.setItem(s, i);
        else if (i == null || i.getType().isAir()) items.remove(s);
        else items.put(s, i);
    }
    public void setDropChance(EquipmentSlot s, float c) {
        if (inventory != null) throw new IllegalArgumentException("Cannot set drop chance for a player");
        dropChances.put(s, c);
    }

    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
    public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
    public void setHelmet(ItemStack i) { setItem(EquipmentSlot.HEAD, i); }
    public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
    public void setChestplate(ItemStack i) { setItem(EquipmentSlot.CHEST, i); }
    public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
    public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
    public void setItemInMainHandDropChance(float c) { setDropChance(EquipmentSlot.HAND, c); }
    public void setHelmetDropChance(float c) { setDropChance(EquipmentSlot.HEAD, c); }
    public void setChestplateDropChance(float c) { setDropChance(EquipmentSlot.CHEST, c); }
    public void setLeggingsDropChance(float c) { setDropChance(EquipmentSlot.LEGS, c); }
    public void setBootsDropChance(float c) { setDropChance(EquipmentSlot.FEET, c); }
}
