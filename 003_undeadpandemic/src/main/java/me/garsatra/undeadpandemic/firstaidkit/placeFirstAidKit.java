/*
 * Turns a tagged chest into a first aid kit. When a player places a chest and the item in the main
 * hand carries an isKitBag string tag, the placed chest gets one antibiotics, one adrenaline and
 * one bandage item. Each of the three builder methods reads material, name, lore and model data
 * from its own config section, applies '&' colour codes, hides all item flags and stamps a
 * mediPackID string tag. The tag values MediPackABX and MediPackADX are the values that useAbx and
 * useAdx test for. The builders take no event input and are rebuilt from config on every call.
 */
package me.garsatra.undeadpandemic.firstaidkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class placeFirstAidKit implements Listener
{

    @EventHandler
    public void onPlaceFirstAidKit(BlockPlaceEvent e)
    {
        Player player = e.getPlayer();
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        String currentWorld = player.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        // Worlds are compared by their toString() form
        for (String world : getDisabledWorlds)
        {
            disabledWorlds.add("CraftWorld{name=" + world + "}");
        }
        if (!disabledWorlds.contains(currentWorld))
        {
            Block block = e.getBlock();
            // The tag is read from the main-hand stack, which is the stack the chest came from
            // when it is placed with the main hand.
            ItemStack chestStack = player.getInventory().getItemInMainHand();
            // Only chests are handled; every other placed block passes through untouched.
            if (block.getType() == Material.CHEST)
            {
                Chest chest = (Chest) block.getState();
                ItemMeta chestMeta = chestStack.getItemMeta();
                PersistentDataContainer chestPDC = null;
                NamespacedKey chestKey = null;
                Boolean hasChestPDC = false;
                // If the held item has no meta, chestMeta is null and the call throws. The catch
                // only logs, hasChestPDC stays false, and the chest is left empty.
                try
                {
                    chestPDC = chestMeta.getPersistentDataContainer();
                    chestKey = new NamespacedKey(UndeadPandemic.getPlugin(), "isKitBag");
                    // Only the presence of a string value under isKitBag matters; the value itself
                    // is never read.
                    hasChestPDC = chestPDC.has(chestKey, PersistentDataType.STRING);
                }
                catch (Exception ex)
                {
                    logger.warning("[UndeadPandemic] Could not generate first aid kit chest inventory.");
                }
                if (hasChestPDC)
                {
                    // The builders are called afresh for each placement, so config edits show up
                    // in the next kit placed.
                    ItemStack abx = getAbx();
                    ItemStack adx = getAdx();
                    ItemStack bdg = getBandage();

                    chest.getInventory().addItem(abx);
                    chest.getInventory().addItem(adx);
                    chest.getInventory().addItem(bdg);
                }
            }
        }
    }

    /**
     * Builds one antibiotics item. The material defaults to the MELLOHI disc, the name and lore to
     * "Antibiotics", and the model data to 1; each is replaced by its antibiotics.* config value
     * when that key is present.
     */
    public ItemStack getAbx()
    {
        Material antibioticsMaterial = Material.MUSIC_DISC_MELLOHI;
        if (UndeadPandemic.getPlugin().getConfig().contains("antibiotics.material", false))
        {
            antibioticsMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("antibiotics.material"));
        }
        ItemStack mediPack = new ItemStack(antibioticsMaterial);

        String antibioticsName = "Antibiotics";
        if (UndeadPandemic.getPlugin().getConfig().contains("antibiotics.name", false))
        {
            antibioticsName = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.name");
        }
        // '&' codes become colour codes, so "&aAntibiotics" is shown in green.
        String mediPackName = ChatColor.translateAlternateColorCodes('&', antibioticsName);

        String antibioticsLore = "Antibiotics";
        if (UndeadPandemic.getPlugin().getConfig().contains("antibiotics.lore", false))
        {
            antibioticsLore = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.lore");
        }
        List<String> mediPackLore = new ArrayList<>();
        // The lore is a single list entry, and each "|" becomes a newline inside it.
        // "Cures|infection" is stored as "Cures\ninfection".
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', antibioticsLore.replace("|", "\n")));

        int antibioticsCMD = 1;
        if (UndeadPandemic.getPlugin().getConfig().contains("antibiotics.data", false))
        {
            antibioticsCMD = UndeadPandemic.getPlugin().getConfig().getInt("antibiotics.data");
        }

        ItemMeta mediPackMeta = mediPack.getItemMeta();

        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        // Every flag is added, which hides extras such as attributes and enchantments from the
        // tooltip.
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackABX");
        // The tag has just been set, so this branch runs. Setting the meta back on the stack is
        // what makes the name, lore, flags, tag and model data appear on the item.
        if (mediPackTag.has(mediPackID, PersistentDataType.STRING))
        {
            mediPackMeta.setCustomModelData(antibioticsCMD);
            mediPack.setItemMeta(mediPackMeta);
        }

        return mediPack;
    }

    /**
     * Builds one adrenaline item the same way getAbx does, with the MALL disc, "Adrenaline" and
     * the adrenaline.* config keys. Model data is handled differently, as shown below.
     */
    public ItemStack getAdx()
    {
        Material adrenalineMaterial = Material.MUSIC_DISC_MALL;
        if (UndeadPandemic.getPlugin().getConfig().contains("adrenaline.material", false))
        {
            adrenalineMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("adrenaline.material"));
        }
        ItemStack mediPack = new ItemStack(adrenalineMaterial);

        String adrenalineName = "Adrenaline";
        if (UndeadPandemic.getPlugin().getConfig().contains("adrenaline.name", false))
        {
            adrenalineName = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.name");
        }
        String mediPackName = ChatColor.translateAlternateColorCodes('&', adrenalineName);

        String adrenalineLore = "Adrenaline";
        if (UndeadPandemic.getPlugin().getConfig().contains("adrenaline.lore", false))
        {
            adrenalineLore = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.lore");
        }
        List<String> mediPackLore = new ArrayList<>();
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', adrenalineLore.replace("|", "\n")));

        // getInt returns 0 when the key is absent. Any value below 1 is raised to 1, so a missing
        // key or -3 gives 1, while 5 stays 5.
        int adrenalineCMD = UndeadPandemic.getPlugin().getConfig().getInt("adrenaline.data");
        if (adrenalineCMD < 1)
        {
            adrenalineCMD = 1;
        }

        ItemMeta mediPackMeta = mediPack.getItemMeta();

        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
        // MediPackADX is the value useAdx compares against, ignoring case.
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackADX");
        if (mediPackTag.has(mediPackID, PersistentDataType.STRING))
        {
            mediPackMeta.setCustomModelData(adrenalineCMD);
            mediPack.setItemMeta(mediPackMeta);
        }

        return mediPack;
    }

    /**
     * Builds one bandage item with the STAL disc and the name "Bandages" as defaults. The lore is
     * read from bandage.lore with no fallback text.
     */
    public ItemStack getBandage()
    {
        Material bandageMaterial = Material.MUSIC_DISC_STAL;
        if (UndeadPandemic.getPlugin().getConfig().contains("bandage.material", false))
        {
            bandageMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("bandage.material"));
        }
        ItemStack mediPack = new ItemStack(bandageMaterial);

        String bandageName = "Bandages";
        if (UndeadPandemic.getPlugin().getConfig().contains("bandage.name", false))
        {
            bandageName = UndeadPandemic.getPlugin().getConfig().getString("bandage.name");
        }
        String mediPackName = ChatColor.translateAlternateColorCodes('&', bandageName);

        String bandageLore = UndeadPandemic.getPlugin().getConfig().getString("bandage.lore");
        List<String> mediPackLore = new ArrayList<>();
        mediPackLore.add(ChatColor.translateAlternateColorCodes('&', bandageLore.replace("|", "\n")));

        // The same clamp as in getAdx applies: a missing key or a value below 1 becomes 1.
        int bandageCMD = UndeadPandemic.getPlugin().getConfig().getInt("bandage.data");
        if (bandageCMD < 1)
        {
            bandageCMD = 1;
        }

        ItemMeta mediPackMeta = mediPack.getItemMeta();

        mediPackMeta.setDisplayName(mediPackName);
        mediPackMeta.setLore(mediPackLore);
        mediPackMeta.addItemFlags(ItemFlag.values());

        PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
        NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
        // This value marks the item as a bandage; it is the only difference in the tag from the
        // other two builders.
        mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackBANDAGE");
        if (mediPackTag.has(mediPackID, PersistentDataType.STRING))
        {
            mediPackMeta.setCustomModelData(bandageCMD);
            mediPack.setItemMeta(mediPackMeta);
        }

        return mediPack;
    }

}
