package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.guns.BuildWeapon;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Builds a named weapon and gives it to the target, with a chime and chat confirmations.
 */
public class GiveWeapon {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Gives a weapon to the target player.
     * @param player The player who sent the command.
     * @param weapon The weapon to give.
     * @param target The player receiving the item.
     * @param giveAmount The quantity of items to give.
     */
    public static void giveWeapon(Player player, String weapon, Player target, int giveAmount){
        // The lowercased name is used for validation, for building, and in the not-registered
        // message.
        String selectedWeapon = weapon.toLowerCase();
        boolean weaponValid = BuildWeapon.weaponIsValid(selectedWeapon);

        if(weaponValid){
            // giveAmount is passed to the builder. A single addItem call follows, so the quantity
            // is carried by the built stack.
            ItemStack newGun = BuildWeapon.createWeapon(selectedWeapon, target, giveAmount);

            // Add the weapon to the target player's inventory.
            target.getInventory().addItem(newGun);

            // Assign fetched and build messages to be sent to the target and the command sender.
            String sentWeaponCache = (lang.getMessage(ConfigMessage.SENT_WEAPONS_CACHE) != null) ? lang.getMessage(ConfigMessage.SENT_WEAPONS_CACHE).replace("{player}", target.getDisplayName()) : null;
            String receivedWeaponCache = lang.getMessage(ConfigMessage.RECEIVED_WEAPONS_CACHE);

            if(sentWeaponCache == null) {
                sentWeaponCache = "&2" + target.getDisplayName() + " has received their weapons cache!";
            }

            if(receivedWeaponCache == null) {
                receivedWeaponCache = "&2You have received a weapons cache!";
            }

            // Play the required sound/messages
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1f);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentWeaponCache));
            target.sendMessage(ChatColor.translateAlternateColorCodes('&', receivedWeaponCache));
        } else {
            // Weapon does not exist or is not registered with UndeadPandemic.
            String weaponUnregistered = (lang.getMessage(ConfigMessage.WEAPON_NOT_REGISTERED) != null) ? lang.getMessage(ConfigMessage.WEAPON_NOT_REGISTERED).replace("{weapon}", selectedWeapon) : null;
            if(weaponUnregistered == null){
                // The message shows the lowercased name, not what the player typed.
                weaponUnregistered = "&4" + selectedWeapon + " is not a registered weapon. This option is case-sentitive.";
            }

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', weaponUnregistered));
        }
    }



}
