/*
 * Answers permission questions for commands and medical items. Operators and holders of
 * undeadpandemic.* or undeadpandemic.admin pass every hasPermission check. The no-permission
 * message is read and colour-translated once, in the constructor.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PermissionChecker {

    private final Plugin plugin;
    private final String noPermissionMessage;

    public PermissionChecker(Plugin plugin) {
        this.plugin = plugin;
        this.noPermissionMessage = ChatColor.translateAlternateColorCodes(
                '&',
                plugin.getConfig().getString("messages.no-permission", "&cYou do not have permission to do this!")
        );
    }

    public boolean hasPermission(CommandSender sender, String node) {
        // Senders that are not players, such as the console, always pass.
        if (!(sender instanceof Player player)) return true;

        if (player.isOp()) return true;

        if (player.hasPermission("undeadpandemic.*")) return true;

        if (player.hasPermission("undeadpandemic.admin")) return true;

        return player.hasPermission(node);
    }

    public boolean hasMedicalPermission(Player player, String useNode, String applyAllNode, String itemNode) {
        // The three given nodes are tested directly; operators and the wildcard or admin nodes
        // still pass through the final hasPermission call.
        return player.hasPermission(useNode)
                || player.hasPermission(applyAllNode)
                || player.hasPermission(itemNode)
                || hasPermission(player, "undeadpandemic.medical.use.all");
    }

    public boolean hasAnyPermission(CommandSender sender, String node1, String node2) {
        return hasPermission(sender, node1) || hasPermission(sender, node2);
    }

    public boolean checkPermission(CommandSender sender, String node) {
        if (hasPermission(sender, node)) return true;
        // The message is sent only on failure, so callers can simply stop when this returns false.
        sender.sendMessage(noPermissionMessage);
        return false;
    }

    public boolean hasThirstBypass(Player player) {
        // Unlike hasPermission, this applies no operator or wildcard shortcut.
        return player.hasPermission("undeadpandemic.bypass.thirst");
    }
}
