/*
 * On join, a player with undeadpandemic.updates or undeadpandemic.*, or any player when
 * require_perms is false, starts a version lookup through UpdateChecker. When the fetched version
 * string differs from the plugin's own version, ignoring case, the player gets two chat messages.
 */
package me.garsatra.undeadpandemic;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class checkUpdatesOnJoin implements Listener {
    @EventHandler
    public void showUpdatesOnJoin(PlayerJoinEvent e) {
        JavaPlugin plugin = (JavaPlugin) UndeadPandemic.getPlugin();
        Player player = e.getPlayer();
        if (player.hasPermission("undeadpandemic.updates") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
            new UpdateChecker(plugin, 95385).getVersion(version -> {
                String thisVersion = plugin.getDescription().getVersion();
                // Only string inequality is tested, so any mismatch is reported as an update,
                // whether the fetched version is older or newer.
                if (!thisVersion.equalsIgnoreCase(version)) {
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "[UndeadPandemic] UPDATE FOUND! Version " + version + " is now available!");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "[UndeadPandemic] You are using version " + thisVersion + ".");
                }
            });
        }
    }
}
