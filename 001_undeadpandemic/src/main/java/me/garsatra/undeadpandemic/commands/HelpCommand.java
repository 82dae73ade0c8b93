/*
 * Prints the plugin's help menu. It shows a header with the upper-cased plugin name and version,
 * then author and support lines. After that come the help command and only those other commands
 * whose permission the sender holds.
 */
package me.garsatra.undeadpandemic.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class HelpCommand {
    private final Plugin plugin;

    public HelpCommand(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Accepts any sender, including the console, and always returns true.
     */
    public boolean showPluginInfo(CommandSender sender) {

        String name = plugin.getName();
        String version = plugin.getDescription().getVersion();
        String author = "ExampleAuthor";
        String website = "www.plugin-support.example";

        sender.sendMessage(ChatColor.GOLD + "---- " + ChatColor.BOLD + name.toUpperCase() + ChatColor.RESET + ChatColor.GOLD + " v" + version + " ----");
        sender.sendMessage(ChatColor.YELLOW + "Author: " + ChatColor.AQUA + author);
        sender.sendMessage(ChatColor.YELLOW + "Support: " + ChatColor.BLUE + website);
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "Available Commands:");

        sender.sendMessage(ChatColor.LIGHT_PURPLE + "/up " + ChatColor.YELLOW + "help " +
                ChatColor.WHITE + "- Show this help menu.");

        // Each optional command line is gated by its own single permission node, checked
        // separately from the others.
        if (sender.hasPermission("undeadpandemic.reload")) {
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "/up " + ChatColor.YELLOW + "reload " +
                    ChatColor.WHITE + "- Reload configuration files.");
        }

        if (sender.hasPermission("undeadpandemic.give")) {
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "/up " + ChatColor.YELLOW + "give " +
                    ChatColor.AQUA + "<player> <item> [qty] " + ChatColor.WHITE + "- Grant items.");
        }

        if (sender.hasPermission("undeadpandemic.moonphase")) {
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "/up " + ChatColor.YELLOW + "moonphase " +
                    ChatColor.WHITE + "- Check the Blood Moon status.");
        }

        sender.sendMessage(ChatColor.GOLD + "-----------------------------");

        return true;
    }
}
