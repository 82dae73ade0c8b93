/*
 * Brings files in the plugin data folder up to date with the copies bundled in the jar by adding
 * missing keys, without changing existing values. synchronizeConfig first handles config.yml,
 * merging only when its version is below CONFIG_VERSION. It then walks the languages and recipes
 * folders, where each .yml is compared with the bundled file of the same path on every call. A
 * file is written back only when at least one key was added.
 */
package me.garsatra.undeadpandemic.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigSynchronizer {

    /**
     * Compared with the version key in config.yml; a file without that key counts as 0 and is
     * merged.
     */
    private static final int CONFIG_VERSION = 5;
    private static final String LANGUAGES_FOLDER = "languages";
    private static final String RECIPES_FOLDER = "recipes";

    private final Plugin plugin;
    private final Logger logger;

    public ConfigSynchronizer(Plugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    public void synchronizeConfig() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            // A freshly written default already has every key. This path returns before the folder
            // sync.
            plugin.saveDefaultConfig();
            return;
        }

        FileConfiguration config = plugin.getConfig();
        int version = config.getInt("version", 0);

        if (version < CONFIG_VERSION) {
            logger.warning("Configuration version mismatch. Synchronizing keys...");
            syncConfigKeys(configFile, config);
        }

        syncFolder(LANGUAGES_FOLDER);
        syncFolder(RECIPES_FOLDER);
    }

    private void syncConfigKeys(File configFile, FileConfiguration currentConfig) {
        InputStream defConfigStream = plugin.getResource("config.yml");
        // Without a bundled config.yml there is nothing to compare, and the version stays as it
        // is.
        if (defConfigStream == null) return;

        FileConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8));
        boolean changed = false;

        // getKeys(true) walks nested paths, so sections and their leaves are both checked. The
        // bundled defaults are ignored, since getConfig already falls back to them for every key.
        for (String key : defConfig.getKeys(true)) {
            if (!currentConfig.contains(key, true)) {
                currentConfig.set(key, defConfig.get(key));
                logger.info(" > Added missing config key: " + key);
                changed = true;
            }
        }

        if (changed) {
            // The version is stamped only when a key was added, so a complete file still marked
            // older is checked again on every call without being rewritten.
            currentConfig.set("version", CONFIG_VERSION);
            try {
                currentConfig.save(configFile);
                logger.info("Config.yml successfully synchronized with v" + CONFIG_VERSION);
            } catch (IOException e) {
                logger.severe("Could not save updated config.yml: " + e.getMessage());
            }
        }
    }

    private void syncFolder(String folderName) {
        File folder = new File(plugin.getDataFolder(), folderName);
        if (!folder.exists()) {
            // A folder that had to be created has no files to compare. Bundled files are not
            // copied into it here.
            folder.mkdirs();
            return;
        }

        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        // listFiles returns null when the folder cannot be listed, which is treated as empty.
        if (files == null) return;

        for (File file : files) {
            // Resource paths use a forward slash like jar entries, e.g. "languages/<name>.yml".
            syncFile(folderName + "/" + file.getName(), file);
        }
    }

    private void syncFile(String resourcePath, File diskFile) {
        InputStream resourceStream = plugin.getResource(resourcePath);
        // A disk file with no bundled counterpart is left alone.
        if (resourceStream == null) return;

        FileConfiguration diskConfig = YamlConfiguration.loadConfiguration(diskFile);
        FileConfiguration resourceConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(resourceStream, StandardCharsets.UTF_8));
        boolean changed = false;

        for (String key : resourceConfig.getKeys(true)) {
            // diskConfig is loaded straight from the file with no defaults attached, so contains
            // reflects only what is on disk.
            if (!diskConfig.contains(key)) {
                diskConfig.set(key, resourceConfig.get(key));
                changed = true;
            }
        }

        if (changed) {
            try {
                diskConfig.save(diskFile);
                logger.info("Synchronized new keys for " + resourcePath);
            } catch (IOException e) {
                logger.warning("Failed to save " + diskFile.getName());
            }
        }
    }
}
