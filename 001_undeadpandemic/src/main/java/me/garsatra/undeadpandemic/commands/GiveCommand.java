/*
 * Routes the give subcommand for first aid items and torches. initGiveCommands first tests the
 * player's world against blacklist or whitelist mode. It then resolves the target with getTarget
 * and the quantity with getAmount, and hands off to giveFirstAidCmd or giveTorch, which test
 * permissions again before calling GiveFirstAid or GiveItem. Console senders can at most get a
 * warning logged. Each message comes from the language config, falls back to built-in text when
 * the key returns null, and has its '&' colour codes translated.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GiveCommand {

    /**
     * Set when the class loads, so UndeadPandemic.getPlugin() must already return the plugin by
     * then, because the next two lines call methods on it.
     */
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Expected arguments are <x> <player> <item> [kind] [amount]. Without an item, or without the
     * kind that firstaid needs, the player is shown help.
     */
    public static void initGiveCommands(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            String currentWorld = player.getLocation().getWorld().toString();
            BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
            // When neither side of the test below holds, for example whitelist mode with an
            // unlisted world, the method returns without sending anything to the player.
            boolean useWhitelist = BlacklistedWorld.whitelisted();
            // In whitelist mode the listed worlds are allowed, otherwise they are excluded
            if ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || ((useWhitelist && isBlacklisted.getIsBlacklisted()))) {
                // For example "give p" (2 args) or "give p firstaid" shows help, while "give p
                // torch" goes on and gives an amount of 1.
                if (args.length < 3 || (args.length == 3 && args[2].equalsIgnoreCase("firstaid"))) {
                    // performCommand takes the command without its leading slash.
                    player.performCommand("undeadpandemic help");
                } else {
                    // Gives the sender when args[1] names no online player, and null only if the
                    // lookup throws.
                    Player target = getTarget(args, sender);
                    // A bad quantity is reported to the target rather than the sender, and the
                    // amount stays 1.
                    int giveAmount = getAmount(args, target);
                    // Any item word other than firstaid or torch falls through both branches with
                    // no reply.
                    if (args[2].equalsIgnoreCase("firstaid")) {
                        // With require_perms false this passes for everyone; giveFirstAidCmd
                        // repeats the same test.
                        if (!(player.hasPermission("undeadpandemic.firstaid.give") || player.hasPermission("undeadpandemic.*")) && (plugin.getConfig().getBoolean("require_perms"))) {
                            noPermsError(player);
                        } else {
                            // args[3] is required here; "give p firstaid" with only three
                            // arguments was shown help above.
                            giveFirstAidCmd(player, args[3], target, giveAmount);
                        }
                    } else if (args[2].equalsIgnoreCase("torch")) {
                        // This gate accepts undeadpandemic.items.use, but giveTorch then tests
                        // undeadpandemic.use, so with require_perms on a player needs both nodes
                        // or the wildcard.
                        if (!(player.hasPermission("undeadpandemic.items.use") || player.hasPermission("undeadpandemic.*")) && (plugin.getConfig().getBoolean("require_perms"))) {
                            noPermsError(player);
                        } else {
                            giveTorch(player, target, giveAmount);
                        }
                    }
                }
            }
        } else if (cmd.getName().equalsIgnoreCase("undeadpandemic") || cmd.getName().equalsIgnoreCase("undead")) {
            if (args.length == 0) {
                String helpCmdErr = lang.getMessage(ConfigMessage.CMD_NO_CONSOLE_ERR);
                if (helpCmdErr == null) {
                    helpCmdErr = "You cannot execute the help command from the console.";
                }
                logger.warning(ChatColor.translateAlternateColorCodes('&', helpCmdErr));
            }
        }
    }

    /**
     * Item names match case-insensitively: antibiotics or abx, bandage, adrenaline or adm or adx,
     * and kit. An unknown name such as "gauze" sends INVALID_FIRST_AID_KIT with {kit} replaced by
     * that name.
     */
    public static void giveFirstAidCmd(Player player, String firstAidKit, Player target, int giveAmount) {
        if (!(player.hasPermission("undeadpandemic.firstaid.give") || player.hasPermission("undeadpandemic.*")) && (plugin.getConfig().getBoolean("require_perms"))) {
            String noPermErr = ((lang.getMessage(ConfigMessage.CMD_NO_PERMS)) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to give out first aid equipment.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
        } else if (firstAidKit.equalsIgnoreCase("antibiotics") || firstAidKit.equalsIgnoreCase("abx")) {
            GiveFirstAid.giveAbx(player, target, giveAmount);
        } else if (firstAidKit.equalsIgnoreCase("bandage")) {
            GiveFirstAid.giveBandage(player, target, giveAmount);
        } else if (firstAidKit.equalsIgnoreCase("adrenaline") || firstAidKit.equalsIgnoreCase("adm") || firstAidKit.equalsIgnoreCase("adx")) {
            GiveFirstAid.giveAdrenaline(player, target, giveAmount);
        } else if (firstAidKit.equalsIgnoreCase("kit")) {
            GiveFirstAid.giveKit(player, target, giveAmount);
        } else {
            String invalidKitErr = lang.getMessage(ConfigMessage.INVALID_FIRST_AID_KIT);
            if (invalidKitErr == null) {
                invalidKitErr = "&4" + firstAidKit + " is not a valid item.";
            } else {
                invalidKitErr = invalidKitErr.replace("{kit}", firstAidKit);
            }
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidKitErr));
        }
    }

    /**
     * Tests undeadpandemic.use or the wildcard unless require_perms is false. It reuses the
     * CMD_NO_PERMS key, so the torch-specific text shows only when that key is absent.
     */
    public static void giveTorch(Player player, Player target, int giveAmount) {
        if (!(player.hasPermission("undeadpandemic.use") || player.hasPermission("undeadpandemic.*")) && (plugin.getConfig().getBoolean("require_perms"))) {
            String noPermErr = ((lang.getMessage(ConfigMessage.CMD_NO_PERMS)) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to use a torch.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
        } else {
            GiveItem.giveTorch(player, target, giveAmount);
        }
    }

    /**
     * If args[1] is missing or names no online player, the target falls back to the sender rather
     * than to null. The catch only runs when the lookup throws.
     */
    public static Player getTarget(String[] args, CommandSender sender) {
        Player target = null;
        try {
            // Bukkit.getPlayer gives null for a name that is not online, and null fails the
            // instanceof test. So "give ghost torch" targets the sender, who is looked up again by
            // name rather than cast.
            target = (args.length > 1 && Bukkit.getPlayer(args[1]) instanceof Player) ? Bukkit.getPlayer(args[1]) : Bukkit.getPlayer(sender.getName());
        } catch (Exception ex) {
            String plyrNotOnline = lang.getMessage(ConfigMessage.PLAYER_NOT_ONLINE);
            if (plyrNotOnline == null) {
                plyrNotOnline = "&1" + args[1] + " is not online.";
            } else {
                plyrNotOnline = plyrNotOnline.replace("{player}", args[1]);
            }
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plyrNotOnline));
        }
        return target;
    }

    /**
     * The amount comes from the last argument only when there are exactly 4 arguments for a torch
     * or 5 arguments, otherwise it is 1. For example, "give p firstaid kit 3" gives 3, while
     * "give p torch 3" reads "3" from index 3.
     */
    public static Integer getAmount(String[] args, Player player) {
        // amount starts at 1, so a failed parse leaves that default in place. For example "give p
        // firstaid kit" has 4 args and is not a torch, so amountArg stays "1".
        int amount = 1;
        String amountArg = "1";
        if (args.length == 4 && args[2].equalsIgnoreCase("torch")) {
            amountArg = args[3];
        } else if (args.length == 5) {
            amountArg = args[4];
        }
        try {
            // Text such as "three" makes Integer.valueOf throw and lands in the catch; a parsed
            // value is returned with no bounds applied.
            amount = (amountArg != null) ? Integer.valueOf(amountArg) : 1;
        } catch (Exception ex) {
            String giveAmtCmdErr = lang.getMessage(ConfigMessage.CMD_GIVE_PARAM_ERR);
            if (giveAmtCmdErr == null) {
                giveAmtCmdErr = "&4An invalid quantity value was provided in the give command.";
            }
            logger.warning(ChatColor.translateAlternateColorCodes('&', giveAmtCmdErr));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', giveAmtCmdErr));
        }
        return amount;
    }

    public static void noPermsError(Player player) {
        String noPermErr = ((lang.getMessage(ConfigMessage.CMD_NO_PERMS)) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to use this command.";
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
    }
}
