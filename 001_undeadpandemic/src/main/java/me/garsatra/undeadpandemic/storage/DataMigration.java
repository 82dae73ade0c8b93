/*
 * Copies per-player stats from the legacy playerdata.yml YAML file into the plugin's active
 * Storage, once. migrate() reads each entry under "player", keyed by UUID string, and writes it
 * synchronously through the storage. It then flags the file as migrated and renames it to
 * playerdata.yml.old, and either step stops later calls from repeating the copy.
 */
package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataMigration {

    private final UndeadPandemic plugin;
    private final File oldDataFile;

    public DataMigration(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.oldDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    public void migrate() {
        // Only run if the old flatfile exists
        if (!oldDataFile.exists()) return;

        FileConfiguration config = YamlConfiguration.loadConfiguration(oldDataFile);

        // A file whose flag is already set is skipped, which covers the case where the flag was
        // saved but the rename below failed.
        if (config.getBoolean("storage.migrated_to_sql", false)) {
            return;
        }

        ConfigurationSection playerSection = config.getConfigurationSection("player");
        if (playerSection == null) return;

        Set<String> uuids = playerSection.getKeys(false);
        Storage storage = plugin.getDatabaseStorage();

        if (storage == null) {
            plugin.getLogger().severe("Migration failed: Storage system is not initialized!");
            return;
        }

        int count = 0;
        for (String uuidStr : uuids) {
            try {
                ConfigurationSection section = playerSection.getConfigurationSection(uuidStr);
                if (section == null) continue;

                // A malformed key makes this throw IllegalArgumentException, caught below, so only
                // that one entry is skipped.
                UUID uuid = UUID.fromString(uuidStr);
                int kills = section.getInt("kills", 0);
                int headshots = section.getInt("headshots", 0);
                // Missing fields fall back to defaults: an entry with only kills: 5 is saved as 5
                // kills, 0 headshots, thirst 100 and exposure 0.0.
                int thirst = section.getInt("thirst", 100);
                double exposure = section.getDouble("exposure", 0.0);

                // Use the interface method
                storage.savePlayerDataSynchronously(uuid, kills, headshots, thirst, exposure);
                count++;
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping invalid UUID during migration: " + uuidStr);
            }
        }

        // When no entry was written, for example because every key was invalid, the file is
        // neither flagged nor renamed, so the next call tries again.
        if (count > 0) {
            plugin.getLogger().info("Successfully migrated " + count + " players to the active storage.");

            // Mark as migrated to prevent running again
            config.set("storage.migrated_to_sql", true);
            try {
                config.save(oldDataFile);

                // Rename the old file to keep as a backup
                File backup = new File(plugin.getDataFolder(), "playerdata.yml.old");
                // renameTo signals failure by returning false rather than throwing; the file then
                // stays in place but carries the flag.
                if (oldDataFile.renameTo(backup)) {
                    plugin.getLogger().info("Legacy data file renamed to playerdata.yml.old");
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Could not finalize migration: " + e.getMessage());
            }
        }
    }
}
