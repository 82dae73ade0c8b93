/*
 * Lists the injuries a player's health record can hold, each with a readable label.
 */
package me.garsatra.undeadpandemic.health;

public enum Injury {
    BROKEN_LEG("Broken Leg"),
    BLEEDING("Bleeding"),
    DEEP_WOUND("Deep Wound"),
    FRACTURE("Fracture");

    private final String label;

    Injury(String label) {
        this.label = label;
    }

    public String getLabel() { return label; }
}
