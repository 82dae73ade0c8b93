// Stand-in for the Bukkit API's org.bukkit.persistence.PersistentDataContainer: a map of key -> stored primitive.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {
    private static final PersistentDataAdapterContext CONTEXT = PersistentDataContainer::new;
    private final LinkedHashMap<String, Object> data = new LinkedHashMap<>(); // "namespace:key" -> primitive

    private static String k(NamespacedKey key) { return key.getNamespace() + ":" + key.getKey(); }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // A null value is stored as it is for the plain types, and BOOLEAN throws a
        // NullPointerException. Bukkit rejects a null value with an IllegalArgumentException.
        data.put(k(key), type.toPrimitive(value, CONTEXT));
    }
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getPrimitiveType().isInstance(data.get(k(key)));
    }
    public boolean has(NamespacedKey key) { return data.containsKey(k(key)); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = data.get(k(key));
        if (v == null) return null;
        if (!type.getPrimitiveType().isInstance(v)) throw new IllegalArgumentException("The found tag instance cannot store " + type.getPrimitiveType().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(v), CONTEXT);
    }
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C def) {
        C v = has(key, type) ? get(key, type) : null;
        return v != null ? v : def;
    }
    public void remove(NamespacedKey key) { data.remove(k(key)); }
    public boolean isEmpty() { return data.isEmpty(); }
    public Set<NamespacedKey> getKeys() {
        Set<NamespacedKey> s = new LinkedHashSet<>();
        for (String key : data.keySet()) { int i = key.indexOf(':'); s.add(new NamespacedKey(key.substring(0, i), key.substring(i + 1))); }
        return s;
    }

    /** Stand-in helper: a deep copy (used when item meta is cloned). */
    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        data.forEach((key, v) -> c.data.put(key, v instanceof byte[] b ? b.clone() : v));
        return c;
    }
    @Override public boolean equals(Object o) {
        if (!(o instanceof PersistentDataContainer c) || !c.data.keySet().equals(data.keySet())) return false;
        for (Map.Entry<String, Object> e : data.entrySet())
            if (!Arrays.deepEquals(new Object[]{e.getValue()}, new Object[]{c.data.get(e.getKey())})) return false;
        return true;
    }
    @Override public int hashCode() { return data.keySet().hashCode(); }
    @Override public String toString() { return data.toString(); }
}
