/*
 * Zeroes every experience gain a player receives, except in worlds named under disable_in_worlds,
 * unless the config sets drop_exp to true. The setting is read on each PlayerExpChangeEvent. A
 * missing key leaves dropExp false, so experience gains are suppressed by default.
 */
package me.garsatra.undeadpandemic.exp;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

public class cancelExp implements Listener
{

    @EventHandler
    public void cancelExpChange(PlayerExpChangeEvent e)
    {
        Player player = e.getPlayer();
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
            Boolean dropExp = false;
            // With ignoreDefault false, defaults supplied to the config also count, so a default
            // drop_exp value applies even when the file lacks the key.
            if (UndeadPandemic.getPlugin().getConfig().contains("drop_exp", false))
            {
                dropExp = UndeadPandemic.getPlugin().getConfig().getBoolean("drop_exp");
            }
            if (!dropExp)
            {
                // The event still goes ahead, but with nothing to add. For example, an orb worth 7
                // points now gives 0.
                e.setAmount(0);
            }
        }
    }

}
