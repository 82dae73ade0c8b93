/*
 * Reloads the plugin's main config and the shared language manager, then reports success with the
 * configured message or a fixed fallback. Any sender that is not a Player may do this. A player
 * needs undeadpandemic.reload or operator status. Reloads started outside a player are also
 * logged.
 */
package me.garsatra.undeadpandemic.commands;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ReloadConfigCommand {
    private final Plugin plugin;
    private final LanguageManager messageManager;

    public ReloadConfigCommand(Plugin plugin) {
        this.plugin = plugin;
        this.messageManager = new LanguageManager(plugin);
    }

    public boolean reloadConfig(CommandSender sender) {
        // Anything that is not a Player, including a command block, counts as console here and
        // skips the permission check.
        boolean isConsole = !(sender instanceof Player);

        if (!isConsole && !sender.hasPermission("undeadpandemic.reload") && !sender.isOp()) {
            sender.sendMessage(ChatColor.RED + messageManager.getMessage("no-permission"));
            return false;
        }

        // Reload both configs
        plugin.reloadConfig();
        // Reloads the language manager held by the plugin singleton, which is a different object
        // from the messageManager built in this class's constructor.
        UndeadPandemic.getInstance().getLanguageManager().reload();

        String reloadMessage = messageManager.getMessage("config-reload");
        // An empty string for the config-reload key falls back to the fixed success text.
        sender.sendMessage(ChatColor.GREEN + (reloadMessage.isEmpty() ? "Configuration reloaded successfully!" : reloadMessage));

        if (isConsole) {
            plugin.getLogger().info("Configuration reloaded by Console.");
        }
        return true;
    }
}
