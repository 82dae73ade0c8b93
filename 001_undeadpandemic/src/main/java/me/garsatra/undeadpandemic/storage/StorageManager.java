/*
 * Chooses and owns the storage backend for player stats. initialize builds the backend named by
 * the storage type setting and initialises it. It then runs the legacy YAML migration when a
 * database backend is active and playerdata.yml exists. The migrator reaches the backend through
 * getStorage, so storage must be assigned first. saveStats, loadStats and shutdown forward to the
 * backend; before initialize runs they do nothing or return defaults.
 */
package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.util.UUID;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class StorageManager {
    private final UndeadPandemic plugin;
    private final Logger logger;
    private StorageBackend storage;
    private final StorageSettings settings;
    private final File playerDataFile;

    public StorageManager(UndeadPandemic plugin, StorageSettings settings) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.settings = settings;
        this.playerDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    public void initialize() {
        String type = settings.getStorageType().toUpperCase();

        switch (type) {
            case "MYSQL":
                logger.info("Attempting to connect to MySQL...");
                storage = new MysqlStorage(plugin, settings);
                break;
            case "SQLITE":
                logger.info("Initializing SQLite storage...");
                storage = new SqliteStorage(plugin, settings);
                break;
            case "FLATFILE":
            // Any unrecognised type, for example "POSTGRES", falls through to flatfile.
            default:
                logger.info("Initializing Flatfile (YAML) storage...");
                storage = new FlatfileStorage(plugin);
                break;
        }

        // init runs before the migration so the database connection and table are ready when the
        // migrator saves into them.
        storage.init();

        // Only run if the storage is NOT flatfile AND the old file exists
        if (!(storage instanceof FlatfileStorage) && playerDataFile.exists()) {
            logger.info("Legacy data detected. Starting migration to " + type + "...");
            new LegacyMigrator(plugin).migrate();
        }
    }

    public void saveStats(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        if (storage != null) {
            // Delegates to the active storage backend
            storage.saveAsync(uuid, kills, headshots, thirst, exposure);
        }
    }

    public StorageBackend.HealthRecord loadStats(UUID uuid) {
        if (storage != null) {
            return storage.load(uuid);
        }
        return new StorageBackend.HealthRecord(0, 0, 100, 0.0);
    }

    public StorageBackend getStorage() {
        return storage;
    }

    public void shutdown() {
        if (storage != null) {
            // close is called rather than shutdown. For both database backends the two do the same
            // work, and FlatfileStorage.close does nothing because each of its saves has already
            // written the file.
            storage.close();
        }
    }
}
