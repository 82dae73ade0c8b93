/*
 * Shows the premium store link. Players get a multi-line coloured block with blank spacer lines
 * and an underlined link, while any other sender, such as the console, gets the bare link on one
 * line. It returns true in both cases.
 */
package me.garsatra.undeadpandemic.commands;

import me.garsatra.undeadpandemic.utils.LanguageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PremiumCommand {
    private final LanguageManager msgManager;
    /**
     * One fixed link string used by both the player and the console output.
     */
    private final String storeLink = "https://buymeacoffee.com/examplecreator/e/000000";

    public PremiumCommand(Plugin plugin) {
        this.msgManager = new LanguageManager(plugin);
    }

    public boolean showPremiumShop(CommandSender sender) {
        if (sender instanceof Player player) {
            player.sendMessage("");
            player.sendMessage(ChatColor.GOLD + "⭐ " + ChatColor.BOLD + "UNDEAD PANDEMIC PREMIUM" + ChatColor.RESET + ChatColor.GOLD + " ⭐");
            player.sendMessage(ChatColor.YELLOW + "Get access to Blood Moons, Zombie Guts, and more!");
            player.sendMessage("");
            player.sendMessage(ChatColor.GREEN + "Click the link below to support development:");
            // The empty string makes the first + a String concatenation; two ChatColor enum
            // constants cannot be added with + on their own.
            player.sendMessage(ChatColor.AQUA + "" + ChatColor.UNDERLINE + storeLink);
            player.sendMessage("");
        } else {
            sender.sendMessage("Premium Shop Link: " + storeLink);
        }
        return true;
    }
}
