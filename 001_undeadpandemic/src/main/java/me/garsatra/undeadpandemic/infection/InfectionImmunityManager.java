package me.garsatra.undeadpandemic.infection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class InfectionImmunityManager implements Listener {

    private final FileConfiguration config;
    /**
     * The map is held in memory only. A player gets an entry only after a join seen by this
     * listener.
     */
    private final Map<UUID, Long> firstJoinTimes;
    private final long IMMUNITY_PERIOD_MILLIS;

    public InfectionImmunityManager(Plugin plugin) {
        this.config = plugin.getConfig();
        this.firstJoinTimes = new HashMap<>();
        // The config value is in hours, and the default of 24 gives 86,400,000 ms. It is read once
        // here, so a config reload leaves it unchanged.
        this.IMMUNITY_PERIOD_MILLIS = config.getLong("zombies.infection.immunity-duration", 24) * 60 * 60 * 1000;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Store the time when the player first joins the server.
        if (!firstJoinTimes.containsKey(playerUUID)) {
            // This stores the server's first-ever join time, not this session's join time, so
            // immunity counts from the player's first visit.
            firstJoinTimes.put(playerUUID, player.getFirstPlayed());
        }
    }

    /**
     * The permission grants immunity at any time. Otherwise a player is immune only with a stored
     * join time no older than the period, boundary included.
     */
    public boolean isPlayerImmune(Player player) {
            // Check if the player has the immune permission.
            if (player.hasPermission("undeadpandemic.immune")) {
                return true;
            }


        UUID playerUUID = player.getUniqueId();
        Long joinTime = firstJoinTimes.get(playerUUID);

        // If joinTime is not null, check if the player is immune based on joinTime.
        if (joinTime != null) {
            long timeSinceJoin = System.currentTimeMillis() - joinTime;
            if (timeSinceJoin <= IMMUNITY_PERIOD_MILLIS) {
                return true;
            }
        }

        // If joinTime is null or the immunity period has expired, the player is not immune.
        return false;
    }
}
