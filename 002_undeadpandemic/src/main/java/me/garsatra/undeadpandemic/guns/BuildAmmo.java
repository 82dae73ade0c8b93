/*
 * Builds ammunition item stacks for the types listed under the config's ammo section. createAmmo
 * first checks the type with ammoIsValid; if the type is unknown, it sends the list of valid types
 * built by listAmmo instead of making a stack. A valid type becomes snowballs named after it and
 * tagged with its name under the ammoType key.
 */
package me.garsatra.undeadpandemic.guns;

import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class BuildAmmo implements Listener {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Returns null when the type is invalid or the tag does not read back; the invalid-type
     * message goes to target, while the tag error goes to player.
     */
    public static ItemStack createAmmo(Player player, String ammoType, Player target, int giveAmount) {
        ItemStack newAmmo = null;

        if (!ammoIsValid(ammoType)) {
            StringBuilder listAmmoTypes = listAmmo();

            String invalidAmmoMsg = (lang.getMessage(ConfigMessage.INVALID_AMMO) != null)
                    ? lang.getMessage(ConfigMessage.INVALID_AMMO).replace("{ammoTypes}", listAmmoTypes)
                    : "Invalid ammo type. Valid types: <" + listAmmoTypes + ">";

            target.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidAmmoMsg));
        } else {
            // Ammo is always made of snowballs; only the display name, tag and model data vary by
            // type.
            Material getAmmoMaterial = Material.SNOWBALL;
            newAmmo = new ItemStack(getAmmoMaterial, giveAmount);

            ItemMeta newAmmoMeta = newAmmo.getItemMeta();
            newAmmoMeta.setDisplayName(ChatColor.WHITE + ammoType + " Ammo");

            PersistentDataContainer ammoTag = newAmmoMeta.getPersistentDataContainer();
            NamespacedKey ammoID = new NamespacedKey(plugin, "ammoType");
            ammoTag.set(ammoID, PersistentDataType.STRING, ammoType);

            if (ammoTag.has(ammoID, PersistentDataType.STRING)) {
                // The type's first letter is upper-cased for this lookup, so 'shotgun' reads
                // ammo.Shotgun.custom_model_data; a missing key or a value of 0 gives 1.
                int customModelData = plugin.getConfig().getInt("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data") != 0 ?
                        plugin.getConfig().getInt("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data") : 1;

                newAmmoMeta.setCustomModelData(customModelData);
                newAmmo.setItemMeta(newAmmoMeta);
            } else {
                String sentCacheErrMsg = (lang.getMessage(ConfigMessage.SENT_AMMO_CACHE_ERROR) != null)
                        ? lang.getMessage(ConfigMessage.SENT_AMMO_CACHE_ERROR)
                        : "&4An ammunitions cache could not be sent.";

                player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentCacheErrMsg));
            }
        }
        return newAmmo;
    }

    /**
     * Checks for an exact, case-sensitive key under ammo, counting config defaults.
     */
    public static boolean ammoIsValid(String ammoType) {
        return plugin.getConfig().contains("ammo." + ammoType, false);
    }

    /**
     * Joins the top-level keys under ammo with '|', so keys Pistol and Rifle give Pistol|Rifle;
     * the index check keeps a separator from following the last key.
     */
    public static StringBuilder listAmmo() {
        Set<String> ammoTypes = plugin.getConfig().getConfigurationSection("ammo").getKeys(false);

        StringBuilder listAmmoTypes = new StringBuilder();
        int i = 0;
        for (String isAmmoType : ammoTypes) {
            listAmmoTypes.append(isAmmoType);
            if (i != ammoTypes.size() - 1)
                listAmmoTypes.append("|");
            i++;
        }
        return listAmmoTypes;
    }
}
