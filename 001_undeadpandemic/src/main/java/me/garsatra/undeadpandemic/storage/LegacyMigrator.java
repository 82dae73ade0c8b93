package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LegacyMigrator {
    private final UndeadPandemic plugin;
    private final File playerDataFile;

    public LegacyMigrator(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.playerDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    /**
     * Reads the legacy playerdata.yml into the active backend once. Success is marked in the file,
     * and the file is then renamed so later runs skip it.
     */
    public void migrate() {
        // Check if the old file even exists
        if (!playerDataFile.exists()) return;

        FileConfiguration oldData = YamlConfiguration.loadConfiguration(playerDataFile);

        // Check if we've already done this migration to avoid duplicate data
        if (oldData.getBoolean("storage.migrated_to_sql", false)) return;

        ConfigurationSection playersSection = oldData.getConfigurationSection("player");
        if (playersSection == null) return;

        Set<String> uuids = playersSection.getKeys(false);
        int count = 0;

        // Access the storage that UndeadPandemic initialized
        StorageBackend database = plugin.getStorageManager().getStorage();
        if (database == null) {
            plugin.getLogger().severe("Migration failed: Storage system is not initialized!");
            return;
        }
        // A backend that cannot connect stores nothing, so the file is kept for the next start.
        if (!database.isConnected() && !database.connect()) {
            plugin.getLogger().severe("Migration failed: Storage is not connected!");
            return;
        }

        for (String uuidString : uuids) {
            try {
                ConfigurationSection pSec = playersSection.getConfigurationSection(uuidString);
                if (pSec == null) continue;

                // A key that is not a UUID throws IllegalArgumentException, which skips just that
                // player.
                UUID uuid = UUID.fromString(uuidString);

                // Read the four stats stored in the legacy file
                int kills = pSec.getInt("kills", 0);
                int headshots = pSec.getInt("headshots", 0);
                int thirst = pSec.getInt("thirst", 100);
                double exposure = pSec.getDouble("exposure", 0.0);

                // Save to the active storage
                database.save(uuid, kills, headshots, thirst, exposure);
                count++;

            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping invalid UUID during migration: " + uuidString);
            }
        }

        if (count > 0) {
            plugin.getLogger().info("Successfully migrated " + count + " players to the active storage.");

            // Mark as migrated in the old file and save it
            oldData.set("storage.migrated_to_sql", true);
            try {
                oldData.save(playerDataFile);

                // Rename the legacy file to playerdata.yml.old
                File backupFile = new File(plugin.getDataFolder(), "playerdata.yml.old");
                // A false result (for example, if playerdata.yml.old already exists) is not
                // logged, and the flagged file stays in place.
                if (playerDataFile.renameTo(backupFile)) {
                    plugin.getLogger().info("Legacy data file renamed to playerdata.yml.old");
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Could not finalize migration: " + e.getMessage());
            }
        }
    }
}
