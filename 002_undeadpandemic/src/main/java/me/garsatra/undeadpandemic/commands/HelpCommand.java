/*
 * Prints the plugin's command usage list in chat to a player who runs help, and logs a warning
 * instead when the sender is not a player. The shared static fields are set when the class first
 * loads, and the message lookup and logger both come from the plugin handle.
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

public class HelpCommand {
    /**
     * Static fields initialise top to bottom, so plugin must stay declared before lang and logger,
     * which read it.
     */
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * cmd, label and args are never read, so the same list is shown whatever follows the command.
     */
    public static void initHelpCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(sender instanceof Player) {
            Player player = (Player) sender;

            // The empty lines set the usage block apart from earlier chat.
            player.sendMessage("");
            player.sendMessage(ChatColor.YELLOW + "----------  " + ChatColor.BLUE + "[UndeadPandemic COMMANDS]" + ChatColor.YELLOW + " ----------");
            player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic help");
            player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic " + ChatColor.RED + "<give|info|help|keycard|reload>");
            player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic give " + ChatColor.RED + "<PLAYER_NAME> <ammo|firstaid|weapon> <item_name> [item_quantity]");
            player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic keycard" + ChatColor.RED + "<cut> <X Co-ordinate> <Y Co-ordinate> <Z Co-ordinate> [keycard_description] [uses: #] [quantity]");
            player.sendMessage("");
            player.sendMessage(ChatColor.DARK_PURPLE + "/safezone build");
            player.sendMessage(ChatColor.DARK_PURPLE + "/safezone destroy");
            player.sendMessage(ChatColor.DARK_PURPLE + "/safezone info");
            player.sendMessage(ChatColor.DARK_PURPLE + "/safezone plots " + ChatColor.LIGHT_PURPLE + "<give|take> <PLAYER_NAME> <quantity>");
            player.sendMessage("");
            player.sendMessage(ChatColor.YELLOW + "WIKI: https://docs.plugin-wiki.example/getting-started/undeadpandemic");
            player.sendMessage("");
            player.sendMessage("-----------------------------------------------------");
        } else {
            // The console message comes from the language config, with built-in text used when
            // that key returns null; '&' colour codes are still translated although the text goes
            // to the log.
            String helpCmdErr = lang.getMessage(ConfigMessage.CMD_NO_CONSOLE_ERR);
            if (helpCmdErr == null) {
                helpCmdErr = "You cannot execute the help command from the console.";
            }
            logger.warning(ChatColor.translateAlternateColorCodes('&', helpCmdErr));
        }
    }
}
