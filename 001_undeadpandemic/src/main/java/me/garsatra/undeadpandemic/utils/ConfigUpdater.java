package me.garsatra.undeadpandemic.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Brings config.yml, language files and recipe files in line with the defaults bundled in the
 * plugin.
 */
public class ConfigUpdater {
    private final Plugin plugin;
    private final Logger logger;

    // ** CHANGE THIS TO REFLECT THE CONFIG VERSION IN CONFIG.YML **
    private static final int CURRENT_CONFIG_VERSION = 4;  // <-- Change this when updating config version

    public ConfigUpdater(Plugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();  // Get the logger
    }

    // Main method to check and update config
    public void checkAndUpdateConfig() {

        File configFile = new File(plugin.getDataFolder(), "config.yml");
        FileConfiguration config = plugin.getConfig();

        // A missing key reads as -1, so a config without a version is always treated as outdated
        // and replaced.
        int configVersion = config.getInt("version", -1);

        // An older config is replaced whole with the bundled default, after a backup, rather than
        // merged key by key.
        if (configVersion < CURRENT_CONFIG_VERSION) {
            logger.warning("Outdated or missing config.yml detected. Attempting to update...");
            backupAndReplaceConfig(configFile);
        } else if (configVersion == CURRENT_CONFIG_VERSION) {
            logger.info("config.yml is up-to-date. Checking for new settings...");
            mergeNewConfigKeys(configFile, config);
        } else {
            // A newer config is left as it is; language and recipe updates still run.
            logger.warning("Config version is higher than expected. Are you using a newer plugin version?");
        }

        // Update language files
        updateLanguageFiles();

        // Update recipe files
        updateRecipeFiles();

    }

    // Backup old config and replace with a fresh one
    private void backupAndReplaceConfig(File configFile) {
        if (configFile.exists()) {
            // Only one backup is kept, so each replacement overwrites the config-old.yml from the
            // run before.
            File backupFile = new File(plugin.getDataFolder(), "config-old.yml");
            if (backupFile.exists()) {
                if (!backupFile.delete()) {
                    logger.warning("Could not delete existing backup config-old.yml");
                }
            }
            if (configFile.renameTo(backupFile)) {
                logger.info("Backup of old config created as config-old.yml.");
            } else {
                // If the rename fails, the saveResource call below still overwrites the file, and
                // the old settings are lost.
                logger.severe("Failed to backup old config. Proceeding with overwrite.");
            }
        }

        // Save the updated config.yml from resources
        plugin.saveResource("config.yml", true);  // Copy your "config.yml" to the plugin folder, overwriting old configs
        logger.info("New config.yml created with default values.");
    }

    // Merge new keys into existing config
    private void mergeNewConfigKeys(File configFile, FileConfiguration existingConfig) {
        // Default keys are read from the config.yml bundled in the plugin, not the data folder's.
        YamlConfiguration defaultConfig = new YamlConfiguration();
        try (InputStreamReader reader = new InputStreamReader(plugin.getResource("config.yml"))) {
            defaultConfig.load(reader);  // Load the bundled config.yml
        } catch (InvalidConfigurationException | IOException e) {
            logger.severe("Failed to load default config.yml for merging!");
            e.printStackTrace();
            return;
        }

        boolean updated = false;

        // Loop through all keys in the loaded config
        for (String key : defaultConfig.getKeys(true)) {
            // Keys that already exist are never overwritten, so user values survive and only
            // missing ones are added; the plugin config's own defaults do not count as present.
            if (!existingConfig.contains(key, true)) {
                Object defaultValue = defaultConfig.get(key);
                existingConfig.set(key, defaultValue);
                logger.info("Added new config option: " + key);
                updated = true;
            }
        }


        // Save the updated config if changes were made
        if (updated) {
            // The version is written only when a key was added.
            existingConfig.set("version", CURRENT_CONFIG_VERSION);
            saveConfigToFile(configFile, existingConfig);
            logger.info("Config updated with new keys and version.");
        } else {
            logger.info("No new config options detected. Config is fully updated.");
        }
    }

    // Save updated config file
    private void saveConfigToFile(File configFile, FileConfiguration config) {
        try {
            config.save(configFile);
        } catch (IOException e) {
            logger.severe("Failed to save updated config.yml!");
            e.printStackTrace();
        }
    }

    // Method to update language files
    private void updateLanguageFiles() {
        File languageFolder = new File(plugin.getDataFolder(), "languages");

        if (!languageFolder.exists()) {
            if (!languageFolder.mkdirs()) {
                logger.warning("Failed to create languages folder.");
                return;
            }
        }

        // Iterate over all files in the languages folder
        File[] files = languageFolder.listFiles((dir, name) -> name.endsWith(".yml"));

        // listFiles returns null when the folder cannot be read, and that case is skipped.
        if (files == null) return;

        for (File userLanguageFile : files) {
            if (!userLanguageFile.isFile()) continue;

            FileConfiguration userLanguageConfig = YamlConfiguration.loadConfiguration(userLanguageFile);
            String languageName = userLanguageFile.getName().replace(".yml", "");

            // Load the corresponding language file bundled in the plugin
            InputStream defaultLanguageStream = plugin.getResource("languages/" + languageName + ".yml");

            if (defaultLanguageStream == null) {
                logger.warning("Missing default language file for: " + languageName);
                continue;
            }

            FileConfiguration defaultLanguageConfig = loadDefaultConfigFromStream(defaultLanguageStream);

            boolean updated = false;

            // Compare the default language file with the user’s language file
            for (String key : defaultLanguageConfig.getKeys(true)) {
                if (!userLanguageConfig.contains(key)) {
                    Object defaultValue = defaultLanguageConfig.get(key);
                    userLanguageConfig.set(key, defaultValue);
                    logger.info("Added new language option for " + languageName + ": " + key);
                    updated = true;
                }
            }

            // Save the updated language file if changes were made
            if (updated) {
                saveLanguageFile(userLanguageFile, userLanguageConfig);
                logger.info("Updated language file: " + languageName);
            }
        }
    }

    // Save updated language file
    private void saveLanguageFile(File languageFile, FileConfiguration languageConfig) {
        try {
            languageConfig.save(languageFile);
        } catch (IOException e) {
            logger.severe("Failed to save updated language file: " + languageFile.getName());
            e.printStackTrace();
        }
    }

    // Method to load default configuration from InputStream
    private FileConfiguration loadDefaultConfigFromStream(InputStream inputStream) {
        if (inputStream == null) {
            logger.severe("InputStream for default config is null.");
            return null;
        }
        // Closing the reader also closes the resource stream taken from the jar.
        try (InputStreamReader reader = new InputStreamReader(inputStream)) {
            return YamlConfiguration.loadConfiguration(reader);
        } catch (IOException e) {
            logger.severe("Failed to load default configuration from stream.");
            e.printStackTrace();
            return null;
        }
    }

    // Method to update recipe files
    private void updateRecipeFiles() {
        File recipeFolder = new File(plugin.getDataFolder(), "recipes");

        if (!recipeFolder.exists()) {
            if (!recipeFolder.mkdirs()) {
                logger.warning("Failed to create recipes folder.");
                return;
            }
        }

        // Iterate over all files in the recipes folder
        File[] files = recipeFolder.listFiles((dir, name) -> name.endsWith(".yml"));

        // An empty or unreadable folder is only logged; no bundled recipes are copied into it.
        if (files == null || files.length == 0) {
            logger.warning("No recipe files found in the recipes folder.");
            return;
        }

        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".yml")) continue;

            logger.info("Found recipe file: " + file.getName());

            FileConfiguration userRecipeConfig = YamlConfiguration.loadConfiguration(file);
            String recipeName = file.getName();

            // Load corresponding default recipe from resources folder
            InputStream defaultRecipeStream = plugin.getResource("recipes/" + recipeName);

            if (defaultRecipeStream == null) {
                logger.warning("No default recipe found for: " + recipeName);
                continue;
            }

            FileConfiguration defaultRecipeConfig = loadDefaultConfigFromStream(defaultRecipeStream);
            if (defaultRecipeConfig == null) {
                logger.severe("Failed to load default recipe: " + recipeName);
                continue;
            }

            boolean updated = false;

            // Compare the default recipe file with the user’s file and add missing keys
            for (String key : defaultRecipeConfig.getKeys(true)) {
                // Missing keys are added from the bundled recipe, and existing recipe values are
                // never changed.
                if (!userRecipeConfig.contains(key)) {
                    Object defaultValue = defaultRecipeConfig.get(key);
                    userRecipeConfig.set(key, defaultValue);
                    logger.info("Added new recipe key for " + recipeName + ": " + key);
                    updated = true;
                }
            }

            // Save the updated recipe file if changes were made
            if (updated) {
                saveRecipeFile(file, userRecipeConfig);
                logger.info("Updated recipe file: " + recipeName);
            }
        }
    }

    // Save updated recipe file
    private void saveRecipeFile(File recipeFile, FileConfiguration recipeConfig) {
        try {
            recipeConfig.save(recipeFile);
        } catch (IOException e) {
            logger.severe("Failed to save updated recipe file: " + recipeFile.getName());
            e.printStackTrace();
        }
    }
}
