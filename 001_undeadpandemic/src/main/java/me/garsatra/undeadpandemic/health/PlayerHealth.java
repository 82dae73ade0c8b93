/*
 * Holds one player's health state: sets of illnesses and injuries, thirst, fever, wetness, and
 * zombie kill and headshot counters, plus the owner's UUID. The health effect and temperature
 * tasks read and change these sets through the has, add and remove methods. Fever is the only
 * value range-checked on set, while the other setters store whatever they are given.
 */
package me.garsatra.undeadpandemic.health;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayerHealth {

    private UUID owner;
    /**
     * HashSet means adding an illness twice keeps one entry, and removing one not held does
     * nothing; injuries behave the same.
     */
    private Set<Illness> conditions = new HashSet<>();
    private Set<Injury> injuries = new HashSet<>();
    /**
     * Thirst starts full at 100 and reset() returns it there, but setThirst does not clamp.
     */
    private int thirst = 100;
    private int zombieKills = 0;
    private int zombieHeadshots = 0;
    private double fever = 0.0;
    private double wetness = 0.0;

    /**
     * Leaves owner null until setOwner is called.
     */
    public PlayerHealth() {}

    public PlayerHealth(UUID owner) {
        this.owner = owner;
    }

    // --- Thirst ---
    public int getThirst() { return thirst; }
    public void setThirst(int thirst) { this.thirst = thirst; }

    // --- Zombie Kills ---
    public int getZombieKills() { return zombieKills; }
    public void setZombieKills(int zombieKills) { this.zombieKills = zombieKills; }

    public int getZombieHeadshots() { return zombieHeadshots; }
    public void setZombieHeadshots(int zombieHeadshots) { this.zombieHeadshots = zombieHeadshots; }

    public double getWetness() { return wetness; }
    public void setWetness(double wetness) { this.wetness = wetness; }

    // --- Illnesses ---
    public boolean hasCondition(Illness illness) {
        return conditions.contains(illness);
    }

    public void addCondition(Illness illness) {
        conditions.add(illness);
    }

    public void removeCondition(Illness illness) {
        conditions.remove(illness);
    }

    // --- Injuries ---
    public boolean hasInjury(Injury injury) {
        return injuries.contains(injury);
    }

    public void addInjury(Injury injury) {
        injuries.add(injury);
    }

    public void removeInjury(Injury injury) {
        injuries.remove(injury);
    }

    // --- Fever / Zombie Virus ---
    public double getFever() { return fever; }

    /**
     * For example, 130 stores 100 and -5 stores 0. The cap keeps the virus infection chance in
     * HealthEffectTask at 0.50 or below.
     */
    public void setFever(double level) {
        // Clamped to 0..100
        this.fever = Math.max(0, Math.min(100, level));
    }

    public boolean hasFever() {
        // Because setFever never stores a negative, this is true for any fever that is not exactly
        // zero.
        return this.fever > 0;
    }

    // --- State Checks ---
    public boolean isRecovered() {
        // Wetness and the kill counters are not checked here.
        return conditions.isEmpty() && injuries.isEmpty() && fever <= 0;
    }

    // --- Resetting ---
    public void reset() {
        // The kill counters and wetness survive a reset, and so does the owner.
        injuries.clear();
        conditions.clear();
        fever = 0.0;
        thirst = 100;
    }

    public UUID getOwner() { return owner; }
    public void setOwner(UUID owner) { this.owner = owner; }
}
