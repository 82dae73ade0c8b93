/*
 * Loads a joining player's saved health data through HealthDataManager and then checks their world
 * against the plugin's world filter.
 */
package me.garsatra.undeadpandemic.utils;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final UndeadPandemic plugin;
    private final HealthDataManager playerData;
    private final WorldFilter worldRestrictions;

    public PlayerJoinListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.playerData = plugin.getHealthDataManager();
        this.worldRestrictions = new WorldFilter(plugin);
    }

    /**
     * LOWEST priority runs before the other handlers of this event, so join handlers at higher
     * priorities find the player's data already loaded.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        playerData.loadPlayer(player);

        if (!worldRestrictions.isPlayerWorldAllowed(player)) {
            return;
        }
    }
}
