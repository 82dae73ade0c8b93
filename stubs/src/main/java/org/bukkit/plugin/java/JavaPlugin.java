// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder, file;
    private ClassLoader loader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();

    /** Like the game's loader, the host sets the plug-in up before the subclass's field initialisers run (so they may call getLogger() etc.). */
    protected JavaPlugin() {
        // Outside create() PENDING is empty, so the plug-in stays unset until init is called;
        // Bukkit's constructor throws unless its plugin class loader made the plug-in.
        Object[] a = PENDING.get();
        if (a != null) init((Server) a[0], (PluginDescriptionFile) a[1], (File) a[2], (File) a[3], (ClassLoader) a[4]);
    }

    /** Stand-in: makes a plug-in of that class already set up for the host. */
    public static <T extends JavaPlugin> T create(Class<T> type, Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader loader) throws ReflectiveOperationException {
        PENDING.set(new Object[]{server, description, dataFolder, file, loader});
        try {
            return type.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    /** Stand-in: what the host's plug-in loader sets up (create() calls it); for a plug-in made with plain new. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader loader) {
        this.server = server; this.description = description; this.dataFolder = dataFolder; this.file = file;
        this.loader = loader != null ? loader : getClass().getClassLoader();
        // The prefix is always the plug-in name; Bukkit's PluginLogger uses the plugin.yml prefix
        // when one is given.
        String prefix = "[" + description.getName() + "] ";
        logger = new Logger(description.getName(), null) {
            @Override public void log(LogRecord r) { r.setMessage(prefix + r.getMessage()); super.log(r); }
        };
        logger.setParent(server.getLogger());
    }

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }
    protected File getFile() { return file; }
    protected ClassLoader getClassLoader() { return loader; }

    /** Stand-in: the host switches the plug-in on (onEnable) or off (onDisable). */
    public final void setEnabled(boolean on) {
        // Public here and called by PluginManager; Bukkit's setEnabled is protected.
        if (enabled == on) return;
        enabled = on;
        if (on) onEnable(); else onDisable();
    }

    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    public PluginCommand getCommand(String name) {
        // No lower-casing and no retry under the "pluginname:command" form, both of which Bukkit's
        // getCommand does before giving null.
        PluginCommand c = server.getPluginCommand(name);
        return c != null && c.getPlugin() == this ? c : null;
    }

    @Override public InputStream getResource(String path) {
        try {
            URL u = loader instanceof URLClassLoader ucl ? ucl.findResource(path) : loader.getResource(path);
            if (u == null) return null;
            var c = u.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override public void saveResource(String path, boolean replace) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        path = path.replace('\\', '/');
        InputStream in = getResource(path);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + file);
        File out = new File(dataFolder, path);
        try (in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getResource("config.yml");
        if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    @Override public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + new File(dataFolder, "config.yml"), e);
        }
    }

    @Override public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    @Override public String toString() { return description == null ? super.toString() : description.getFullName(); }
}
