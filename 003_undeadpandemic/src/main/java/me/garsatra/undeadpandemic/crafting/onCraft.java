/*
 * Blocks crafting of every armour piece and the shield by emptying the crafting result slot when a
 * player prepares one of them. PrepareItemCraftEvent fires before the result can be taken, so a
 * result of air leaves the player nothing to collect. Worlds named under disable_in_worlds in the
 * plugin config are skipped, and so are repair crafts. The world list and the blocked-material
 * list are rebuilt on every event, and nothing is kept between calls.
 */
package me.garsatra.undeadpandemic.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

public class onCraft implements Listener
{

    @EventHandler
    public void craftItem(PrepareItemCraftEvent e)
    {
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        // The cast assumes whoever views the crafting grid is a player.
        Player player = (Player) e.getView().getPlayer();
        String currentWorld = player.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        // Worlds are compared by their toString() form
        for (String world : getDisabledWorlds)
        {
            // A config entry "world_nether" becomes "CraftWorld{name=world_nether}", which is what
            // currentWorld holds while the player stands in that world. Names must therefore match
            // exactly, case included.
            disabledWorlds.add("CraftWorld{name=" + world + "}");
        }
        if (!disabledWorlds.contains(currentWorld))
        {
            Material craftedItem = null;
            try
            {
                // getRecipe() returns null when the grid matches no recipe. The resulting
                // exception is swallowed and craftedItem stays null.
                craftedItem = e.getRecipe().getResult().getType();
            }
            catch (Exception e1)
            {
            }
            // Repair crafts, where two damaged items of one kind are combined, are left alone, so
            // armour that already exists can still be repaired.
            if (!e.isRepair())
            {
                ArrayList<Material> preventCraft = new ArrayList<>();
                try
                {
                    preventCraft.add(Material.LEATHER_HELMET);
                    preventCraft.add(Material.LEATHER_CHESTPLATE);
                    preventCraft.add(Material.LEATHER_LEGGINGS);
                    preventCraft.add(Material.LEATHER_BOOTS);

                    preventCraft.add(Material.IRON_HELMET);
                    preventCraft.add(Material.IRON_CHESTPLATE);
                    preventCraft.add(Material.IRON_LEGGINGS);
                    preventCraft.add(Material.IRON_BOOTS);

                    preventCraft.add(Material.GOLDEN_HELMET);
                    preventCraft.add(Material.GOLDEN_CHESTPLATE);
                    preventCraft.add(Material.GOLDEN_LEGGINGS);
                    preventCraft.add(Material.GOLDEN_BOOTS);

                    preventCraft.add(Material.DIAMOND_HELMET);
                    preventCraft.add(Material.DIAMOND_CHESTPLATE);
                    preventCraft.add(Material.DIAMOND_LEGGINGS);
                    preventCraft.add(Material.DIAMOND_BOOTS);

                    preventCraft.add(Material.CHAINMAIL_HELMET);
                    preventCraft.add(Material.CHAINMAIL_CHESTPLATE);
                    preventCraft.add(Material.CHAINMAIL_LEGGINGS);
                    preventCraft.add(Material.CHAINMAIL_BOOTS);

                    preventCraft.add(Material.NETHERITE_HELMET);
                    preventCraft.add(Material.NETHERITE_CHESTPLATE);
                    preventCraft.add(Material.NETHERITE_LEGGINGS);
                    preventCraft.add(Material.NETHERITE_BOOTS);

                    preventCraft.add(Material.SHIELD);
                }
                catch (Exception ex)
                {
                    logger.warning("Could not build invalid craft list.");
                }
                // When craftedItem is null, contains returns false, so empty or unmatched grids
                // pass untouched.
                if (preventCraft.contains(craftedItem))
                {
                    // An air stack shows an empty output slot, so the blocked item cannot be
                    // taken.
                    e.getInventory().setResult(new ItemStack(Material.AIR));
                }
            }
        }
    }

}
