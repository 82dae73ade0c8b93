/*
 * Holds one player's health and combat state: illness and injury sets, thirst, kill and headshot
 * counts, exposure and an infection level. Callers change it through setters and add/remove
 * methods, and only the infection level is clamped. isHealthy and clearAll read or reset the sets
 * and infection together.
 */
package me.garsatra.undeadpandemic.health;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayerStatus {

    private UUID playerUUID;

    /**
     * Sets keep one entry per type, so adding the same illness twice stores it once, and removing
     * an absent one does nothing.
     */
    private Set<IllnessType> illnesses = new HashSet<>();
    private Set<InjuryType> injuries = new HashSet<>();

    private int thirst = 100;
    private int kills;
    private int headshots;
    private double infectionLevel = 0.0; // 0 = healthy, clamped to 100
    private double exposure = 0.0;

    /**
     * Leaves the UUID null until setPlayerUUID is called.
     */
    public PlayerStatus() {}

    public PlayerStatus(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    // Getters/Setters
    public int getThirst() { return thirst; }
    /**
     * No range check here, unlike infection.
     */
    public void setThirst(int thirst) { this.thirst = thirst; }

    public int getKills() { return kills; }
    public void setKills(int kills) { this.kills = kills; }

    public int getHeadshots() { return headshots; }
    public void setHeadshots(int headshots) { this.headshots = headshots; }

    public double getExposure() {
        return this.exposure; 
    }

    public void setExposure(double exposure) {
        this.exposure = exposure; 
    }

    // Illness handling
    public boolean hasIllness(IllnessType illness) {
        return illnesses.contains(illness);
    }

    public void addIllness(IllnessType illness) {
        illnesses.add(illness);
    }

    public void removeIllness(IllnessType illness) {
        illnesses.remove(illness);
    }

    // Injury handling
    public boolean hasInjury(InjuryType injury) {
        return injuries.contains(injury);
    }

    public void addInjury(InjuryType injury) {
        injuries.add(injury);
    }

    public void removeInjury(InjuryType injury) {
        injuries.remove(injury);
    }

    // Infection
    public double getInfectionLevel() { return infectionLevel; }
    public void setInfectionLevel(double infectionLevel) {
        // Clamps into 0..100, so 120 becomes 100 and -5 becomes 0.
        this.infectionLevel = Math.max(0.0, Math.min(100.0, infectionLevel));
    }
    public boolean isInfected() {
        return infectionLevel > 0.0;
    }

    public boolean isHealthy() {
        // Thirst, exposure and counters do not affect health.
        return illnesses.isEmpty() && injuries.isEmpty() && infectionLevel <= 0.0;
    }

    /**
     * Exposure, kills and headshots are kept.
     */
    public void clearAll() {
        injuries.clear();
        illnesses.clear();
        infectionLevel = 0.0;
        thirst = 100;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public void setPlayerUUID(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }
}
