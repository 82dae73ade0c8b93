/*
 * Derives the moon phase from the world's full time: every 24000-tick day advances the phase index
 * by one and wraps after 8, with index 0 treated as the full moon.
 */
package me.garsatra.undeadpandemic.events;

import org.bukkit.World;

public class MoonPhase {

    public boolean isFullMoon(World world) {
        return getPhaseIndex(world) == 0;
    }

    private int getPhaseIndex(World world) {
        // Minecraft moon cycle is 8 phases
        return (int) ((world.getFullTime() / 24000L) % 8);
    }

    public String getPhaseName(World world) {
        return switch (getPhaseIndex(world)) {
            case 0 -> "Full Moon";
            case 1 -> "Waning Gibbous";
            case 2 -> "Third Quarter";
            case 3 -> "Waning Crescent";
            case 4 -> "New Moon";
            case 5 -> "Waxing Crescent";
            case 6 -> "First Quarter";
            case 7 -> "Waxing Gibbous";
            // Reached only if the index falls outside 0..7; for example, a negative full time
            // gives a negative remainder in Java.
            default -> "Unknown";
        };
    }
}
