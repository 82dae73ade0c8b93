package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.guns.BuildAmmo;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Static helpers for handing out ammunition. The plugin, message lookup and logger are fetched
 * once when the class loads, so the plugin instance must already exist by then.
 */
public class GiveAmmo {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Gives the player an ammo magazine of the provided ammo type.
     * Default = Pistol ammo.
     * @param ammo The ammo type.
     * @param target The player target who is receiving the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveAmmo(Player player, String ammo, Player target, int giveAmount){
        // Default to pistol ammo when no ammo type is given.
        String ammoType = (ammo != null) ? WordUtils.capitalizeFully(ammo) : "Pistol";
        // The null default stays in place if building the ammo throws. When that happens, nothing
        // is added to the inventory.
        ItemStack newAmmo = null;
        try {
            // Create the ammo
            newAmmo = BuildAmmo.createAmmo(player, ammoType, target, giveAmount);
            // Add the ammunition to the player's inventory
            target.getInventory().addItem(newAmmo);
        } catch(Exception ex) {
            // The stack trace is written frame by frame to the plugin logger, so it lands in the
            // server log rather than on standard error.
            logger.warning("Could not create ammo.");

            for (StackTraceElement m : ex.getStackTrace()) {
                logger.warning(m.toString());
            }

            // The failure notice goes to the command sender, not the target.
            String sentCacheErrMsg = (lang.getMessage(ConfigMessage.SENT_AMMO_CACHE_ERROR) != null) ? lang.getMessage(ConfigMessage.SENT_AMMO_CACHE_ERROR) : "&4An ammunitions cache could not be sent.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentCacheErrMsg));
            return;
        }

        String sentCache = (lang.getMessage(ConfigMessage.SENT_AMMO_CACHE) != null) ? lang.getMessage(ConfigMessage.SENT_AMMO_CACHE).replace("{player}", target.getDisplayName()) : "&2" + target.getDisplayName() + " has received their ammunitions cache!";
        String receivedCache = (lang.getMessage(ConfigMessage.RECEIVED_AMMO_CACHE) != null) ? lang.getMessage(ConfigMessage.RECEIVED_AMMO_CACHE) : "&2You have received an ammunitions cache!";

        // Play the required sound/messages
        target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1f);
        // These confirmation lines sit after the try/catch, whose catch returns, so they run only
        // once the ammo was created and added.
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentCache));
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', receivedCache));
    }
}
