/*
 * Reloads the plugin's config file on command. Console senders always reload and get a log line.
 * Players reload only if they hold the reload or wildcard permission, or if require_perms is
 * false; anyone else gets a refusal message.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UndeadPandemicReload implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The logger is used only in the console branch; players get chat messages instead.
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        if(sender instanceof Player) {
            Player player = (Player) sender;
            // Setting require_perms to false opens the reload to every player, with no permission
            // check.
            if(player.hasPermission("undeadpandemic.reload") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                UndeadPandemic.getPlugin().reloadConfig();
                player.sendMessage("The UndeadPandemic config file has been reloaded.");
            } else {
                player.sendMessage("You do not have permission to use this command.");
            }
        } else {
            // Any sender that is not a player, such as the console or a command block, reloads
            // with no permission check.
            UndeadPandemic.getPlugin().reloadConfig();
            logger.info("The UndeadPandemic config file has been reloaded.");
        }
        return false;
    }
}
