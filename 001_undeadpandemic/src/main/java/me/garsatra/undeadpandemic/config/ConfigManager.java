package me.garsatra.undeadpandemic.config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds one YAML configuration per gameplay area, loaded from the config folder inside the plugin
 * data folder; each is reachable by getter or by short type name.
 */
public class ConfigManager {

    private final UndeadPandemic plugin;

    private FileConfiguration zombiesConfig;
    private FileConfiguration mobsConfig;
    private FileConfiguration itemsConfig;
    private FileConfiguration healthConfig;
    private FileConfiguration thirstConfig;
    private FileConfiguration waterConfig;
    private FileConfiguration campsConfig;

    /** Loaded configs keyed by type name */
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    /**
     * Paths are relative to the plugin data folder and must match resource paths inside the jar,
     * since saveDefaultFile passes them to saveResource.
     */
    private static final String[] configFiles = {
            "config/zombies.yml",
            "config/mobs.yml",
            "config/items.yml",
            "config/health.yml",
            "config/thirst.yml",
            "config/water.yml",
            "config/camps.yml"
    };

    public ConfigManager(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    /** Copy all default config files from the jar if they don't already exist. */
    public void saveDefaults() {
        for (String file : configFiles) {
            saveDefaultFile(file);
        }
    }

    /** Load each YAML file into memory. */
    public void loadConfigs() {
        // Each file is reloaded from disk on every call, so the fields are replaced with fresh
        // objects and old references held elsewhere go stale.
        zombiesConfig = loadFile("config/zombies.yml");
        mobsConfig    = loadFile("config/mobs.yml");
        itemsConfig   = loadFile("config/items.yml");
        healthConfig  = loadFile("config/health.yml");
        thirstConfig  = loadFile("config/thirst.yml");
        waterConfig   = loadFile("config/water.yml");
        campsConfig   = loadFile("config/camps.yml");

        // populate map for lookup by name
        configs.put("zombies",  zombiesConfig);
        configs.put("mobs",     mobsConfig);
        configs.put("items",    itemsConfig);
        configs.put("health",   healthConfig);
        configs.put("thirst",   thirstConfig);
        configs.put("water",    waterConfig);
        configs.put("camps",    campsConfig);

        plugin.getLogger().info("Loaded " + configs.size() + " config files.");
    }

    /** Reload all configs, resolving missing files and picking up edits. */
    public void reload() {
        loadConfigs();
        plugin.getLogger().info("All configs reloaded.");
    }

    // ── Accessors ────────────────────────────────────────────────────────────
    public FileConfiguration getZombiesConfig() { return zombiesConfig; }
    public FileConfiguration getMobsConfig()    { return mobsConfig;    }
    public FileConfiguration getItemsConfig()   { return itemsConfig;   }
    public FileConfiguration getHealthConfig()  { return healthConfig;  }
    public FileConfiguration getThirstConfig()  { return thirstConfig;  }
    public FileConfiguration getWaterConfig()   { return waterConfig;   }
    public FileConfiguration getCampsConfig()   { return campsConfig;   }

    /** Look up a loaded config by its type name. */
    public FileConfiguration getConfig(String name) {
        return configs.get(name);
    }

    // ── Private helpers ─────────────────────────────────────────────────────
    /**
     * Copy the file from the jar if it doesn't exist yet; existing files are left untouched.
     */
    private void saveDefaultFile(String path) {
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists()) {
            // The config subfolder may not exist on first start; saveResource needs the parent
            // directory.
            file.getParentFile().mkdirs();
            // Backslashes are turned into forward slashes because jar resource paths always use
            // forward slashes.
            plugin.saveResource(path.replace("\\", "/"), false);
            plugin.getLogger().info("Created default config: " + path);
        }
    }


    /**
     * Load a config file from the plugin data folder.
     */
    private FileConfiguration loadFile(String path) {
        File file = new File(plugin.getDataFolder(), path);
        if (!file.exists()) {
            plugin.getLogger().warning("Config file not found: " + path + " — using defaults.");
            // If the jar has no matching resource, saveResource throws; otherwise the file now
            // exists and loadConfiguration below reads it.
            saveDefaultFile(path);
        }
        // A missing or unreadable file yields an empty configuration rather than null, so callers
        // get defaults from their own getters.
        return YamlConfiguration.loadConfiguration(file);
    }
}
