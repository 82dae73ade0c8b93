/*
 * Resets thirst when a player respawns into a world not listed as disabled and thirst is enabled,
 * setting the experience-level thirst value to 80 and food to 16.
 */
package me.garsatra.undeadpandemic.thirst;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class onRespawn implements Listener {

    @EventHandler
    public void resetThirst(PlayerRespawnEvent e) {
        // The world is taken from the respawn location, so the check applies to where the player
        // will appear.
        String currentWorld = e.getRespawnLocation().getWorld().toString();

        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            boolean enableThirst = UndeadPandemic.getPlugin().getConfig().getBoolean("enable_thirst");
            if (enableThirst) {
                Player player = e.getPlayer();
                player.setLevel(80);
                player.setFoodLevel(16);
            }
        }
    }
}
