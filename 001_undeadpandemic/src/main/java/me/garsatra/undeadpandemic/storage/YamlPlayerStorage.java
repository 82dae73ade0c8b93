/*
 * Keeps player records in playerdata.yml, holding the whole file in memory once initialize has
 * run; that call must come first, because the file and its YAML are unset until then. write sets
 * seven values under player.<uuid>. and saves the whole file each time, and save is the same
 * synchronous write. load returns a fresh PlayerHealthData with defaults when the player has no
 * section. The connection methods exist for the Storage interface and always report success here.
 */
package me.garsatra.undeadpandemic.storage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealthData;

import org.bukkit.configuration.file.YamlConfiguration;

public class YamlPlayerStorage implements Storage {
    private final UndeadPandemic plugin;
    private YamlConfiguration yaml;
    private File file;

    public YamlPlayerStorage(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void initialize() {
        this.file = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!file.exists()) {
            try { file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        this.yaml = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public void save(PlayerHealthData data) {
        write(data);
    }

    @Override
    public void write(PlayerHealthData data) {
        if (data == null || data.getUuid() == null) return;
        // The trailing dot lets each field add its own name, for example player.<uuid>.kills.
        String path = "player." + data.getUuid() + ".";

        yaml.set(path + "kills", data.getKills());
        yaml.set(path + "headshots", data.getHeadshots());
        yaml.set(path + "thirst", data.getThirst());
        yaml.set(path + "infection_level", data.getInfectionLevel());
        yaml.set(path + "exposure", data.getExposure());
        yaml.set(path + "injuries", data.getInjuries());
        yaml.set(path + "illnesses", data.getIllnesses());

        try { yaml.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    @Override
    public PlayerHealthData load(UUID uuid) {
        PlayerHealthData data = new PlayerHealthData(uuid);
        String path = "player." + uuid + ".";
        // Drops the trailing dot to test for the player's own section, player.<uuid>.
        if (!yaml.contains(path.substring(0, path.length() - 1))) return data;

        data.setKills(yaml.getInt(path + "kills", 0));
        data.setHeadshots(yaml.getInt(path + "headshots", 0));
        // Thirst defaults to 100 and the other fields to 0 or an empty string, the same defaults
        // the migrator uses.
        data.setThirst(yaml.getInt(path + "thirst", 100));
        data.setInfectionLevel(yaml.getDouble(path + "infection_level", 0));
        data.setExposure(yaml.getDouble(path + "exposure", 0));
        data.setInjuries(yaml.getString(path + "injuries", ""));
        data.setIllnesses(yaml.getString(path + "illnesses", ""));

        return data;
    }

    /**
     * disconnect writes the in-memory YAML to disk, and close does the same by calling it.
     */
    @Override public void disconnect() { try { yaml.save(file); } catch (IOException e) { e.printStackTrace(); } }
    @Override public boolean connect() { return true; }
    @Override public boolean isConnected() { return true; }
    @Override public void close() { disconnect(); }
}
