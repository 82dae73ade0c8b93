// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager: plug-in registry, event bus and permission registry.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.*;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A concrete class here, whereas Bukkit's PluginManager is an interface; plug-ins, event handlers
 * (kept sorted by priority) and permissions are all held in this object's own collections.
 */
public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /** Stand-in: puts an already made (and initialised) plug-in into the registry, with its plugin.yml commands and permissions. */
    public void addPlugin(Plugin p) {
        plugins.put(p.getName(), p);
        for (Permission perm : p.getDescription().getPermissions()) if (getPermission(perm.getName()) == null) addPermission(perm);
        p.getDescription().getCommands().forEach((name, m) -> server.registerCommand(new PluginCommand(name, m, p)));
    }

    public Plugin loadPlugin(File file) throws Exception {
        // The stand-in host opts out of bStats telemetry: a shaded bStats reads this file and then sends nothing.
        File bstats = new File(server.getPluginsFolder(), "bStats/config.yml");
        if (!bstats.exists()) { bstats.getParentFile().mkdirs(); java.nio.file.Files.writeString(bstats.toPath(), "enabled: false\n"); }
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, Server.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException("No plugin.yml in " + file);
        PluginDescriptionFile desc;
        try (var in = yml.openStream()) { desc = new PluginDescriptionFile(in); }
        JavaPlugin p = JavaPlugin.create(Class.forName(desc.getMain(), true, loader).asSubclass(JavaPlugin.class), server, desc,
                new File(server.getPluginsFolder(), desc.getName()), file, loader);
        addPlugin(p);
        p.onLoad();
        return p;
    }

    public void enablePlugin(Plugin p) {
        if (p.isEnabled()) return;
        server.getLogger().info("Enabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getName() + " (disabling it)", t);
            disablePlugin(p);
        }
    }

    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        server.getLogger().info("Disabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(false);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
        }
        server.getScheduler().cancelTasks(p);
        server.getServicesManager().unregisterAll(p);
        handlers.removeIf(h -> h.plugin == p);
    }

    public void disablePlugins() {
        List<Plugin> l = new ArrayList<>(plugins.values());
        Collections.reverse(l);
        l.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // This stub throws IllegalStateException; Bukkit throws its IllegalPluginAccessException
        // for a plug-in that is not enabled.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> ms = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        ms.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : ms) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            // Methods with a wrong parameter list are skipped silently here; Bukkit logs each one
            // as an invalid EventHandler method signature.
            if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, eh.priority(), eh.ignoreCancelled()));
        }
        handlers.sort(Comparator.comparing(Handler::priority)); // stable: keeps registration order within a priority
    }

    /** Stand-in: listeners registered for that plug-in. */
    public List<Listener> getListeners(Plugin plugin) {
        List<Listener> r = new ArrayList<>();
        for (Handler h : handlers) if (h.plugin == plugin && !r.contains(h.listener)) r.add(h.listener);
        return r;
    }

    /** Delivers the event to every matching handler by priority; a handler's exception is logged and the rest still run. */
    public void callEvent(Event event) {
        // This stub does not check the calling thread against the event's asynchronous flag;
        // Bukkit throws IllegalStateException when a synchronous event is fired off the main
        // thread.
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Permission getPermission(String name) { return permissions.get(name.toLowerCase(Locale.ROOT)); }
    public void addPermission(Permission p) {
        if (permissions.putIfAbsent(p.getName().toLowerCase(Locale.ROOT), p) != null)
            throw new IllegalArgumentException("The permission " + p.getName() + " is already defined!");
    }
    public void removePermission(String name) { permissions.remove(name.toLowerCase(Locale.ROOT)); }
    public void removePermission(Permission p) { removePermission(p.getName()); }
    public Set<Permission> getPermissions() { return new LinkedHashSet<>(permissions.values()); }
}
