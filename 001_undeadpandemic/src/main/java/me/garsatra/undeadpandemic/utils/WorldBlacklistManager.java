package me.garsatra.undeadpandemic.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldBlacklistManager {

    private final Plugin plugin;
    private final Set<String> restrictedWorlds;
    private final boolean isWhitelistMode;

    public WorldBlacklistManager(Plugin plugin) {
        this.plugin = plugin;
        this.restrictedWorlds = new HashSet<>();

        // Expected config structure:
        // worlds:
        //   mode: "blacklist" # or "whitelist"
        //   list:
        //     - "world_nether"
        //     - "spawn"
        List<String> configList = plugin.getConfig().getStringList("worlds.list");
        // Names are stored lower-cased so the check is case-insensitive.
        for (String world : configList) {
            restrictedWorlds.add(world.toLowerCase());
        }
        String mode = plugin.getConfig().getString("worlds.mode", "blacklist");

        // Any mode other than "whitelist", including typos, behaves as blacklist.
        this.isWhitelistMode = mode.equalsIgnoreCase("whitelist");
    }

    /**
     * Checks if the plugin is allowed to run in the player's current world.
     * @param player The player to check.
     * @return true if allowed, false if blocked.
     */
    public boolean isWorldAllowed(Player player) {
        return isWorldAllowed(player.getWorld().getName());
    }
    public boolean isWorldAllowed(World world) {
        return isWorldAllowed(world.getName());
    }

    public boolean isWorldAllowed(String worldName) {
        // Lower-cased to match the stored names, so "World_Nether" and "world_nether" are the same
        // world.
        boolean contains = restrictedWorlds.contains(worldName.toLowerCase());

        // With an empty list, whitelist mode blocks every world and blacklist mode allows every
        // one.
        if (isWhitelistMode) {
            // In Whitelist mode, ONLY allow if the world IS in the list
            return contains;
        } else {
            // In Blacklist mode, allow ONLY if the world IS NOT in the list
            return !contains;
        }
    }

    /**
     * Hook for a player in a disallowed world; currently takes no action.
     */
    public void checkWorldRestrictions(Player player) {
        if (!isWorldAllowed(player)) {
        }
    }
}
