/*
 * Cancels every enchant from an enchanting table, except in worlds named under disable_in_worlds,
 * unless the config sets allow_enchants to true. The setting is read afresh on each
 * EnchantItemEvent. A missing key leaves allowEnchants false, so enchanting is blocked by default.
 */
package me.garsatra.undeadpandemic.exp;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;

public class cancelEnchant implements Listener
{

    @EventHandler
    public void cancelEnchanter(EnchantItemEvent e)
    {
        Player player = e.getEnchanter();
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
            Boolean allowEnchants = false;
            // With ignoreDefault false, contains also counts default values supplied to the
            // config. A default for allow_enchants is therefore honoured even when the file itself
            // omits the key.
            if (UndeadPandemic.getPlugin().getConfig().contains("allow_enchants", false))
            {
                allowEnchants = UndeadPandemic.getPlugin().getConfig().getBoolean("allow_enchants");
            }
            if (!allowEnchants)
            {
                // Cancelling the event stops the enchantment from being applied to the item.
                e.setCancelled(true);
            }
        }
    }

}
