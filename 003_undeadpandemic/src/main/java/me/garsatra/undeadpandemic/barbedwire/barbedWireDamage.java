/*
 * Damages players who move into or stand inside cobweb blocks, unless their current world is
 * listed under disable_in_worlds. Each move event rebuilds the disabled-world list and checks the
 * barbed_wire.enabled flag. It then asks isInWeb about both the destination and the current
 * location. On a hit it plays a low-pitched hurt sound and applies the configured damage.
 */
package me.garsatra.undeadpandemic.barbedwire;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class barbedWireDamage implements Listener {
    @EventHandler
    public void onContact(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        // Worlds are compared by their toString text, so each configured name is wrapped in the
        // same form below: "lobby" becomes "CraftWorld{name=lobby}".
        String currentWorld = player.getLocation().getWorld().toString();
        List<String> configWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        for (String world : configWorlds) {
            disabledWorlds.add("CraftWorld{name=" + world + "}");
        }

        if(!disabledWorlds.contains(currentWorld)) {
            if (player != null && UndeadPandemic.getPlugin().getConfig().getBoolean("barbed_wire.enabled")) {
                if(isInWeb(player, e.getTo())) {
                    Integer damage = UndeadPandemic.getPlugin().getConfig().getInt("barbed_wire.damage");
                    // getInt yields 0 for a missing key, so an absent or zero setting falls back
                    // to 2 damage.
                    if(damage == 0) {
                        damage = 2;
                    }
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 1, 0.5f);
                    player.damage(damage);
                }
            }
        }
    }

    /**
     * True when either the target block or the player's current block is a cobweb; a null player
     * or location gives false.
     */
    public boolean isInWeb(Player player, Location playerLocation) {

        if(player == null || playerLocation == null) {
            return false;
        } else {
            if(!playerLocation.getBlock().getType().equals(Material.COBWEB) && !player.getLocation().getBlock().getType().equals(Material.COBWEB)) {
                return false;
            } else { return true; }
        }
    }
}
