/*
 * Multiplies natural zombie spawns: each zombie that spawns naturally in a world not listed under
 * disable_in_worlds brings zombie_spawn_rate more zombies at the same spot.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class zombieSpawnRate implements Listener {
    @EventHandler
    public void spawnRate(CreatureSpawnEvent e) {
        // Disabled Worlds
        String currentWorld = e.getEntity().getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            String mob = e.getEntity().getType().toString();
            // The rate is clamped to 1 through 25. A configured 40 becomes 25, so one natural
            // spawn yields 26 zombies, and an absent key reads as 0 and becomes 1.
            int spawnRate = 5;
            if (Integer.valueOf(UndeadPandemic.getPlugin().getConfig().getInt("zombie_spawn_rate")) != null) {
                spawnRate = UndeadPandemic.getPlugin().getConfig().getInt("zombie_spawn_rate");
                if (spawnRate < 1) {
                    spawnRate = 1;
                } else if (spawnRate > 25) {
                    spawnRate = 25;
                }
            }
            Location loc = e.getLocation();
            // Zombies added by spawnEntity are not NATURAL spawns, so they fail this check and set
            // off no further spawning.
            if (mob.equalsIgnoreCase("Zombie") && e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.NATURAL)) {
                for (int i=1;i<=spawnRate;i++) {
                    loc.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
                }
            }
        }
    }
}
