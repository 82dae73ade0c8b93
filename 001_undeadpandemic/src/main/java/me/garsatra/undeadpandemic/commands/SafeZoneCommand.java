/*
 * Hands a player's safezone request to the undeadpandemicsafezone command and refuses console
 * senders with a logged warning.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SafeZoneCommand {

    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    public static void initSafezoneCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // No permission is tested here; performCommand runs the command with the player's own
            // permissions.
            player.performCommand("undeadpandemicsafezone");
        } else {
            // Shares the CMD_NO_CONSOLE_ERR key with the give command's console warning, so one
            // custom text serves both; the safezone fallback shows only when the key is absent.
            String szCmdErr = ((lang.getMessage(ConfigMessage.CMD_NO_CONSOLE_ERR)) != null) ? lang.getMessage(ConfigMessage.CMD_NO_CONSOLE_ERR) : " >>> You cannot execute the safezone command from the console.";
            logger.warning(ChatColor.translateAlternateColorCodes('&', szCmdErr));
        }
    }

}
