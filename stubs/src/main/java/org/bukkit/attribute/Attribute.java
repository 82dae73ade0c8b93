// Stand-in for the Bukkit API's org.bukkit.attribute.Attribute: attribute kinds with their default values.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), GENERIC_MOVEMENT_SPEED(0.7), GENERIC_ATTACK_DAMAGE(2);

    private final double def;
    Attribute(double def) { this.def = def; }
    /** Stand-in helper: the default base value. */
    public double getDefaultValue() { return def; }
}
