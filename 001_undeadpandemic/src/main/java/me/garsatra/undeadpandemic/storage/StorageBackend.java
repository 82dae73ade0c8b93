package me.garsatra.undeadpandemic.storage;

import java.util.UUID;

/**
 * Interface for all data storage methods.
 */

public interface StorageBackend {
    /**
     * Must be called before any save or load.
     */
    void init();
    boolean connect();
    boolean isConnected();
    void close();

    /**
     * Returns without waiting for the write; use save where the write must finish before the
     * caller goes on.
     */
    void saveAsync(UUID uuid, int kills, int headshots, int thirst, double exposure);
    /**
     * Must finish the write before returning; LegacyMigrator relies on this.
     */
    void save(UUID uuid, int kills, int headshots, int thirst, double exposure);
    HealthRecord load(UUID uuid);

    void shutdown();

    /**
     * New-player defaults used across storages are 0, 0, 100, 0.0.
     */
    record HealthRecord(int kills, int headshots, int thirst, double exposure) {}
}
