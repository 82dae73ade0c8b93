/*
 * Reloads the plugin's config when the reload command runs, and reports success with configured
 * messages that fall back to built-in English text when none is returned. A player may reload only
 * with one of two permissions, or when require_perms is false. Any other sender reloads with no
 * check, and the message goes to the plugin log. Ampersand color codes are translated on every
 * path.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class UndeadPandemicReload implements CommandExecutor {

    /**
     * These run at construction, so getPlugin must already return the plugin instance, or the
     * getLogger call below throws a NullPointerException.
     */
    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();
    ConfigManager lang = new ConfigManager(plugin);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Bukkit's getBoolean returns false for a missing key, so without require_perms in the
            // config every player passes.
            if (player.hasPermission("undeadpandemic.reload") || player.hasPermission("undeadpandemic.*") || !plugin.getConfig().getBoolean("require_perms")) {
                plugin.reloadConfig();
                String reloaded = lang.getMessage(ConfigMessage.RELOAD_CMD_SUCCESS);
                if (reloaded == null) {
                    reloaded = "The UndeadPandemic config file has been reloaded.";
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', reloaded));
            } else {
                String noPerms = lang.getMessage(ConfigMessage.CMD_NO_PERMS);
                if (noPerms == null) {
                    noPerms = "You do not have permission to use this command.";
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerms));
            }
        } else {
            String reloaded = lang.getMessage(ConfigMessage.RELOAD_CMD_SUCCESS);
            if (reloaded == null) {
                reloaded = "The UndeadPandemic config file has been reloaded.";
            }
            plugin.reloadConfig();
            logger.info(ChatColor.translateAlternateColorCodes('&', reloaded));
        }
        return false;
    }
}
