/*
 * Handles the moon-phase subcommand for in-game players. Non-player senders are refused, and so
 * are players who lack the undeadpandemic.moonphase node and are not operators. Otherwise it
 * prints the phase name that the shared MoonPhase object reports for the player's world, plus a
 * warning line on a full moon. It returns false on either refusal and true after printing.
 */
package me.garsatra.undeadpandemic.commands;

import me.garsatra.undeadpandemic.events.MoonPhase;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MoonStageCommand {
    private final PermissionChecker perms;
    private final LanguageManager msgManager;
    private final MoonPhase moonChecker;

    /**
     * Builds its own LanguageManager from the plugin, while the MoonPhase instance comes from the
     * caller, so the phase is read from the caller's checker.
     */
    public MoonStageCommand(Plugin plugin, MoonPhase moonChecker) {
        this.perms = new PermissionChecker(plugin);
        this.msgManager = new LanguageManager(plugin);
        this.moonChecker = moonChecker;
    }

    public boolean showMoonStage(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players in-game.");
            return false;
        }

        if (!player.hasPermission("undeadpandemic.moonphase") && !player.isOp()) {
            player.sendMessage(ChatColor.RED + msgManager.getMessage("no-permission"));
            return false;
        }

        String phase = moonChecker.getPhaseName(player.getWorld());
        player.sendMessage(ChatColor.GOLD + "--- " + ChatColor.RED + "Celestial Status" + ChatColor.GOLD + " ---");
        player.sendMessage(ChatColor.YELLOW + "Current Moon Phase: " + ChatColor.WHITE + phase);
        
        // The match ignores case, so a phase name of "full moon" or "FULL MOON" also adds the
        // warning line.
        if (phase.equalsIgnoreCase("Full Moon")) {
            player.sendMessage(ChatColor.DARK_RED + "Be careful... the air feels thin tonight.");
        }

        return true;
    }
}
