// Stand-in for the Bukkit API's org.bukkit.attribute.AttributeInstance: a base value plus modifiers.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeInstance {
    private final Attribute attribute;
    private final double def;
    private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.def = base; this.base = base; }
    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double v) { base = v; }
    public double getDefaultValue() { return def; }
    public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers); }

    public void addModifier(AttributeModifier m) {
        for (AttributeModifier o : modifiers)
            if (o.getKey().equals(m.getKey())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.add(m);
    }
    public void removeModifier(AttributeModifier m) { modifiers.removeIf(o -> o.getKey().equals(m.getKey())); }

    /** Base + ADD_NUMBER, times (1 + sum of ADD_SCALAR), times each (1 + MULTIPLY_SCALAR_1). */
    public double getValue() {
        // The result is never clamped here, unlike Bukkit, which keeps an attribute's value within
        // that attribute's allowed range.
        double v = base, scalar = 1;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) v += m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scalar += m.getAmount();
        v *= scalar;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) v *= 1 + m.getAmount();
        return v;
    }
}
