/*
 * Holds a player's stats as public mutable fields with starting values, such as a max health of
 * 100 and empty condition and tag lists.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.ArrayList;
import java.util.List;

public class PlayerStats {

    public int maxHealth = 100;
    public double temperature = 0.0;
    public int infection = 0;
    public int fracture = 0;
    public List<String> conditions = new ArrayList<>();
    public List<String> tags = new ArrayList<>();

    public int getHealthLevel() {
        return 0;
    }

    public int getHungerLevel() {
        return 0;
    }

    public int getThirstLevel() {
        return 0;
    }
}
