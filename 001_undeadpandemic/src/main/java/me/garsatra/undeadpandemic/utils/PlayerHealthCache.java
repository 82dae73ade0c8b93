package me.garsatra.undeadpandemic.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealthData;
import me.garsatra.undeadpandemic.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds a live in-memory cache of {@link PlayerHealthData} keyed by player UUID.
 *
 * <p>Reads are served from the cache first; misses are loaded through the
 * underlying {@link StorageManager}.
 */
public class PlayerHealthCache {

    private final UndeadPandemic plugin;
    private final StorageManager store;

    /**
     * Concurrent map, so saves and loads may run off the main thread.
     */
    private final Map<UUID, PlayerHealthData> healthByPlayer = new ConcurrentHashMap<>();

    public PlayerHealthCache(UndeadPandemic plugin, StorageManager store) {
        this.plugin = plugin;
        this.store = store;
    }

    public void loadPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // Joining always reloads from storage, replacing any cached entry.
        PlayerHealthData data = store.load(uuid);
        healthByPlayer.put(uuid, data);
    }

    /** Flush a single online player's data to storage and keep it cached. */
    public void savePlayer(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerHealthData data = healthByPlayer.get(uuid);
        if (data != null) {
            // Players with no cached entry are skipped, so nothing is written for them.
            store.save(data);
        }
    }

    public PlayerHealthData getOrLoadHealth(Player player) {
        // A miss loads from storage and caches the result; a null from the store is not cached, so
        // the next call tries to load again.
        return healthByPlayer.computeIfAbsent(player.getUniqueId(), store::load);
    }

    /** Remove a player's cached entry. */
    public void removePlayer(UUID uuid) {
        healthByPlayer.remove(uuid);
    }

    public void saveOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            savePlayer(player);
        }
    }

    public void clearCache() {
        healthByPlayer.clear();
    }

    // ---------- convenience accessors used by listeners / managers ----------

    public PlayerHealthData getHealth(Player player) {
        return getOrLoadHealth(player);
    }

    public int getThirstLevel(Player player) {
        PlayerHealthData data = getOrLoadHealth(player);
        // 0 is returned when no data could be loaded.
        return data != null ? data.getThirst() : 0;
    }

    public int getTemperatureLevel(Player player) {
        PlayerHealthData data = getOrLoadHealth(player);
        return data != null ? data.getTemperature() : 0;
    }
}
