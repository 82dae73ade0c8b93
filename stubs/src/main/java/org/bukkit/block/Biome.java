// Stand-in for the Bukkit API's org.bukkit.block.Biome: biome names (a world's default is PLAINS).
package org.bukkit.block;

public enum Biome {
    PLAINS, SUNFLOWER_PLAINS, FOREST, BIRCH_FOREST, DARK_FOREST, TAIGA, SNOWY_TAIGA, SNOWY_PLAINS, SNOWY_BEACH,
    ICE_SPIKES, FROZEN_RIVER, FROZEN_OCEAN, DESERT, BADLANDS, SAVANNA, JUNGLE, SWAMP, RIVER, OCEAN, BEACH,
    MEADOW, NETHER_WASTES, THE_END
}
