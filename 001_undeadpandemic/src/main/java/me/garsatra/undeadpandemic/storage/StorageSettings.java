/*
 * Reads storage options from the plugin's config on every call, with a default for each absent
 * key, so a reloaded config takes effect the next time a getter runs.
 */
package me.garsatra.undeadpandemic.storage;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class StorageSettings {
    private final UndeadPandemic plugin;

    public StorageSettings(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    public String getStorageType() {
        // Upper-cased so that "mysql" and "MySQL" both match the cases in StorageManager.
        return plugin.getConfig().getString("storage.type", "FLATFILE").toUpperCase();
    }

    public String getMysqlHost() {
        return plugin.getConfig().getString("storage.mysql.host", "localhost");
    }

    public int getMysqlPort() {
        return plugin.getConfig().getInt("storage.mysql.port", 3306);
    }

    public String getMysqlDatabase() {
        return plugin.getConfig().getString("storage.mysql.database", "minecraft");
    }

    public String getMysqlUsername() {
        return plugin.getConfig().getString("storage.mysql.username", "root");
    }

    public String getMysqlPassword() {
        return plugin.getConfig().getString("storage.mysql.password", "");
    }

    public String getMysqlTableName() {
        return plugin.getConfig().getString("storage.mysql.table_name", "undead_pandemic_stats");
    }

    public String getSqliteFilePath() {
        // Joins the data folder's absolute path with the file name, giving <data
        // folder>/database.db by default.
        return plugin.getDataFolder().getAbsolutePath() + "/" +
                plugin.getConfig().getString("storage.sqlite.file_name", "database.db");
    }
}
