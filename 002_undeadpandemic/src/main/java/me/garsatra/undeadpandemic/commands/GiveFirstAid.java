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

/**
 * Builds first aid items and adds them to the target's inventory. Each item is given only if its
 * config section exists.
 */
public class GiveFirstAid {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Gives antibiotics to the target player.
     * @param player The player who sent the command.
     * @param target The player receiving the item.
     */
    public static void giveAbx(CommandSender player, Player target, int giveAmount) {
        // Without a health.items.antibiotics entry, nothing is built and the sender gets an error
        // instead.
        if (abxIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createAbx(player, target, giveAmount);
            // Add the medi pack to the player's inventory.
            target.getInventory().addItem(mediPack);

            // The amount is inserted as decimal text, so giving 3 fills {amount} with "3" and the
            // fallback reads "(x3)".
            String sentAbx = (lang.getMessage(ConfigMessage.SENT_ABX) != null) ?
                    lang.getMessage(ConfigMessage.SENT_ABX).replace("{player}", target.getDisplayName()).replace("{amount}", new StringBuilder().append(giveAmount).toString())
                    : "&2" + target.getDisplayName()  + " has received their antibiotics (x" + giveAmount + ")!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAbx));
        } else {
            String sentAbxErr = (lang.getMessage(ConfigMessage.SENT_ABX_ERR) != null) ?
                    lang.getMessage(ConfigMessage.SENT_ABX_ERR).replace("{player}", target.getDisplayName())
                    : "&4Antibiotics could not be sent to " + target.getDisplayName() + ".";
            // Of the first aid items, only antibiotics logs a missing-config note to the console.
            logger.info("The 'Antibiotics' item does not exist in config.yml. Please refer to the UndeadPandemic Documentation.");
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAbxErr));
        }
    }

    /**
     * Gives bandages to the target player.
     * @param player The player who sent the command.
     * @param target The player receiving the item.
     */
    public static void giveBandage(CommandSender player, Player target, int giveAmount) {
        if (bandageIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createBandage(player, target, giveAmount);

            // Add the medi pack to the player's inventory.
            target.getInventory().addItem(mediPack);

            // The placeholders {player} and {amount} are substituted in the configured text; the
            // fallback builds the same sentence directly.
            String sentBandagesMsg = (lang.getMessage(ConfigMessage.SENT_BANDAGES) != null) ?
                    lang.getMessage(ConfigMessage.SENT_BANDAGES).replace("{player}", target.getDisplayName()).replace("{amount}", new StringBuilder().append(giveAmount).toString())
                    : "&2" + target.getDisplayName() + " has received their bandage(s) (x" + giveAmount + ")!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentBandagesMsg));
        } else {
            String sentBandagesErrMsg = (lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR) != null) ?
                    lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR).replace("{player}", target.getDisplayName()) :
                    "&4Bandage(s) could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentBandagesErrMsg));
        }
    }

    /**
     * Gives adrenaline to the target player.
     * @param player The player who sent the command.
     * @param target The player receiving the item.
     */
    public static void giveAdrenaline(CommandSender player, Player target, int giveAmount) {
        if (adrenalineIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createAdrenaline(player, target, giveAmount);

            // Add the medi pack to the player's inventory.
            target.getInventory().addItem(mediPack);

            String sentAdxMsg = (lang.getMessage(ConfigMessage.SENT_ADX) != null) ? lang.getMessage(ConfigMessage.SENT_ADX).replace("{player}", target.getDisplayName()).replace("{amount}", new StringBuilder().append(giveAmount).toString()) : "&2" + target.getDisplayName() + " has received their adrenaline (x" + giveAmount + ")!";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAdxMsg));
        } else {
            String sentAdxErrMsg = (lang.getMessage(ConfigMessage.SENT_ADX_ERR) != null) ? lang.getMessage(ConfigMessage.SENT_ADX_ERR).replace("{player}", target.getDisplayName()) : "&4Adrenaline could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAdxErrMsg));
        }
    }

    /**
     * Gives a first aid kit to the target player.
     * @param player The player who sent the command.
     * @param target The player receiving the item.
     */
    public static void giveKit(CommandSender player, Player target, int giveAmount) {
        // The kit sends no chat confirmation on success. On failure, the only output is a log
        // warning.
        if (kitIsValid()) {
            ItemStack mediPack = BuildFirstAidItem.createKit(player, target, giveAmount);

            // Add the medi pack to the player's inventory.
            target.getInventory().addItem(mediPack);
        } else {
            logger.warning("Could not give a first aid kit.");
        }
    }




    //------------------------------------------------------------------
    // Validations
    // -----------------------------------------------------------------

    /**
     * Ensures the required data is present in config.yml for the 'Antibiotics' item.
     * @return True if the item is configured correctly.
     */
    public static boolean abxIsValid(){
        // contains with ignoreDefault false also counts values supplied by the config defaults,
        // not only those written in config.yml.
        return plugin.getConfig().contains("health.items.antibiotics", false);
    }

    /**
     * Ensures the required data is present in config.yml for the 'Bandage' item.
     * @return True if the item is configured correctly.
     */
    public static boolean bandageIsValid(){
        return plugin.getConfig().contains("health.items.bandage", false);
    }

    /**
     * Ensures the required data is present in config.yml for the 'Adrenaline' item.
     * @return True if the item is configured correctly.
     */
    public static boolean adrenalineIsValid(){
        return plugin.getConfig().contains("health.items.adrenaline", false);
    }

    /**
     * Ensures the required data is present in config.yml for the 'First Aid Kit' item.
     * @return True if the item is configured correctly.
     */
    public static boolean kitIsValid(){
        return plugin.getConfig().contains("health.items.first_aid_kit", false);
    }

}
