/*
 * Keeps zombies from taking burning damage in worlds not listed under disable_in_worlds, by
 * cancelling fire-tick damage and putting the fire out.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class preventDaylightBurning implements Listener {
    @EventHandler
    public void onCombust(EntityDamageEvent e) {
        // Disabled Worlds
        String currentWorld = e.getEntity().getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            // Only FIRE_TICK is matched, so every lingering burn is cancelled, whatever lit it,
            // while direct fire or lava damage still applies.
            if (e.getEntity() instanceof Zombie && e.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)) {
                // Clearing the fire ticks puts the flames out, as well as blocking this tick's
                // damage.
                e.getEntity().setFireTicks(0);
                e.setCancelled(true);
            }
        }

        }
}
