// Stand-in for the Bukkit API's org.bukkit.NamespacedKey: a namespace:key pair.
package org.bukkit;

import java.io.Serializable;
import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey implements Serializable {
    private final String namespace, key;

    /**
     * Bukkit also rejects a key whose namespace:key text reaches 256 characters; this stub has no
     * length limit.
     */
    public NamespacedKey(String namespace, String key) {
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Invalid key: " + namespace + ":" + key);
        this.namespace = namespace;
        this.key = key;
    }
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT)); }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
    /**
     * Bad text throws here, from the constructor, where Bukkit's fromString returns null.
     */
    public static NamespacedKey fromString(String s) {
        int i = s.indexOf(':');
        return i < 0 ? minecraft(s) : new NamespacedKey(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getKey() { return key; }
    @Override public String toString() { return namespace + ":" + key; }
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key); }
    @Override public int hashCode() { return toString().hashCode(); }
}
