// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin: what the host and other code see of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Unlike Bukkit's, this stub does not extend TabExecutor.
 */
public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
    boolean isEnabled();
    FileConfiguration getConfig();
    void saveConfig();
    void saveDefaultConfig();
    void reloadConfig();
    void saveResource(String path, boolean replace);
    InputStream getResource(String path);
    void onLoad();
    void onEnable();
    void onDisable();
}
