// Stand-in for the Bukkit API's org.bukkit.metadata.FixedMetadataValue: a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin plugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) { this.plugin = owningPlugin; this.value = value; }

    private double num() {
        if (value instanceof Number n) return n.doubleValue();
        if (value instanceof Boolean b) return b ? 1 : 0;
        try { return Double.parseDouble(String.valueOf(value)); } catch (NumberFormatException e) { return 0; }
    }

    @Override public Object value() { return value; }
    @Override public int asInt() { return value instanceof Number n ? n.intValue() : (int) num(); }
    @Override public float asFloat() { return (float) num(); }
    @Override public double asDouble() { return num(); }
    @Override public long asLong() { return value instanceof Number n ? n.longValue() : (long) num(); }
    @Override public short asShort() { return (short) asInt(); }
    @Override public byte asByte() { return (byte) asInt(); }
    /**
     * Other non-null objects give false here unless their text parses as true. Bukkit returns true
     * for any non-null value.
     */
    @Override public boolean asBoolean() { return value instanceof Boolean b ? b : value instanceof Number n ? n.intValue() != 0 : Boolean.parseBoolean(String.valueOf(value)); }
    @Override public String asString() { return value == null ? "" : value.toString(); }
    @Override public Plugin getOwningPlugin() { return plugin; }
    @Override public void invalidate() {}
}
