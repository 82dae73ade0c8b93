/*
 * Lists the illnesses a player's health record can hold, each with a readable label.
 */
package me.garsatra.undeadpandemic.health;

public enum Illness {
    ZOMBIE_VIRUS("Zombie Virus"),
    COLD("Common Cold"),
    FOOD_POISONING("Food Poisoning"),
    INFECTION("Infection");

    private final String label;

    Illness(String label) {
        this.label = label;
    }

    public String getLabel() { return label; }
}
