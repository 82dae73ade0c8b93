/*
 * Derives the moon phase from a world's total tick count by treating each 24000 ticks as one day
 * and cycling through eight phases, starting at full moon.
 */
package me.garsatra.undeadpandemic.events;

import org.bukkit.World;

public class MoonPhaseChecker {

    public boolean isFullMoon(World world) {
        return getMoonPhaseIndex(world) == 0;
    }

    private int getMoonPhaseIndex(World world) {
        // For example, a full time of 100000 gives day 4, index 4 and "New Moon". A negative full
        // time would give a negative index, which falls through to "Unknown".
        long dayCount = world.getFullTime() / 24000L;
        return (int) (dayCount % 8);
    }

    public String getMoonPhase(World world) {
        int phase = getMoonPhaseIndex(world);
        return switch (phase) {
            case 0 -> "Full Moon";
            case 1 -> "Waning Gibbous";
            case 2 -> "Third Quarter";
            case 3 -> "Waning Crescent";
            case 4 -> "New Moon";
            case 5 -> "Waxing Crescent";
            case 6 -> "First Quarter";
            case 7 -> "Waxing Gibbous";
            default -> "Unknown";
        };
    }
}
