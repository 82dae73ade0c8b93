/*
 * Relabels furnace output when the source item carries any custom model data. The result is
 * renamed to "Cooked " plus the source's display name with its colours stripped, and it gets two
 * lore lines marking it as safe. Sources without meta or without custom model data leave the
 * result unchanged.
 */
package me.garsatra.undeadpandemic.consume;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TaintedMeatCookListener implements Listener {

    @EventHandler
    public void onFurnaceSmelt(FurnaceSmeltEvent event) {
        ItemStack source = event.getSource();
        ItemStack result = event.getResult();

        if (source == null || result == null) {
            return;
        }

        // Check if meta has CustomModelData
        ItemMeta sourceMeta = source.getItemMeta();
        // Any custom model data qualifies; the value is not compared with the configured
        // tainted-meat number.
        if (sourceMeta == null || !sourceMeta.hasCustomModelData()) {
            return;
        }

        ItemMeta resultMeta = result.getItemMeta();
        if (resultMeta == null) {
            return;
        }

        // stripColor removes the source's own colour codes, so the yellow prefix colour applies to
        // the whole name.
        resultMeta.setDisplayName(ChatColor.YELLOW + "Cooked " + ChatColor.stripColor(sourceMeta.getDisplayName()));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "The heat has purified this meat.");
        lore.add(ChatColor.GREEN + "Safe for consumption.");
        resultMeta.setLore(lore);

        // getItemMeta returns a copy, so the edited meta must be written back to the stack, and
        // the stack set on the event, before the furnace output changes.
        result.setItemMeta(resultMeta);
        event.setResult(result);
    }
}
