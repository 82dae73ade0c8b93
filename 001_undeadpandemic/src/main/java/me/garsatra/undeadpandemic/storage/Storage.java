package me.garsatra.undeadpandemic.storage;

import java.util.UUID;

/**
 * Interface for all data storage methods.
 */

public interface Storage {
    /**
     * Must be called before any save or load.
     */
    void init();
    boolean connect();
    boolean isConnected();
    void disconnect();

    void savePlayerData(UUID uuid, int kills, int headshots, int thirst, double exposure);
    /**
     * Must finish the write before returning; DataMigration relies on this.
     */
    void savePlayerDataSynchronously(UUID uuid, int kills, int headshots, int thirst, double exposure);
    PlayerDataContainer loadPlayerData(UUID uuid);

    void shutdown();

    /**
     * New-player defaults used across storages are 0, 0, 100, 0.0.
     */
    record PlayerDataContainer(int kills, int headshots, int thirst, double exposure) {}
}
