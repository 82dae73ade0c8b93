/*
 * Treats cobwebs as barbed wire and hurts players who touch them while barbed_wire.enabled is true
 * and the world passes the shared whitelist or blacklist check. The check runs on every move
 * event, so each qualifying move inside a web deals damage again, with a hurt sound played to the
 * player.
 */
package me.garsatra.undeadpandemic.barbedwire;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class BarbedWireDamage implements Listener {

    @EventHandler
    public void onContact(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        if ( (!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted()) ) {
            if (player==null) return;

            if (UndeadPandemic.getPlugin().getConfig().getBoolean("barbed_wire.enabled")) {
                if (isInWeb(player, e.getTo())) {
                    // getInt yields 0 when barbed_wire.damage is missing, and 0 is replaced by 2,
                    // so an unset key deals 2 damage points, one heart.
                    Integer customDamageValue = UndeadPandemic.getPlugin().getConfig().getInt("barbed_wire.damage");
                    customDamageValue = (customDamageValue == 0) ? customDamageValue = 2 : customDamageValue;
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 1, 0.5f);
                    player.damage(customDamageValue);
                }
            }
        }
    }

    /**
     * Checks both the move's destination block and the player's current block, so moving into a
     * web and moving out of it both count; a null player or location gives false.
     */
    public boolean isInWeb(Player player, Location playerLocation) {
        if (player != null && playerLocation != null) {
            if (playerLocation.getBlock().getType().equals(Material.COBWEB) || player.getLocation().getBlock().getType().equals(Material.COBWEB)) {
                return true;
            }
        }
        return false;
    }
}
