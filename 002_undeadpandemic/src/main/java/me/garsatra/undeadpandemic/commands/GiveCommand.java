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

/**
 * Entry point for the give sub-commands. Expected argument layout: args[0] "give", args[1] player
 * name, args[2] category, args[3] item name, and args[4] an optional quantity.
 */
public class GiveCommand {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Method to handle the {@code give} command and sub-commands.
     * @param sender The command sender.
     * @param cmd The command.
     * @param label The command label.
     * @param args The command arguments.
     */
    public static void initGiveCommands(CommandSender sender, Command cmd, String label, String[] args){
        // Check if the sender is a player and not the console.
        if(sender instanceof Player){
            Player player = (Player) sender;
            // Check the world setting to ensure the UndeadPandemic plugin is enabled for the world the player is in.
            String currentWorld = player.getLocation().getWorld().toString();
            // The blacklist is looked up by the world's toString() text, not by its bare name.
            BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);

            // In a blacklisted world the command does nothing and sends no reply.
            if(!isBlacklisted.getIsBlacklisted()) {
                // Without a category, or without the item name that every category but torch
                // needs, the player is shown help by running the command as that player.
                if (args.length < 3 || (args.length == 3 && !args[2].equalsIgnoreCase("torch"))) {
                    player.performCommand("undeadpandemic help");
                } else {
                    // Determine the target player.
                    Player target = getTarget(args, sender);

                    // The quantity is parsed before a category branch runs. A bad quantity is
                    // reported, and the give still goes ahead with 1.
                    int giveAmount = getAmount(args, target);

                    // [ GIVE AMMO CACHE ]
                    if (args[2].equalsIgnoreCase("ammo")) {
                        // Ensure the player has permission to provide ammunition caches.
                        if (!player.hasPermission("undeadpandemic.weapons.give") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
                            noPermsError(player);
                        } else {
                            // The ammo type is taken from args[3], so this branch needs at least
                            // four arguments.
                            giveAmmoCmd(player, args[3], target, giveAmount);
                        }
                    }

                    // [ GIVE WEAPONS ]
                    else if (args[2].equalsIgnoreCase("weapon")) {
                        // Ensure the player has permission to provide weapons.
                        if (!player.hasPermission("undeadpandemic.weapons.give") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
                            noPermsError(player);
                        } else {
                            giveWeaponCmd(player, args[3], target, giveAmount);
                        }
                    }

                    // [ GIVE FIRST AID EQUIPMENT ]
                    else if (args[2].equalsIgnoreCase("firstaid")) {
                        // Ensure the player has permission to provide mediPacks.
                        if (!player.hasPermission("undeadpandemic.firstaid.give") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
                            // giveFirstAidCmd repeats this same permission check, so the sender
                            // passes it twice.
                            noPermsError(player);
                        } else {
                            giveFirstAidCmd(player, args[3], target, giveAmount);
                        }
                    }

                    // [ GIVE TORCH ]
                    else if (args[2].equalsIgnoreCase("torch")) {
                        // Ensure the player has permission to provide torches.
                        if (!player.hasPermission("undeadpandemic.items.use") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
                            // This branch checks undeadpandemic.items.use, while giveTorch checks
                            // undeadpandemic.use. A sender without the wildcard needs both nodes.
                            noPermsError(player);
                        } else {
                            giveTorch(player, target, giveAmount);
                        }
                    }
                }
            }

            //------------------------------------------------------------------
            // Command sent from the console
            //------------------------------------------------------------------
        } else if(cmd.getName().equalsIgnoreCase("undeadpandemic") || cmd.getName().equalsIgnoreCase("undead")) {
            // From the console, only the no-argument case gives output, and it goes to the log as
            // a warning. Any other console arguments do nothing.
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
     * Gives an ammo magazine to the provided player.
     * @param player The player who sent the command.
     * @param ammo The ammo type.
     * @param target The target player who is to receive the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveAmmoCmd(Player player, String ammo, Player target, int giveAmount){
        // Weapons count as enabled unless the key exists and is false, so a missing enable_weapons
        // key means enabled. Ammo is gated by the weapons switch.
        if(plugin.getConfig().contains("enable_weapons") && !plugin.getConfig().getBoolean("enable_weapons")) {
            String weaponsDisabledMsg = lang.getMessage(ConfigMessage.WEAPONS_DISABLED) != null ? lang.getMessage(ConfigMessage.WEAPONS_DISABLED) : "&eWeapons are disabled.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', weaponsDisabledMsg));
        } else {
            GiveAmmo.giveAmmo(player, ammo, target, giveAmount);
        }
    }

    /**
     * Gives a weapon to the provided player.
     * @param player The player who sent the command.
     * @param weapon The weapon to give.
     * @param target The target player who is to receive the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveWeaponCmd(Player player, String weapon, Player target, int giveAmount){
        // Determine that weapons are enabled on the server.
        if(plugin.getConfig().contains("enable_weapons") && !plugin.getConfig().getBoolean("enable_weapons")) {
            String weaponsDisabled = lang.getMessage(ConfigMessage.WEAPONS_DISABLED) != null ? lang.getMessage(ConfigMessage.WEAPONS_DISABLED) : "&eWeapons are disabled.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', weaponsDisabled));
        } else {
            // Any exception thrown while giving the weapon is caught here. The error text goes to
            // the target, not to the sender.
            try {
                GiveWeapon.giveWeapon(player, weapon, target, giveAmount);
            } catch (Exception ex) {
                String weaponCacheErrMsg = (lang.getMessage(ConfigMessage.SENT_WEAPONS_CACHE_ERROR) != null) ? lang.getMessage(ConfigMessage.SENT_WEAPONS_CACHE_ERROR) : "&4A weapons cache could not be sent.";
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', weaponCacheErrMsg));
            }
        }
    }

    /**
     * Gives the player a first aid item.
     * @param player The player who sent the command.
     * @param firstAidKit The first aid kit.
     * @param target The target player who is to receive the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveFirstAidCmd(Player player, String firstAidKit, Player target, int giveAmount){
        // Ensure the player has permission to provide mediPacks.
        if (!player.hasPermission("undeadpandemic.firstaid.give") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
            // This is the second permission check, so the method can also be called directly
            // without the one in initGiveCommands.
            String noPermErr = (lang.getMessage(ConfigMessage.CMD_NO_PERMS) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to give out first aid equipment.";

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
        } else {
            // Provide antibiotics
            if (firstAidKit.equalsIgnoreCase("antibiotics") || firstAidKit.equalsIgnoreCase("abx")) {
                GiveFirstAid.giveAbx(player, target, giveAmount);
            }

            // Provide a bandage
            else if (firstAidKit.equalsIgnoreCase("bandage")) {
                GiveFirstAid.giveBandage(player, target, giveAmount);
            }

            // Provide adrenaline
            else if (firstAidKit.equalsIgnoreCase("adrenaline") || firstAidKit.equalsIgnoreCase("adm") || firstAidKit.equalsIgnoreCase("adx")) {
                GiveFirstAid.giveAdrenaline(player, target, giveAmount);
            }

            // Provide a first aid kit
            else if (firstAidKit.equalsIgnoreCase("kit")) {
                GiveFirstAid.giveKit(player, target, giveAmount);
            }

            else {
                String invalidKitErr = (lang.getMessage(ConfigMessage.INVALID_FIRST_AID_KIT) != null) ? lang.getMessage(ConfigMessage.INVALID_FIRST_AID_KIT).replace("{kit}", firstAidKit) : "&4" + firstAidKit + " is not a valid item.";
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidKitErr));
            }
        }
    }

    /**
     * Gives a light source to the provided player.
     * @param player The player who sent the command.
     * @param target The target player who is to receive the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveTorch(Player player, Player target, int giveAmount){
        // Ensure the player has permission to use a light source.
        if (!player.hasPermission("undeadpandemic.use") && !player.hasPermission("undeadpandemic.*") && plugin.getConfig().getBoolean("require_perms")) {
            // The no-permission text reuses the same CMD_NO_PERMS key; only the fallback wording
            // differs.
            String noPermErr = (lang.getMessage(ConfigMessage.CMD_NO_PERMS) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to use a torch.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
        } else {
            GiveItem.giveTorch(player, target, giveAmount);
        }
    }





    //------------------------------------------------------------------
    // Helper Methods
    //------------------------------------------------------------------

    /**
     * Method to determine the target player from the command, if no player was defined then default to the player executing the command.
     * @param args The command arguments.
     * @param sender The command sender.
     * @return The player who exists at the location defined from the command arguments.
     */
    public static Player getTarget(String[] args, CommandSender sender){
        Player target = null;
        try {
            // If args[1] names an online player, that player is the target. Otherwise the sender's
            // own name is looked up, so giving to oneself is the default.
            target = (args.length > 1 && Bukkit.getPlayer(args[1]) instanceof Player) ? Bukkit.getPlayer(args[1]) : Bukkit.getPlayer(sender.getName());
        } catch(Exception ex){
            // Only reached when the lookup throws. target is then still null when returned.
            String plyrNotOnline = lang.getMessage(ConfigMessage.PLAYER_NOT_ONLINE).replace("{player}", args[1]);
            if (plyrNotOnline == null) {
                plyrNotOnline = "&1" + args[1] + " is not online.";
            }

            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plyrNotOnline));
        }

        return target;
    }

    /**
     * A method built to determine what will be the quantity of items provided to the player.
     * @param args The command arguments.
     * @param player The player who sent the command.
     * @return The amount of items to give.
     */
    public static Integer getAmount(String[] args, Player player){
        // The quantity defaults to 1 when no quantity argument is present or when parsing fails.
        int amount = 1;
        String getAmount = "1";

        // Four arguments for a torch, which takes no item name: the quantity is read from the
        // fourth.
        if(args.length == 4 && args[2].equalsIgnoreCase("torch")) {
            getAmount = args[3];
        }
        // Five arguments: the quantity is read from the fifth.
        else if(args.length == 5) {
            getAmount = args[4];
        }

        try {
            // Integer.valueOf rejects non-numeric text such as "ten" and throws. Zero and negative
            // values are accepted, because there is no range check here.
            amount = (getAmount != null) ? Integer.valueOf(getAmount) : 1;
        } catch(Exception ex){
            String giveAmtCmdErr = lang.getMessage(ConfigMessage.CMD_GIVE_PARAM_ERR);
            if (giveAmtCmdErr == null) {
                giveAmtCmdErr = "&4An invalid quantity value was provided in the give command.";
            }
            // The same error is written to the server log and to the player.
            logger.warning(ChatColor.translateAlternateColorCodes('&', giveAmtCmdErr));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', giveAmtCmdErr));
        }

        return amount;
    }


    /**
     * Shared no-permission reply for the category branches in initGiveCommands.
     */
    public static void noPermsError(Player player){
        String noPermErr = (lang.getMessage(ConfigMessage.CMD_NO_PERMS) != null) ? lang.getMessage(ConfigMessage.CMD_NO_PERMS) : "&5You do not have permission to use this command.";
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermErr));
    }
}
