// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand: a plugin.yml command handed to its executor.
package org.bukkit.command;

import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Stand-in: made by the host from a plugin.yml commands entry (description, usage, aliases, permission, permission-message). */
    public PluginCommand(String name, Map<String, Object> yml, Plugin owner) {
        super(name);
        this.owner = owner;
        Object a = yml.get("aliases");
        if (a instanceof List<?> l) { List<String> s = new ArrayList<>(); for (Object o : l) s.add(String.valueOf(o)); setAliases(s); }
        else if (a != null) setAliases(List.of(a.toString()));
        if (yml.get("description") != null) setDescription(yml.get("description").toString());
        if (yml.get("usage") != null) setUsage(yml.get("usage").toString());
        if (yml.get("permission") != null) setPermission(yml.get("permission").toString());
        if (yml.get("permission-message") != null) setPermissionMessage(yml.get("permission-message").toString());
    }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor e) { executor = e; }
    public void setTabCompleter(TabCompleter c) { completer = c; }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            // Bukkit throws a CommandException here; this stub only messages the sender and
            // returns false.
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getDescription().getFullName() + " - plugin is disabled.");
            return false;
        }
        if (!testPermission(sender)) return false;
        boolean ok;
        try {
            // A null executor fails the command here; Bukkit makes the owning plugin the default
            // executor.
            ok = executor != null && executor.onCommand(sender, this, label, args);
        } catch (Throwable t) {
            // Bukkit wraps the error in a thrown CommandException; this stub logs it and replies
            // instead.
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + owner.getName(), t);
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            return false;
        }
        if (!ok && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    /** Like the game: the completer (or an executor that also completes), else the names of online players matching the last word. */
    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter c = completer != null ? completer : executor instanceof TabCompleter t ? t : null;
        if (c != null) return c.onTabComplete(sender, this, alias, args);
        List<String> r = new ArrayList<>();
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(last)) r.add(p.getName());
        return r;
    }
}
