// Stand-in for the Bukkit API's org.bukkit.inventory.EquipmentSlotGroup: where an attribute modifier is active.
package org.bukkit.inventory;

/**
 * An enum of three groups here. Bukkit's EquipmentSlotGroup is a class with more groups.
 */
public enum EquipmentSlotGroup { ANY, HAND, ARMOR }
