// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: the parsed plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        map = o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        // A plugin.yml without name, main or version throws IllegalArgumentException here, and the
        // name's characters are not checked; Bukkit's constructor throws its checked
        // InvalidDescriptionException and also rejects names outside its allowed character set.
        if (getName() == null || getMain() == null || getVersion() == null)
            throw new IllegalArgumentException("plugin.yml needs name, main and version");
    }

    public PluginDescriptionFile(String name, String version, String main) {
        map = new LinkedHashMap<>(Map.of("name", name, "version", version, "main", main));
    }

    private String str(String k) { Object v = map.get(k); return v == null ? null : v.toString(); }
    private List<String> list(String k) {
        Object v = map.get(k);
        List<String> r = new ArrayList<>();
        if (v instanceof List<?> l) for (Object o : l) r.add(String.valueOf(o)); else if (v != null) r.add(v.toString());
        return r;
    }

    public String getName() { return str("name"); }
    public String getVersion() { return str("version"); }
    public String getMain() { return str("main"); }
    public String getDescription() { return str("description"); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> r = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m)
            m.forEach((k, v) -> r.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return r;
    }

    public List<Permission> getPermissions() {
        List<Permission> r = new ArrayList<>();
        PermissionDefault dflt = PermissionDefault.getByName(String.valueOf(map.getOrDefault("default-permission", "op")));
        if (map.get("permissions") instanceof Map<?, ?> m) m.forEach((k, v) -> {
            Map<?, ?> p = v instanceof Map<?, ?> mm ? mm : Map.of();
            PermissionDefault d = p.get("default") == null ? dflt : PermissionDefault.getByName(String.valueOf(p.get("default")));
            Object desc = p.get("description");
            Map<String, Boolean> ch = new LinkedHashMap<>();
            if (p.get("children") instanceof Map<?, ?> cm) cm.forEach((ck, cv) -> ch.put(String.valueOf(ck), !Boolean.FALSE.equals(cv)));
            r.add(new Permission(String.valueOf(k), desc == null ? null : desc.toString(), d == null ? dflt : d, ch));
        });
        return r;
    }
}
