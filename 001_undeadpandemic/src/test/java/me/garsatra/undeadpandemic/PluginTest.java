package me.garsatra.undeadpandemic;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test helper: boots the stand-in server in a temporary folder and enables the plug-in from its
 * plugin.yml in target/classes, as the host does. Subclasses override config() to change
 * config.yml before the enable.
 */
public abstract class PluginTest {
    @TempDir
    protected Path dir;
    protected Server server;
    protected UndeadPandemic plugin;

    /** Dotted config paths and values written into the data folder's config.yml before enabling. */
    protected Map<String, Object> config() {
        return new LinkedHashMap<>();
    }

    /** Whether the Vault and PlaceholderAPI stand-ins are loaded before the plug-in. */
    protected boolean withIntegrations() {
        return true;
    }

    /** Runs on the new server before the plug-in is loaded and enabled. */
    protected void beforeEnable() throws Exception {
    }

    @BeforeEach
    void bootServer() throws Exception {
        Map<String, Object> overrides = config();
        // With no overrides, no config.yml is written here.
        if (!overrides.isEmpty()) {
            File dataFolder = dir.resolve("plugins/UndeadPandemic").toFile();
            dataFolder.mkdirs();
            // Starts from the built default file, so only the listed keys change; dotted keys
            // become nested sections.
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
            overrides.forEach(yml::set);
            yml.save(new File(dataFolder, "config.yml"));
        }
        boot();
    }

    private void boot() throws Exception {
        server = new Server(dir.toFile());
        // Registered before the plug-in loads, so static Bukkit calls reach this server.
        Bukkit.setServer(server);
        // Clears PlaceholderAPI's static state so expansions from an earlier test do not carry
        // over.
        me.clip.placeholderapi.PlaceholderAPI.clear();
        if (withIntegrations()) standin.Main.addStandinPlugins(server);
        beforeEnable();
        plugin = (UndeadPandemic) server.loadPlugin(new File("target/classes"));
        server.enablePlugin(plugin);
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    protected Player join(String name) {
        return server.joinPlayer(name);
    }

    protected boolean command(CommandSender sender, String line) {
        return server.dispatchCommand(sender, line);
    }

    protected <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Restarts the plug-in on the same data folder, as a server restart would. */
    protected void restart() throws Exception {
        // Shutting down first lets the plug-in write its data before the new boot reads the same
        // folder.
        server.shutdown();
        boot();
    }
}
