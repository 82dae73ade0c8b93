// Stand-in for the Bukkit API's org.bukkit.attribute.AttributeModifier: a keyed amount applied to an attribute.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }

    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;
    /**
     * Stored but never read; Bukkit exposes it through getSlotGroup.
     */
    private final EquipmentSlotGroup slot;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
        this.key = key; this.amount = amount; this.operation = operation; this.slot = slot;
    }
    public NamespacedKey getKey() { return key; }
    public String getName() { return key.getKey(); }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }
    @Override public String toString() { return "AttributeModifier{" + key + "," + amount + "," + operation + "}"; }
}
