/*
 * Builds custom item stacks whose default names are Antibiotics, Bandages, Adrenaline and First
 * Aid Kit, reading each one's material, name, lore and custom model data under health.items.<item>
 * and falling back to built-in values when a key is missing. Each builder sets these on the
 * stack's meta and writes a string tag under the plugin's namespace that marks which item the
 * stack is. The three medicine builders share the key mediPackID with different values, while the
 * kit uses its own isKitBag key. Error text comes from the shared ConfigManager, with a built-in
 * message used whenever that returns null.
 */
package me.garsatra.undeadpandemic.firstaidkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class BuildFirstAidItem {
    /**
     * The plugin handle, message source and logger are set once when the class loads, so
     * UndeadPandemic.getPlugin() must already return the plugin by then.
     */
    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * Returns a stack of giveAmount antibiotics, or null if the tag does not read back; in that
     * case the sender, not the target, gets the error naming the target.
     */
    public static ItemStack createAbx(CommandSender player, Player target, int giveAmount) {
        // create abx
        ItemStack mediPack = null;
        // Passing false to contains also counts values from the config's defaults, not only keys
        // written in the file.
        Material abxMaterial = plugin.getConfig().contains("health.items.antibiotics.material", false)
                ? (Material.matchMaterial(plugin.getConfig().getString("health.items.antibiotics.material")))
                : Material.MUSIC_DISC_MELLOHI;
        mediPack = new ItemStack(abxMaterial, giveAmount);

        String abxName = plugin.getConfig().contains("health.items.antibiotics.name", false)
                ? plugin.getConfig().getString("health.items.antibiotics.name")
                : "Antibiotics";
        String mediPackName = ChatColor.translateAlternateColorCodes('&', abxName);

        String abxLore = plugin.getConfig().contains("health.items.antibiotics.lore", false)
                ? plugin.getConfig().getString("health.items.antibiotics.lore")
                : "Cure an infection.";
        List<String> mediPackLore = new ArrayList<>();
        // Pipes in the configured lore become newlines inside a single lore entry, and then &
        // color codes are translated.
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', abxLore.replace("|", "\n")));

        // Custom model data defaults to 1 when the key is absent.
        int abxCMD = plugin.getConfig().contains("health.items.antibiotics.data", false)
                ? plugin.getConfig().getInt("health.items.antibiotics.data")
                : 1;

        ItemMeta mediPackMeta = mediPack.getItemMeta();
        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        // Adding every ItemFlag hides all the vanilla tooltip sections those flags cover, such as
        // enchantments and attributes.
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(plugin, "mediPackID");
        // The value MediPackABX is what tells antibiotics apart from the other medicine items,
        // which share the same key.
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackABX");

        // The meta, including the model data, is written back to the stack only once the tag reads
        // back; until then the stack's own meta is unchanged.
        if (mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
            mediPackMeta.setCustomModelData(abxCMD);
            mediPack.setItemMeta(mediPackMeta);
        } else {
            mediPack = null;
            String sentAbxErr = lang.getMessage(ConfigMessage.SENT_ABX_ERR);
            // A configured message gets {player} replaced with the target's display name; if none
            // is configured, a built-in red message is used.
            if (sentAbxErr != null)
                sentAbxErr = sentAbxErr.replace("{player}", target.getDisplayName());
            else
                sentAbxErr = "&4Antibiotics could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAbxErr));
        }

        return mediPack;
    }

    /**
     * Follows the same steps as createAbx, using the bandage config keys, fallback material
     * MUSIC_DISC_STAL and tag value MediPackBANDAGE.
     */
    public static ItemStack createBandage(CommandSender player, Player target, int giveAmount) {
        // create bandage
        ItemStack mediPack = null;
        Material bandageMaterial = plugin.getConfig().contains("health.items.bandage.material", false)
                ? (Material.matchMaterial(plugin.getConfig().getString("health.items.bandage.material")))
                : Material.MUSIC_DISC_STAL;
        mediPack = new ItemStack(bandageMaterial, giveAmount);

        String bandageName = plugin.getConfig().contains("health.items.bandage.name", false)
                ? plugin.getConfig().getString("health.items.bandage.name")
                : "Bandages";
        String mediPackName = ChatColor.translateAlternateColorCodes('&', bandageName);

        String bandageLore = plugin.getConfig().contains("health.items.bandage.lore", false)
                ? plugin.getConfig().getString("health.items.bandage.lore")
                : "Keeps infection at bay.";
        List<String> mediPackLore = new ArrayList<>();
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', bandageLore.replace("|", "\n")));

        int bandageCMD = plugin.getConfig().contains("health.items.bandage.data", false)
                ? plugin.getConfig().getInt("health.items.bandage.data")
                : 1;

        ItemMeta mediPackMeta = mediPack.getItemMeta();
        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(plugin, "mediPackID");
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackBANDAGE");

        if (mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
            mediPackMeta.setCustomModelData(bandageCMD);
            mediPack.setItemMeta(mediPackMeta);
        } else {
            mediPack = null;
            // getMessage is called twice here, once for the null test and once for the text.
            String sentBandagesErrMsg = (lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR) != null)
                    ? lang.getMessage(ConfigMessage.SENT_BANDAGES_ERR).replace("{player}", target.getDisplayName())
                    : "&4Bandage(s) could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentBandagesErrMsg));
        }

        return mediPack;
    }

    /**
     * Follows the same steps as createAbx, using the adrenaline config keys, fallback material
     * MUSIC_DISC_MALL and tag value MediPackADX.
     */
    public static ItemStack createAdrenaline (CommandSender player, Player target, int giveAmount) {
        // create adrenaline
        ItemStack mediPack = null;
        // requireNonNull throws at once if the material string read from the config is null.
        Material adxMaterial = plugin.getConfig().contains("health.items.adrenaline.material", false)
                ? (Material.matchMaterial(Objects.requireNonNull(plugin.getConfig().getString("health.items.adrenaline.material"))))
                : Material.MUSIC_DISC_MALL;
        mediPack = new ItemStack(adxMaterial, giveAmount);

        String adxName = plugin.getConfig().contains("health.items.adrenaline.name", false)
                ? plugin.getConfig().getString("health.items.adrenaline.name")
                : "Adrenaline";
        String mediPackName = ChatColor.translateAlternateColorCodes('&', adxName);

        List<String> mediPackLore = new ArrayList<>();
        String adxLore = plugin.getConfig().contains("health.items.adrenaline.lore", false)
                ? plugin.getConfig().getString("health.items.adrenaline.lore")
                : "Something to keep you going.";
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', adxLore.replace("|", "\n")));

        int adxData = plugin.getConfig().contains("health.items.adrenaline.data", false)
                ? plugin.getConfig().getInt("health.items.adrenaline.data")
                : 1;

        ItemMeta mediPackMeta = mediPack.getItemMeta();
        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(plugin, "mediPackID");
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackADX");

        if (mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
            mediPackMeta.setCustomModelData(adxData);
            mediPack.setItemMeta(mediPackMeta);
        } else {
            mediPack = null;
            String sentAdxErrMsg = (lang.getMessage(ConfigMessage.SENT_ADX_ERR) != null)
                    ? lang.getMessage(ConfigMessage.SENT_ADX_ERR).replace("{player}", target.getDisplayName())
                    : "&4Adrenaline could not be sent to " + target.getDisplayName() + ".";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentAdxErrMsg));
        }

        return mediPack;
    }

    /**
     * Builds a stack of chests named as a first aid kit, marked with isKitBag set to "true", and
     * with custom model data that defaults to 2.
     */
    public static ItemStack createKit(CommandSender player, Player target, int giveAmount) {
        ItemStack kitBag = new ItemStack(Material.CHEST, giveAmount);

        ItemMeta kitBagMeta = kitBag.getItemMeta();

        // The fallback name and lore carry their colors as ChatColor constants rather than as &
        // codes.
        String kitBagName = (plugin.getConfig().contains("health.items.first_aid_kit.name", false))
                ? ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("health.items.first_aid_kit.name"))
                : ChatColor.RED + "First Aid Kit";
        List<String> kitBagLore = new ArrayList<>();
        String kitLore = plugin.getConfig().contains("health.items.first_aid_kit.lore", false)
                ? ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("health.items.first_aid_kit.lore"))
                : ChatColor.WHITE + "" +ChatColor.ITALIC + "Emergency First Aid Kit";

        // The lore is translated a second time here, after its pipes have become newlines.
        kitBagLore.add(ChatColor.translateAlternateColorCodes('&', kitLore.replace("|", "\n")));

        kitBagMeta.setDisplayName(kitBagName);
        kitBagMeta.setLore(kitBagLore);

        // If writing the tag throws, the sender gets the kit error, but the method carries on and
        // still returns the kit without the isKitBag tag.
        try {
            PersistentDataContainer kitBagPDC = kitBagMeta.getPersistentDataContainer();
            NamespacedKey kitBagKey = new NamespacedKey(plugin, "isKitBag");
            kitBagPDC.set(kitBagKey, PersistentDataType.STRING, "true");
        } catch (Exception ex) {
            String createKitErrMsg = (lang.getMessage(ConfigMessage.FIRST_AID_KIT_ERR) != null)
                    ? lang.getMessage(ConfigMessage.FIRST_AID_KIT_ERR)
                    : "&eCould not create kit.";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', createKitErrMsg));
        }

        int kitBagData = plugin.getConfig().contains("health.items.first_aid_kit.data", false)
                ? plugin.getConfig().getInt("health.items.first_aid_kit.data")
                : 2;

        // Model data and meta are set whether or not the tag was written.
        kitBagMeta.setCustomModelData(kitBagData);

        kitBag.setItemMeta(kitBagMeta);

        return kitBag;
    }
}
