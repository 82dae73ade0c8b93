/*
 * Decides whether the plugin acts in a world, by name, using worlds.list from config as either a
 * whitelist or a blacklist according to worlds.mode. Names are compared without regard to case,
 * and the config is read once, at construction.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldFilter {
    private final Plugin plugin;
    private final Set<String> worlds;
    private final boolean whitelistMode;

    public WorldFilter(Plugin plugin) {
        this.plugin = plugin;
        this.worlds = new HashSet<>();
        List<String> raw = this.plugin.getConfig().getStringList("worlds.list");
        // Stored lower-case to match the lookup in isWorldNameAllowed
        for (String name : raw) {
            worlds.add(name.toLowerCase());
        }
        // Any mode other than whitelist, in any case, acts as a blacklist; blacklist is also the
        // default.
        String mode = this.plugin.getConfig().getString("worlds.mode", "blacklist");
        this.whitelistMode = mode.equalsIgnoreCase("whitelist");
    }

    public boolean isPlayerWorldAllowed(Player player) {
        return isWorldNameAllowed(player.getWorld().getName());
    }

    public boolean isWorldAllowed(World world) {
        return isWorldNameAllowed(world.getName());
    }

    public boolean isWorldNameAllowed(String worldName) {
        String key = worldName.toLowerCase();
        // Example: with the list [world_nether] in blacklist mode, World is allowed and
        // World_Nether is not; whitelist mode reverses this.
        boolean inList = worlds.contains(key);

        // An empty list allows every world in blacklist mode and no world in whitelist mode.
        if (whitelistMode) {
            return inList;
        }
        return !inList;
    }

    public void checkWorldAccess(Player player) {
        if (!isPlayerWorldAllowed(player)) {
            return;
        }
    }
}
