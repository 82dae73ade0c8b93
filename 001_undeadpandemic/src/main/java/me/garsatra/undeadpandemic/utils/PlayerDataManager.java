package me.garsatra.undeadpandemic.utils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Caches zombie kill and headshot counts by UUID in memory and stores them in data/playerData.yml
 * under player.<uuid>.
 */
public class PlayerDataManager {
    private final Plugin plugin;
    private final File dataFile;
    private final Map<UUID, Integer> playerKillCounts;
    private final Map<UUID, Integer> playerHeadShotCounts;
    private final Logger logger;  // Logger instance for logging warnings

    public PlayerDataManager(Plugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder() + "/data", "playerData.yml");
        this.playerKillCounts = new HashMap<>();  // Cache for kills
        this.playerHeadShotCounts = new HashMap<>();  // Cache for headshots
        this.logger = plugin.getLogger();  // Initialize the logger

        // Load player data on initialization
        loadPlayerDataSafely();
    }

    private void loadPlayerDataSafely() {
        // Ensure the file's parent directories exist
        if (!dataFile.getParentFile().exists()) {
            dataFile.getParentFile().mkdirs();
        }

        // Create the file if it doesn't exist
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                logger.warning("Could not create 'playerData.yml' file.");
                return;
            }
        }

        FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // Ensure the "kills" section exists, even if it's empty
        if (dataConfig.getConfigurationSection("kills") == null) {
            dataConfig.createSection("kills");
            try {
                dataConfig.save(dataFile);
            } catch (IOException e) {
                logger.warning("Could not save player data (zombie kills)!");
            }
        }

        // Safely load the data from the "player" section
        ConfigurationSection playerSection = dataConfig.getConfigurationSection("player");

        if (playerSection != null) {  // Ensure it's not null
            // Only the kill cache is cleared; headshot entries from earlier are kept and
            // overwritten per key.
            playerKillCounts.clear();  // Ensure the cache is clean before loading

            // Iterate over each player UUID in the "player" section
            for (String key : playerSection.getKeys(false)) {
                // A key that is not a valid UUID is logged and skipped, so one bad entry does not
                // stop the rest from loading.
                try {
                    UUID uuid = UUID.fromString(key);  // Convert string to UUID
                    int kills = dataConfig.getInt("player." + key + ".kills", 0);  // Get the kills with default value 0
                    int headShots = dataConfig.getInt("player." +key + ".headshots", 0);  // Get the headshots with default value 0

                    // Store kills and headshots in memory (cache)
                    playerKillCounts.put(uuid, kills);
                    playerHeadShotCounts.put(uuid, headShots);
                } catch (IllegalArgumentException e) {
                    // Handle invalid UUID strings
                    logger.warning("Invalid UUID in playerData.yml: " + key);
                }
            }
        }
    }

    // Save player data for a single player
    public void savePlayerData(Player player) {
        // The file is read again on each save, so other players' entries in it are kept while this
        // player's two values are replaced.
        FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        dataConfig.set("player." + player.getUniqueId().toString() + ".kills", playerKillCounts.getOrDefault(player.getUniqueId(), 0));
        dataConfig.set("player." + player.getUniqueId().toString() + ".headshots", playerHeadShotCounts.getOrDefault(player.getUniqueId(), 0));

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            logger.warning("Could not save player data!");
        }
    }

    // Save all players' data
    public void saveAllPlayerData(Collection<? extends Player> onlinePlayers) {
        for (Player player : onlinePlayers) {
            savePlayerData(player);
        }
    }

    // Increment zombie kill count
    public void incrementZombieKillCount(Player player) {
        UUID playerUUID = player.getUniqueId();
        playerKillCounts.put(playerUUID, playerKillCounts.getOrDefault(playerUUID, 0) + 1);
        // Each increment rewrites the whole file, so every kill means one full disk write.
        savePlayerData(player);  // Save changes immediately for that player

    }

    // Increment zombie headshot count
    public void incrementZombieHeadShotCount(Player player) {
        UUID playerUUID = player.getUniqueId();
        playerHeadShotCounts.put(playerUUID, playerHeadShotCounts.getOrDefault(playerUUID, 0) + 1);
        savePlayerData(player);  // Save changes immediately for that player

    }

    // Get the kill count for a player
    public int getZombieKillCount(Player player) {
        // Ensure data is loaded before getting kill counts
        if (playerKillCounts.isEmpty()) {
            loadPlayerDataSafely();  // Load data if not already loaded
        }
        return playerKillCounts.getOrDefault(player.getUniqueId(), 0);
    }

    // Get the headshot count for a player
    public int getZombieHeadShotCount(Player player) {
        // Ensure data is loaded before getting headshot counts
        if (playerHeadShotCounts.isEmpty()) {
            loadPlayerDataSafely();  // Load data if not already loaded
        }
        return playerHeadShotCounts.getOrDefault(player.getUniqueId(), 0);
    }

    // Save the cached data of all players
    public void saveModifiedPlayerData() {
        FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // Writes every cached player, online or not; a UUID only in the headshot map gets only a
        // headshot entry.
        for (UUID uuid : playerKillCounts.keySet()) {
            dataConfig.set("player." + uuid.toString() + ".kills", playerKillCounts.get(uuid));
        }
        for (UUID uuid : playerHeadShotCounts.keySet()) {
            dataConfig.set("player." + uuid.toString() + ".headshots", playerHeadShotCounts.get(uuid));
        }

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            logger.warning("Could not save modified player data!");
        }
    }

    // Clear player data (for cleanup if needed)
    public void clearPlayerData() {
        // Only kill counts are cleared, so headshot counts stay cached and a later read of kills
        // triggers a reload from the file.
        playerKillCounts.clear();
    }
}
