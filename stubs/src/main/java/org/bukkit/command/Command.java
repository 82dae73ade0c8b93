// Stand-in for the Bukkit API's org.bukkit.command.Command: a named command with aliases, usage and permission.
package org.bukkit.command;

import java.util.*;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "", usage = "", permission, permissionMessage;

    protected Command(String name) { this.name = name; this.usage = "/" + name; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
    /**
     * Always empty here; Bukkit's completes matching online player names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return new ArrayList<>(); }

    public String getName() { return name; }
    public String getLabel() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> a) { aliases = new ArrayList<>(a); return this; }
    public String getDescription() { return description; }
    public Command setDescription(String d) { description = d == null ? "" : d; return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String u) { usage = u == null ? "" : u; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String p) { permission = p; }
    public Command setPermissionMessage(String m) { permissionMessage = m; return this; }

    public boolean testPermission(CommandSender s) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (s.hasPermission(p)) return true;
        // A set message is sent as is here, even when empty, without Bukkit's <permission>
        // substitution or line split.
        s.sendMessage(permissionMessage != null ? permissionMessage
                : "\u00A7cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is a mistake.");
        return false;
    }
}
