/*
 * Puts configured first aid items into a target player's inventory and reports the result to the
 * sender. Each give method first asks its matching IsValid method whether the item's section
 * exists in the plugin config. It then builds the stack through BuildFirstAidItem with the
 * requested amount, adds it to the target's inventory, and sends a message with {player} and
 * {amount} filled in. When the section is missing the sender gets an error message instead, except
 * for the kit, which only logs a warning.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.firstaidkit.BuildFirstAidItem;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class GiveFirstAid {

    /**
     * Set at class load, so UndeadPandemic.getPlugin() must already return the plugin.
     */
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * The sender is only a CommandSender and receives just the messages, while target must be an
     * online Player whose inventory is changed.
     */
    public static void giveAbx(CommandSender player, Player target, int giveAmount) {
        if (abxIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createAbx(giveAmount);
            target.getInventory().addItem(mediPack);
            String sentAbx = ((lang.getMessage(ConfigMessage.SENT_ABX)) != null) ? lang.getMessage(ConfigMessage.SENT_ABX).replace("{player}", target.getDisplayName()).replace("{amount}", "" + giveAmount) : "&2" + target.getDisplayName() + " has received their antibiotics (x" + giveAmount + ")!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAbx));
        } else {
            String sentAbxErr = ((lang.getMessage(ConfigMessage.SENT_ABX_ERR)) != null) ? lang.getMessage(ConfigMessage.SENT_ABX_ERR).replace("{player}", target.getDisplayName()) : "&4Antibiotics could not be sent to " + target.getDisplayName() + ".";
            // Only the antibiotics failure also writes a line to the server log.
            logger.info("The 'Antibiotics' item does not exist in config.yml. Please refer to the UndeadPandemic Documentation.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAbxErr));
        }
    }

    public static void giveBandage(CommandSender player, Player target, int giveAmount) {
        if (bandageIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createBandage(giveAmount);
            target.getInventory().addItem(mediPack);
            String sentBandagesMsg = lang.getMessage(ConfigMessage.SENT_BANDAGES);
            if (sentBandagesMsg == null) {
                sentBandagesMsg = "&2" + target.getDisplayName() + " has received their bandage(s) (x" + giveAmount + ")!";
            } else {
                sentBandagesMsg = sentBandagesMsg.replace("{player}", target.getDisplayName()).replace("{amount}", "" + giveAmount);
            }
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentBandagesMsg));
        } else {
            // The error text fills only {player}, so an {amount} placeholder in that message stays
            // as written.
            String sentBandagesErrMsg = ((lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR)) != null) ? lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR).replace("{player}", target.getDisplayName()) : "&4Bandage(s) could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentBandagesErrMsg));
        }
    }

    public static void giveAdrenaline(CommandSender player, Player target, int giveAmount) {
        if (adrenalineIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createAdrenaline(giveAmount);
            target.getInventory().addItem(mediPack);
            String sentAdxMsg = ((lang.getMessage(ConfigMessage.SENT_ADX)) != null) ? lang.getMessage(ConfigMessage.SENT_ADX).replace("{player}", target.getDisplayName()).replace("{amount}", "" + giveAmount): "&2" + target.getDisplayName() + " has received their adrenaline (x" + giveAmount + ")!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAdxMsg));
        } else {
            String sentAdxErrMsg = ((lang.getMessage(ConfigMessage.SENT_ADX_ERR)) != null) ? lang.getMessage(ConfigMessage.SENT_ADX_ERR).replace("{player}", target.getDisplayName()) : "&4Adrenaline could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAdxErrMsg));
        }
    }

    /**
     * A successful kit hand-out sends no message, and a missing section is only logged, so the
     * sender gets no reply either way.
     */
    public static void giveKit(CommandSender player, Player target, int giveAmount) {
        if (kitIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createKit(giveAmount);
            target.getInventory().addItem(mediPack);
        } else {
            logger.warning("Could not give a first aid kit.");
        }
    }

    public static boolean abxIsValid() {
        // With ignoreDefault false, contains also counts a key present only in the default
        // configuration, so a default entry makes the item valid even when config.yml lacks it.
        return plugin.getConfig().contains("health.items.antibiotics", false);
    }

    public static boolean bandageIsValid() {
        return plugin.getConfig().contains("health.items.bandage", false);
    }

    public static boolean adrenalineIsValid() {
        return plugin.getConfig().contains("health.items.adrenaline", false);
    }

    public static boolean kitIsValid() {
        return plugin.getConfig().contains("health.items.first_aid_kit", false);
    }

}
