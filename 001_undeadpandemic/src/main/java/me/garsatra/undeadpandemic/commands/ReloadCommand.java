/*
 * Forwards a reload request to the undeadpandemicreload command, run as the player when they may
 * reload, or as the console sender for any non-player.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ReloadCommand {

    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    public static void initReloadCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Passes with the reload node, the wildcard, or require_perms off; otherwise the
            // method returns with no message.
            if (player.hasPermission("undeadpandemic.reload") || player.hasPermission("undeadpandemic.*") || !plugin.getConfig().getBoolean("require_perms")) {
                player.performCommand("undeadpandemicreload");
            }
        } else {
            // The console path has no permission test.
            Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "undeadpandemicreload");
        }
    }
}
