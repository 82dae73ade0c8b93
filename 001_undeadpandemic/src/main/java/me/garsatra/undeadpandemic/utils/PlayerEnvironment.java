/*
 * Estimates a player's ambient temperature from the biome name, storms and height, and fetches the
 * player's health data through the plugin's persistence layer.
 */
package me.garsatra.undeadpandemic.utils;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealthData;

import org.bukkit.entity.Player;

public class PlayerEnvironment {

    private final UndeadPandemic plugin;

    public PlayerEnvironment(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    public double getBiomeTemperature(Player player) {
        // Fallback for biomes that match none of the name checks below.
        double temp = 15.0;

        // Checks are substring matches on the biome name and the first match wins, so SNOWY_PLAINS
        // yields -5, not 20.
        String biome = player.getLocation().getBlock().getBiome().name();
        if (biome.contains("SNOWY") || biome.contains("ICE") || biome.contains("FROZEN")) {
            temp = -5.0;
        } else if (biome.contains("DESERT") || biome.contains("BADLANDS")) {
            temp = 38.0;
        } else if (biome.contains("JUNGLE")) {
            temp = 30.0;
        } else if (biome.contains("PLAINS") || biome.contains("FOREST")) {
            temp = 20.0;
        }

        if (player.getWorld().hasStorm()) {
            temp -= 7.0;
        }

        if (player.getLocation().getY() > 100) {
            // Each block above Y 100 costs 0.15; a desert at Y 140 in a storm gives 38 - 7 - 6 =
            // 25.
            temp -= (player.getLocation().getY() - 100) * 0.15;
        }

        return temp;
    }

    public PlayerHealthData getHealthData(Player player) {
        return plugin.getPersistence().getOrLoadHealth(player);
    }
}
