/*
 * Moves player records from the legacy playerdata.yml into the storage the plugin currently uses,
 * then marks the file as done and renames it. Each section under "player" is read with the same
 * defaults the storages use, written through Storage.write, and counted. Only a non-zero count
 * sets storage.migrated_to_sql, saves the file and renames it to playerdata.yml.old. The active
 * storage must already be initialized, because the writes go straight to it.
 */
package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealthData;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataMigrator {
    private final UndeadPandemic plugin;
    private final File playerDataFile;

    public PlayerDataMigrator(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.playerDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    public void migrate() {
        if (!playerDataFile.exists()) return;

        FileConfiguration oldData = YamlConfiguration.loadConfiguration(playerDataFile);


        // The flag still stops the migration on later runs if the file was saved but the rename
        // did not succeed.
        if (oldData.getBoolean("storage.migrated_to_sql", false)) {
            return;
        }

        ConfigurationSection playersSection = oldData.getConfigurationSection("player");
        if (playersSection == null) return;

        Set<String> keys = playersSection.getKeys(false);
        Storage activeStorage = plugin.getStorage();

        if (activeStorage == null) {
            plugin.getLogger().severe("Migration failed: Storage system is not initialized!");
            return;
        }

        int migratedCount = 0;
        for (String key : keys) {
            try {
                ConfigurationSection data = playersSection.getConfigurationSection(key);
                if (data == null) continue;

                // A key that is not a UUID, such as "steve", throws IllegalArgumentException and
                // is skipped by the catch below.
                UUID uuid = UUID.fromString(key);


                PlayerHealthData hpData = new PlayerHealthData(uuid);

                hpData.setKills(data.getInt("kills", 0));
                hpData.setHeadshots(data.getInt("headshots", 0));
                hpData.setThirst(data.getInt("thirst", 100));
                hpData.setInfectionLevel(data.getDouble("infection_level", 0.0));
                hpData.setExposure(data.getDouble("exposure", 0.0));
                hpData.setInjuries(data.getString("injuries", ""));
                hpData.setIllnesses(data.getString("illnesses", ""));

                activeStorage.write(hpData);
                migratedCount++;
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Skipping invalid UUID during migration: " + key);
            }
        }

        // When nothing was migrated the flag is not written, so the whole pass runs again on the
        // next start.
        if (migratedCount > 0) {
            plugin.getLogger().info("Successfully migrated " + migratedCount + " players to the active storage.");

            oldData.set("storage.migrated_to_sql", true);
            try {
                oldData.save(playerDataFile);
                File oldFile = new File(plugin.getDataFolder(), "playerdata.yml.old");
                if (playerDataFile.renameTo(oldFile)) {
                    plugin.getLogger().info("Legacy data file renamed to playerdata.yml.old");
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Could not finalize migration: " + e.getMessage());
            }
        }
    }
}
