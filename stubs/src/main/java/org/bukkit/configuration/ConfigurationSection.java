// Stand-in for the Bukkit API's org.bukkit.configuration.ConfigurationSection: a LinkedHashMap tree with dotted paths and defaults.
package org.bukkit.configuration;

import java.util.*;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String path;
    private ConfigurationSection defaults; // used on the root only

    /** A root section. */
    public ConfigurationSection() { this.parent = null; this.path = ""; }
    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public ConfigurationSection getParent() { return parent; }
    public ConfigurationSection getRoot() { return parent == null ? this : parent.getRoot(); }
    public String getName() { return path.substring(path.lastIndexOf('.') + 1); }

    // ---- defaults ----
    public void addDefault(String path, Object value) {
        ConfigurationSection root = getRoot();
        if (root.defaults == null) root.defaults = new ConfigurationSection();
        root.defaults.set(this.path.isEmpty() ? path : this.path + "." + path, value);
    }
    public void setDefaults(ConfigurationSection defaults) { getRoot().defaults = defaults; }
    public ConfigurationSection getDefaults() { return getRoot().defaults; }
    public ConfigurationSection getDefaultSection() {
        ConfigurationSection d = getRoot().defaults;
        return d == null || path.isEmpty() ? d : d.getConfigurationSection(path);
    }
    protected boolean copiesDefaults() { return parent != null && getRoot().copiesDefaults(); }

    // ---- raw access ----
    private Object own(String path) {
        int i = path.indexOf('.');
        if (i < 0) return map.get(path);
        return map.get(path.substring(0, i)) instanceof ConfigurationSection s ? s.own(path.substring(i + 1)) : null;
    }

    /**
     * An empty path finds nothing here, while Bukkit's get returns the section itself.
     */
    public Object get(String path) {
        Object v = own(path);
        if (v == null) { ConfigurationSection d = getDefaultSection(); if (d != null) v = d.get(path); }
        return v;
    }
    /** The value here, else def (defaults are not consulted). */
    public Object get(String path, Object def) { Object v = own(path); return v != null ? v : def; }

    public void set(String path, Object value) {
        int i = path.indexOf('.');
        if (i >= 0) {
            String head = path.substring(0, i);
            ConfigurationSection s = map.get(head) instanceof ConfigurationSection cs ? cs : null;
            if (s == null) { if (value == null) return; s = createSection(head); }
            s.set(path.substring(i + 1), value);
            return;
        }
        if (value == null) map.remove(path);
        else if (value instanceof Map<?, ?> m) createSection(path, m);
        else map.put(path, value);
    }

    public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            String head = path.substring(0, i);
            ConfigurationSection s = map.get(head) instanceof ConfigurationSection cs ? cs : createSection(head);
            return s.createSection(path.substring(i + 1));
        }
        ConfigurationSection s = new ConfigurationSection(this, path);
        map.put(path, s);
        return s;
    }
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection s = createSection(path);
        values.forEach((k, v) -> s.set(String.valueOf(k), v));
        return s;
    }

    public boolean contains(String path) { return contains(path, false); }
    public boolean contains(String path, boolean ignoreDefault) { return (ignoreDefault ? own(path) : get(path)) != null; }
    public boolean isSet(String path) { return copiesDefaults() ? get(path) != null : own(path) != null; }

    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> r = new LinkedHashMap<>();
        ConfigurationSection d = copiesDefaults() ? getDefaultSection() : null;
        if (d != null) collect(d, "", deep, r);
        collect(this, "", deep, r);
        return r;
    }
    private static void collect(ConfigurationSection s, String prefix, boolean deep, Map<String, Object> out) {
        s.map.forEach((k, v) -> {
            out.put(prefix + k, v);
            if (deep && v instanceof ConfigurationSection c) collect(c, prefix + k + ".", true, out);
        });
    }

    // ---- typed getters ----
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = own(path);
        if (v instanceof ConfigurationSection s) return s;
        if (v != null) return null;
        ConfigurationSection d = getDefaultSection();
        // When only the defaults hold the section, this returns the defaults' own section, so
        // writes through it change the defaults; Bukkit instead creates an empty section at the
        // path in this configuration.
        return d == null ? null : d.getConfigurationSection(path);
    }

    public String getString(String path) { return getString(path, str(get(path))); }
    /**
     * A section value gives def here; Bukkit returns the section's toString.
     */
    public String getString(String path, String def) { Object v = get(path, null); return v == null || v instanceof ConfigurationSection ? def : v.toString(); }
    private static String str(Object v) { return v == null || v instanceof ConfigurationSection ? null : v.toString(); }

    public int getInt(String path) { return getInt(path, (int) num(get(path), 0)); }
    /**
     * A value beyond int range is cast from a double here, so it clamps instead of wrapping as
     * Bukkit's intValue conversion does.
     */
    public int getInt(String path, int def) { return (int) num(get(path, null), def); }
    public long getLong(String path) { return getLong(path, (long) num(get(path), 0)); }
    public long getLong(String path, long def) { Object v = get(path, null); return v instanceof Number n ? n.longValue() : (long) num(v, def); }
    public double getDouble(String path) { return getDouble(path, num(get(path), 0)); }
    public double getDouble(String path, double def) { return num(get(path, null), def); }
    /**
     * Numeric strings are parsed here, so getInt, getLong and getDouble accept "5"; Bukkit's
     * getters give the default for any value that is not a Number.
     */
    private static double num(Object v, double def) {
        if (v instanceof Number n) return n.doubleValue();
        if (v instanceof String s) try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return def; }
        return def;
    }

    public boolean getBoolean(String path) { return getBoolean(path, get(path) instanceof Boolean b && b); }
    public boolean getBoolean(String path, boolean def) { return get(path, null) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }
    public List<?> getList(String path, List<?> def) { return get(path, null) instanceof List<?> l ? l : def; }
    public boolean isList(String path) { return get(path) instanceof List; }
    public List<String> getStringList(String path) {
        List<String> r = new ArrayList<>();
        if (getList(path) != null) for (Object o : getList(path)) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) r.add(o.toString());
        return r;
    }

    /** Plain nested maps/lists of this section, for saving. */
    public Map<String, Object> toMap() {
        Map<String, Object> r = new LinkedHashMap<>();
        map.forEach((k, v) -> r.put(k, v instanceof ConfigurationSection s ? s.toMap() : v));
        return r;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[path='" + path + "', values=" + toMap() + "]"; }
}
