/*
 * Keeps player stats in playerdata.yml in the plugin's data folder, held in memory as one
 * YamlConfiguration that init loads. Each save sets the player's four values under player.<uuid>
 * and rewrites the whole file on the calling thread. load reads only from memory. init must run
 * before save or load, since both use the fields it sets.
 */
package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.YamlConfiguration;

public class FlatfileStorage implements StorageBackend {
    private final UndeadPandemic plugin;
    private File dataFile;
    private YamlConfiguration data;

    public FlatfileStorage(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init() {
        // If the file cannot be created, the error is printed and loading continues, so the data
        // starts out empty.
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.data = YamlConfiguration.loadConfiguration(dataFile);
    }

    @Override
    public void saveAsync(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        // Flatfile saves run directly on the calling thread
        save(uuid, kills, headshots, thirst, exposure);
    }

    @Override
    public void save(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        String path = "player." + uuid.toString() + ".";
        data.set(path + "kills", kills);
        data.set(path + "headshots", headshots);
        data.set(path + "thirst", thirst);
        data.set(path + "exposure", exposure);
        try {
            data.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HealthRecord load(UUID uuid) {
        String path = "player." + uuid.toString() + ".";
        // Values never saved fall back to 0 kills, 0 headshots, 100 thirst and 0.0 exposure, the
        // same defaults the database backends return.
        return new HealthRecord(
                data.getInt(path + "kills", 0),
                data.getInt(path + "headshots", 0),
                data.getInt(path + "thirst", 100),
                data.getDouble(path + "exposure", 0.0)
        );
    }

    @Override
    public void shutdown() {
        try {
            // Every save has already written the file, so this write stores the in-memory state
            // once more.
            data.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean connect() {
        // Flat files do not require an external "connection"
        return true;
    }

    /**
     * Always true, so callers that check before connecting never try to connect a flat file.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void close() {
        // Flat files do not maintain a connection
    }
}
