// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory: 36 storage slots, armour (36-39: boots..helmet), off hand (40).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    /**
     * The held slot stays 0 because there is no setHeldItemSlot, unlike Bukkit, so the main hand
     * is always storage slot 0.
     */
    private int held;

    public PlayerInventory(HumanEntity owner) { super(owner, 41, "Inventory"); }
    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    @Override protected int storageSize() { return 36; }

    private static int slot(EquipmentSlot s) {
        return switch (s) { case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD -> 39; case OFF_HAND -> 40; case HAND -> -1; };
    }
    public ItemStack getItem(EquipmentSlot s) {
        ItemStack i = getItem(s == EquipmentSlot.HAND ? held : slot(s));
        return i == null ? new ItemStack(Material.AIR) : i;
    }
    public void setItem(EquipmentSlot s, ItemStack item) { setItem(s == EquipmentSlot.HAND ? held : slot(s), item); }

    public int getHeldItemSlot() { return held; }
    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setHelmet(ItemStack i) { setItem(39, i); }
    public ItemStack getChestplate() { return getItem(38); }
    public void setChestplate(ItemStack i) { setItem(38, i); }
    public ItemStack getLeggings() { return getItem(37); }
    public ItemStack getBoots() { return getItem(36); }
}
