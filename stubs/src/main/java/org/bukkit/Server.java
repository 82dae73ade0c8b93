// Stand-in for the Bukkit API's org.bukkit.Server: one in-memory server holding worlds, players, plug-ins and ticks.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Logger logger = Logger.getLogger("Minecraft");
    private final File dataDir;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler.Impl();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private String bukkitVersion = "1.21.4-R0.1-SNAPSHOT";
    private long currentTick;

    public Server() { this(new File("run")); }

    /** Stand-in: a server whose plug-ins keep their data under dataDir/plugins. Becomes Bukkit's server. */
    public Server(File dataDir) {
        this.dataDir = dataDir;
        Bukkit.setServer(this);
        worlds.put("world", new World("world"));
    }

    public String getName() { return "StandIn"; }
    public String getVersion() { return "StandIn (MC: " + bukkitVersion.split("-")[0] + ")"; }
    public String getBukkitVersion() { return bukkitVersion; }
    public void setBukkitVersion(String v) { bukkitVersion = v; }
    /**
     * Fixed to false; a real server reports its configured online mode.
     */
    public boolean getOnlineMode() { return false; }
    /**
     * Always true here, even off the main thread; Bukkit's server answers for the calling thread.
     */
    public boolean isPrimaryThread() { return true; }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /** Stand-in: folder holding each plug-in's data folder. */
    public File getPluginsFolder() { return new File(dataDir, "plugins"); }

    public Collection<Player> getOnlinePlayers() { return Collections.unmodifiableCollection(new ArrayList<>(players.values())); }
    public Player getPlayer(UUID id) { return players.get(id); }
    public Player getPlayerExact(String name) {
        for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    /**
     * Takes the first prefix match in join order; Bukkit picks the online name closest in length
     * to the one given.
     */
    public Player getPlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (Player q : players.values()) if (q.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return q;
        return null;
    }

    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    /** Stand-in: adds (or returns the existing) world of that name. */
    public World addWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public int broadcastMessage(String msg) {
        console.sendMessage(msg);
        for (Player p : players.values()) p.sendMessage(msg);
        return players.size();
    }

    public boolean addRecipe(Recipe r) {
        NamespacedKey k = keyOf(r);
        if (k == null || recipes.containsKey(k)) return false;
        recipes.put(k, r);
        return true;
    }
    public Recipe getRecipe(NamespacedKey key) { return recipes.get(key); }
    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }
    public Iterator<Recipe> recipeIterator() { return recipes.values().iterator(); }
    private static NamespacedKey keyOf(Recipe r) {
        try { return (NamespacedKey) r.getClass().getMethod("getKey").invoke(r); } catch (ReflectiveOperationException e) { return null; }
    }

    private final List<BossBar> bossBars = new ArrayList<>();
    public BossBar createBossBar(String title, BarColor color, BarStyle style) { BossBar b = new BossBar(title, color, style); bossBars.add(b); return b; }
    /** Stand-in: every boss bar created so far. */
    public List<BossBar> getCreatedBossBars() { return new ArrayList<>(bossBars); }
    public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

    // ---- commands ----
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    /** Stand-in: registers a plug-in command under its name and aliases (first come keeps a label). */
    public void registerCommand(PluginCommand c) {
        commands.putIfAbsent(c.getName().toLowerCase(Locale.ROOT), c);
        for (String a : c.getAliases()) commands.putIfAbsent(a.toLowerCase(Locale.ROOT), c);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.startsWith("/") ? line.substring(1).split(" ") : line.split(" ");
        PluginCommand c = parts.length == 0 ? null : getPluginCommand(parts[0]);
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Stand-in: what tab completion offers for a partly typed line (the last word is the one being completed). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        PluginCommand c = getPluginCommand(parts[0]);
        if (c == null || parts.length < 2) return new ArrayList<>();
        List<String> r = c.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return r == null ? new ArrayList<>() : r;
    }

    // ---- players and time ----
    /** Stand-in: a player joins at the first world's spawn; fires PlayerJoinEvent. Returns the online player. */
    public Player joinPlayer(String name) {
        Player old = getPlayerExact(name);
        if (old != null) return old;
        World w = getWorlds().get(0);
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player p = new Player(name, id, w.getSpawnLocation());
        w.addEntity(p);
        players.put(id, p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(e);
        if (e.getJoinMessage() != null) broadcastMessage(e.getJoinMessage());
        return p;
    }

    /** Stand-in: the player leaves; fires PlayerQuitEvent and removes the player from its world. */
    public void quitPlayer(Player p) {
        if (!players.containsKey(p.getUniqueId())) return;
        PlayerQuitEvent e = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
        pluginManager.callEvent(e);
        players.remove(p.getUniqueId());
        p.setOnline(false);
        World w = p.getLocation().getWorld();
        if (w != null) w.removeEntity(p);
        if (e.getQuitMessage() != null) broadcastMessage(e.getQuitMessage());
    }

    /** Stand-in: fires PlayerDeathEvent (drops: the inventory's contents) and broadcasts its death message. */
    public void playerDied(Player p) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack s : p.getInventory().getContents()) if (s != null) drops.add(s);
        PlayerDeathEvent e = new PlayerDeathEvent(p, drops, 0, p.getName() + " died");
        pluginManager.callEvent(e);
        if (e.getDeathMessage() != null) broadcastMessage(e.getDeathMessage());
    }

    /** Stand-in: advances n ticks; each tick runs due scheduler tasks, then each world's full time goes up by 1. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            scheduler.runDue(currentTick);
            for (World w : getWorlds()) w.setFullTime(w.getFullTime() + 1);
        }
    }

    /** Stand-in: loads a plug-in jar or class folder (plugin.yml at its root). */
    public Plugin loadPlugin(File jarOrClassFolder) throws Exception { return pluginManager.loadPlugin(jarOrClassFolder); }
    public void enablePlugin(Plugin p) { pluginManager.enablePlugin(p); }

    /** Stand-in: disables every plug-in (last loaded first) and drops all tasks. */
    public void shutdown() {
        pluginManager.disablePlugins();
        scheduler.cancelAll();
    }
}
