/*
 * Reports whether the premium license is active, reading the status from LicenseChecker once at
 * construction. Console senders get a one-line system-wide status. Players need
 * undeadpandemic.premium.check or operator status, and then see either a premium thank-you or the
 * free-version notice with an upgrade pointer.
 */
package me.garsatra.undeadpandemic.commands;

import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.LicenseChecker;
import me.garsatra.undeadpandemic.utils.PermissionChecker;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class IsPremiumCommand {
    /**
     * Fixed for the life of this instance, so a later license change is not reflected here.
     */
    private final boolean isPremium;
    private final PermissionChecker perms;
    private final LanguageManager msgManager;

    public IsPremiumCommand(Plugin plugin, LicenseChecker licenseChecker) {
        this.isPremium = licenseChecker.isPremium();
        this.perms = new PermissionChecker(plugin);
        this.msgManager = new LanguageManager(plugin);
    }

    public boolean showPremiumStatus(CommandSender sender) {
        if (!(sender instanceof Player)) {
            // The console sees the status without any permission check.
            sender.sendMessage("Premium status (System-wide): " + (isPremium ? "ACTIVE" : "INACTIVE"));
            return true;
        }

        Player player = (Player) sender;
        // Holding the permission or being an operator is enough on its own.
        if (!player.hasPermission("undeadpandemic.premium.check") && !player.isOp()) {
            player.sendMessage(ChatColor.RED + msgManager.getMessage("no-permission"));
            return false;
        }

        if (isPremium) {
            player.sendMessage(ChatColor.GOLD + "★ " + ChatColor.YELLOW + "You are a " +
                    ChatColor.GREEN + "PREMIUM" + ChatColor.YELLOW + " user! Thank you for your support!");
        } else {
            player.sendMessage(ChatColor.RED + "You are currently using the FREE version.");
            player.sendMessage(ChatColor.GRAY + "Upgrade at: https://www.plugin-store.example/premium/");
        }
        return true;
    }
}
