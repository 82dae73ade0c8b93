/*
 * Reads the plugin's storage settings from its configuration, using a built-in default for each
 * key that is absent. Nothing is cached, so every getter reads the current config on each call.
 */
package me.garsatra.undeadpandemic.storage;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class StorageConfig {

    private final UndeadPandemic plugin;

    public StorageConfig(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    public String getStorageType() {
        // The value is upper-cased, so "sqlite" and "SQLite" both come back as "SQLITE";
        // "FLATFILE" is used when the key is unset.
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

    public String getTableName() {
        return plugin.getConfig().getString("storage.mysql.table_name", "undead_pandemic_stats");
    }

    public String getSqlitePath() {
        // Joins the data folder's absolute path and the configured file name with "/", so
        // "stats.db" becomes "<data folder>/stats.db".
        return plugin.getDataFolder().getAbsolutePath() + "/" +
                plugin.getConfig().getString("storage.sqlite.file_name", "database.db");
    }
}
