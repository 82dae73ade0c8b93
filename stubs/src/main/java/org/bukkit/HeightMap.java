// Stand-in for the Bukkit API's org.bukkit.HeightMap: which blocks count for "highest block".
package org.bukkit;

public enum HeightMap { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, WORLD_SURFACE, OCEAN_FLOOR }
