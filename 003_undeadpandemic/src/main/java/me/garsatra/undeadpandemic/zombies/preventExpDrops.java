/*
 * Removes the experience dropped on death by any entity, not only zombies, in worlds not listed
 * under disable_in_worlds, unless drop_exp is true in config.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class preventExpDrops implements Listener {
    @EventHandler
    public void preventMobDrop(EntityDeathEvent e) {
        // Disabled Worlds
        String currentWorld = e.getEntity().getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            Boolean dropExp = false;
            if (Boolean.valueOf(UndeadPandemic.getPlugin().getConfig().getBoolean("drop_exp")) != null) {
                // getBoolean returns false for an absent key, so a config without drop_exp also
                // removes the experience.
                dropExp = UndeadPandemic.getPlugin().getConfig().getBoolean("drop_exp");
            }

            if (!dropExp) {
                e.setDroppedExp(0);
            }
        }
        }
}
