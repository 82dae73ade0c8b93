/*
 * Builds gun item stacks from the weapons section of the config, with fallbacks for any value
 * missing there. The stack's display name and localized name both carry the clip size, and a gunID
 * tag holds the weapon type the stack was built from. weaponIsValid checks a type name against the
 * configured weapon keys.
 */
package me.garsatra.undeadpandemic.guns;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class BuildWeapon implements Listener {
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Returns a stack of giveAmount guns; the meta is applied only when the gunID tag reads back.
     */
    public static ItemStack createWeapon(String weaponType, Player target, int giveAmount) {
        // Falls back to MUSIC_DISC_11 when the configured name matches no material.
        Material fetchGun = (Material.matchMaterial
                (plugin.getConfig().getString("weapons." + weaponType + ".material")) != null
                ? Material.matchMaterial(plugin.getConfig().getString("weapons." + weaponType + ".material"))
                : Material.MUSIC_DISC_11);
        ItemStack newGun = new ItemStack(fetchGun, giveAmount);

        String newGunName = (plugin.getConfig().getString("weapons." + weaponType + ".name") != null)
                ? plugin.getConfig().getString("weapons." + weaponType + ".name") : "A Gun";

        List<String> newGunGetLore = new ArrayList<>();
        String fetchGunLore = plugin.getConfig().getString("weapons." + weaponType + ".lore") != null
                ? plugin.getConfig().getString("weapons." + weaponType + ".lore") : "This is a gun.";
        newGunGetLore.add(ChatColor.translateAlternateColorCodes('&', fetchGunLore.replace("|", "\n")));

        // A clip-size of 0 and a missing key both give 8 rounds.
        int loadWithBullets = plugin.getConfig().getInt("weapons." + weaponType + ".clip-size") != 0
                ? plugin.getConfig().getInt("weapons." + weaponType + ".clip-size") : 8;

        ItemMeta newGunMeta = newGun.getItemMeta();

        // Color codes are translated after the clip size is appended, so name &cPistol with a clip
        // of 8 shows Pistol <<8>> in red.
        newGunMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', newGunName + " <<" + loadWithBullets + ">>"));
        newGunMeta.setLore(newGunGetLore);
        newGunMeta.addItemFlags(ItemFlag.values());

        // The localized name records the round count as text, such as Bullets:8.
        newGunMeta.setLocalizedName("Bullets:" + loadWithBullets);

        PersistentDataContainer gunTag = newGunMeta.getPersistentDataContainer();
        NamespacedKey gunID = new NamespacedKey(plugin, "gunID");
        gunTag.set(gunID, PersistentDataType.STRING, weaponType);

        if (gunTag.has(gunID, PersistentDataType.STRING)) {
            // Custom model data is always 2 here, not read from the config.
            newGunMeta.setCustomModelData(2);
            newGun.setItemMeta(newGunMeta);
        }

        return newGun;
    }

    /**
     * Lowercases each configured weapon key but not the argument, so a key Pistol matches pistol
     * but not Pistol.
     */
    public static boolean weaponIsValid(String weapon) {
        ArrayList<String> weapons = new ArrayList<>();
        Set<String> registeredWeapons = plugin.getConfig().getConfigurationSection("weapons").getKeys(false);
        for (String w : registeredWeapons) {
            weapons.add(w.toLowerCase());
        }

        return weapons.contains(weapon);
    }
}
