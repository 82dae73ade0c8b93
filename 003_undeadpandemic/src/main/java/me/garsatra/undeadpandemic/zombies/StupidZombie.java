/*
 * Lets stupid zombies drop their target: on each targeting event outside a blacklisted world, a
 * zombie whose isStupid metadata is true rolls against a configurable chance and, on success, the
 * event's target is cleared.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.plugin.Plugin;

public class StupidZombie implements Listener {

    /**
     * Both fields are set when the listener is constructed, so the plugin must be reachable by
     * then.
     */
    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();

    @EventHandler
    public void StupidZombieCheck(EntityTargetEvent e){
        String currentWorld = e.getEntity().getLocation().getWorld().toString();

        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);

        if (!isBlacklisted.getIsBlacklisted()){
            // The case-insensitive match is on the exact type name, so other zombie-like entity
            // types are skipped.
            if(e.getEntity().getType().toString().equalsIgnoreCase("zombie")){
                boolean isStupid;
                try {
                    // Only the first metadata value is read, and an empty list is treated as not
                    // stupid.
                    isStupid = e.getEntity().getMetadata("isStupid").get(0).asBoolean();
                } catch (IndexOutOfBoundsException ex){
                    // No isStupid metadata on this zombie
                    isStupid = false;
                }

                if (isStupid) {
                    int forgetChance = new Random().nextInt(100)+1;
                    int chanceToForget = 60;
                    if (plugin.getConfig().contains("zombie_types.isStupid_chance", false)){
                        chanceToForget = plugin.getConfig().getInt("zombie_types.isStupid_chance");
                    }

                    // The roll runs 1 to 100, so with the default 60 only rolls 1 through 59
                    // succeed, a 59 percent chance.
                    if (forgetChance < chanceToForget) {
                        // The zombie forgets its target.
                        e.setTarget(null);
                    }

                }

            } // if is Zombie

        } // if !isBlacklisted

    } // StupidZombieCheck

}
