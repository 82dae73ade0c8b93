/*
 * Cancels creature spawns whose entity type appears in the disable_mobs config list, except
 * zombies, and leaves all spawns alone in worlds named in disable_in_worlds. Config world names
 * are wrapped to match the world's toString form before comparing.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class PreventMobSpawn implements Listener, Cancellable {

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void setCancelled(boolean cancelled) {
    }

    @EventHandler
    public void preventSpawn(CreatureSpawnEvent e) {

        String currentWorld = e.getEntity().getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");

        ArrayList<String> disabledWorlds = new ArrayList<>();

        // Match the string form of the world object
        for (String world : getDisabledWorlds) {
            // A config entry world_nether becomes CraftWorld{name=world_nether}.
            disabledWorlds.add("CraftWorld{name=" + world + "}");
        }

        if (!disabledWorlds.contains(currentWorld)) {

            String mob = e.getEntity().getType().toString().toUpperCase();
            List<String> mobsList = new ArrayList<String>();

            // Without the key the list stays empty, and the size check below lets every spawn
            // through.
            if (UndeadPandemic.getPlugin().getConfig().contains("disable_mobs", false)) {
                mobsList = UndeadPandemic.getPlugin().getConfig().getStringList("disable_mobs");
            }

            // Entries match only as upper-case type names such as CREEPER; ZOMBIE is never
            // cancelled, even when listed.
            if (mobsList.size() != 0 && mobsList.contains(mob.toUpperCase()) && !mob.equals("ZOMBIE")) {
                e.setCancelled(true);
            }
        }
    }
}
