/*
 * Enumerates the illnesses a player status can hold, pairing each constant with the readable name
 * that getDisplayName returns.
 */
package me.garsatra.undeadpandemic.health;

public enum IllnessType {
    ZOMBIE_VIRUS("Zombie Virus"),
    COLD("Common Cold"),
    FOOD_POISONING("Food Poisoning"),
    INFECTION("Infection");

    private final String displayName;

    IllnessType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
