// Stand-in for the Bukkit API's org.bukkit.Effect: world effects (only recorded by the stand-in World).
package org.bukkit;

public enum Effect { STEP_SOUND, SMOKE, MOBSPAWNER_FLAMES, EXTINGUISH }
