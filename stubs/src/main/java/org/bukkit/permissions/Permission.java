// Stand-in for the Bukkit API's org.bukkit.permissions.Permission: a named node with a default.
package org.bukkit.permissions;

import java.util.*;

public class Permission {
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;
    private final String name;
    private final String description;
    private PermissionDefault def;
    /**
     * Children are kept but never read, because there is no getChildren, unlike Bukkit.
     */
    private final Map<String, Boolean> children = new LinkedHashMap<>();

    public Permission(String name) { this(name, null, DEFAULT_PERMISSION); }
    public Permission(String name, PermissionDefault def) { this(name, null, def); }
    public Permission(String name, String description) { this(name, description, DEFAULT_PERMISSION); }
    public Permission(String name, String description, PermissionDefault def, Map<String, Boolean> children) {
        this(name, description, def);
        if (children != null) this.children.putAll(children);
    }
    public Permission(String name, String description, PermissionDefault def) {
        this.name = name; this.description = description == null ? "" : description; this.def = def == null ? DEFAULT_PERMISSION : def;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public PermissionDefault getDefault() { return def; }
}
