/*
 * Prints the plugin's credits, version and wiki line, as coloured chat lines with blank spacers
 * for a player or as plain log lines for the console.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class InfoCommand {

    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * cmd, label and args are never read, so any arguments are ignored and every sender of one
     * kind gets the same output.
     */
    public static void initInfoCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Empty messages serve as blank spacer lines between the chat entries.
            player.sendMessage("");
            player.sendMessage(ChatColor.YELLOW + "----------  " + ChatColor.BLUE + "[UndeadPandemic INFO]" + ChatColor.YELLOW + " ----------");
            player.sendMessage("");
            player.sendMessage(ChatColor.YELLOW + "UndeadPandemic was created by PlagueSmith.");
            player.sendMessage("");
            // getDescription reads the plugin's plugin.yml, so the version shown follows that
            // file.
            player.sendMessage(ChatColor.YELLOW + "Version " + plugin.getDescription().getVersion());
            player.sendMessage("");
            player.sendMessage(ChatColor.YELLOW + "WIKI: https://docs.undeadpandemic.example/");
            player.sendMessage("");
            player.sendMessage("-----------------------------------------------------");
        } else {
            // Console output goes out at info level with no colour codes.
            logger.info("------------ UndeadPandemic Plugin Info ------------");
            logger.info("");
            logger.info("UndeadPandemic was created by PlagueSmith.");
            logger.info("");
            logger.info("Version " + plugin.getDescription().getVersion());
            logger.info("");
            logger.info("WIKI: https://docs.undeadpandemic.example/");
            logger.info("");
            logger.info("------------ [END] UndeadPandemic Plugin Info [END] ------------");
        }
    }
}
