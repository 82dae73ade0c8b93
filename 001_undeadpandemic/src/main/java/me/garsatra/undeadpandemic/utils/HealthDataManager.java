/*
 * Keeps an in-memory map from player UUID to PlayerHealth, filled from storage when a player is
 * loaded and written back on save. Kills, headshots and thirst go into PlayerHealth. The stored
 * exposure value goes to the temperature manager as its cold level and is read back from it on
 * save. Lookups return null, or 0 for the counters, until loadPlayer has run for that player.
 */
package me.garsatra.undeadpandemic.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.storage.StorageBackend;
import me.garsatra.undeadpandemic.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HealthDataManager {

    private final UndeadPandemic plugin;
    private final StorageManager storage;
    /**
     * Entries exist only between loadPlayer and unloadPlayer or clearAll.
     */
    private final Map<UUID, PlayerHealth> healthDataByPlayer = new HashMap<>();
    private final Gson gson = new Gson();

    public HealthDataManager(UndeadPandemic plugin, StorageManager storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    /**
     * Replaces any existing entry for this player; the cold level lives in the temperature manager,
     * not in PlayerHealth.
     */
    public void loadPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        StorageBackend.HealthRecord record = storage.loadStats(uuid);

        // A new object is built on every load, so fields not set here keep whatever the
        // PlayerHealth constructor gives them.
        PlayerHealth h = new PlayerHealth();
        h.setZombieKills(record.kills());
        h.setZombieHeadshots(record.headshots());
        h.setThirst(record.thirst());


        plugin.getTemperatureManager().setColdLevel(player.getUniqueId(), record.exposure());

        healthDataByPlayer.put(uuid, h);
    }

    public void savePlayer(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerHealth h = healthDataByPlayer.get(uuid);
        // A player who was never loaded is not saved, so the stored record is not overwritten with
        // empty values.
        if (h == null) return;

        // Stored cold level is 0.0 when no temperature manager is present.
        double coldLevel = 0.0;
        if (plugin.getTemperatureManager() != null) {
            coldLevel = plugin.getTemperatureManager().getColdLevel(uuid);
        }
        storage.saveStats(uuid, h.getZombieKills(), h.getZombieHeadshots(), h.getThirst(), coldLevel);
        // Saving also unloads the player from the temperature manager but keeps the entry in this
        // map; unloadPlayer removes it separately.
        plugin.getTemperatureManager().unloadPlayer(player);
    }

    public PlayerHealth getHealthData(Player player) {
        return healthDataByPlayer.get(player.getUniqueId());
    }

    public void unloadPlayer(UUID uuid) {
        healthDataByPlayer.remove(uuid);
    }

    public void saveAll() {
        // Each save here also unloads that player from the temperature manager, as savePlayer
        // does.
        for (var p : Bukkit.getOnlinePlayers()) {
            savePlayer(p);
        }
    }

    public void clearAll() {
        // Drops every entry without saving; run saveAll first if the data should persist.
        healthDataByPlayer.clear();
    }

    /**
     * Same lookup as getHealthData, used by the counter getters below.
     */
    public PlayerHealth findHealthData(Player player) {
        return healthDataByPlayer.get(player.getUniqueId());
    }

    /**
     * Returns the zombie kills, or 0 when the player has no loaded data.
     */
    public int getZombieKills(Player player) {
        PlayerHealth h = findHealthData(player);
        return h != null ? h.getZombieKills() : 0;
    }

    /**
     * Returns the zombie headshots, or 0 when the player has no loaded data.
     */
    public int getZombieHeadshots(Player player) {
        PlayerHealth h = findHealthData(player);
        return h != null ? h.getZombieHeadshots() : 0;
    }
}
