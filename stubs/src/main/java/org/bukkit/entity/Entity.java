// Stand-in for the Bukkit API's org.bukkit.entity.Entity: type, location, name, velocity, metadata and persistent data.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class Entity {
    private final EntityType type;
    private Location location;
    private UUID uuid = UUID.randomUUID();
    private boolean removed, customNameVisible, inWater;
    private String customName;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks, freezeTicks;
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(EntityType type, Location location) { this.type = type; this.location = location.clone(); }

    /** Creates the stand-in class matching the type (not added to any world). */
    public static Entity create(EntityType type, Location loc) {
        return switch (type.kind) {
            case 'Z' -> new Zombie(type, loc);
            case 'A' -> new Animals(type, loc);
            case 'M' -> new Mob(type, loc);
            case 'H' -> new Monster(type, loc);
            case 'P' -> new Projectile(type, loc);
            case 'I' -> new Item(type, loc);
            default -> throw new IllegalArgumentException("Cannot create a " + type + " this way");
        };
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uuid; }
    /** Stand-in helper: give the entity a fixed id (players use this). */
    protected void setUniqueId(UUID id) { uuid = id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    /**
     * Always returns true, even for a removed entity; Bukkit's teleport returns false for one that
     * is removed or carries passengers.
     */
    public boolean teleport(Location to) {
        World old = getWorld();
        location = to.clone();
        if (old != getWorld() && !removed) {
            if (old != null) old.removeEntity(this);
            if (getWorld() != null) getWorld().addEntity(this);
        }
        return true;
    }
    public String getName() {
        if (customName != null) return customName;
        String n = type.name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public double getHeight() {
        // Fixed per kind here, ignoring baby size; Bukkit reports the entity's current
        // bounding-box height.
        return switch (type.kind) { case 'Z' -> 1.95; case 'X' -> 1.8; case 'I', 'P' -> 0.25; default -> 1.0; };
    }
    public int getFreezeTicks() { return freezeTicks; }
    /**
     * Takes negative values too; Bukkit rejects ticks below zero.
     */
    public void setFreezeTicks(int t) { freezeTicks = t; }
    /** In water when the block at the feet is water, or when set with the stand-in helper setInWater. */
    public boolean isInWater() {
        return inWater || (getWorld() != null && getWorld().getBlockAt(location).getType() == Material.WATER);
    }
    /** Stand-in helper. */
    public void setInWater(boolean v) { inWater = v; }
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        out.remove(this);
        return out;
    }

    public void remove() {
        removed = true;
        if (getWorld() != null) getWorld().removeEntity(this);
    }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !isDead(); }

    public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    public void setMetadata(String key, MetadataValue v) {
        List<MetadataValue> l = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        l.removeIf(o -> o.getOwningPlugin() == v.getOwningPlugin());
        l.add(v);
    }
    public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }
    public void removeMetadata(String key, Plugin plugin) {
        List<MetadataValue> l = metadata.get(key);
        if (l != null) l.removeIf(o -> o.getOwningPlugin() == plugin);
    }
    @Override public String toString() { return getClass().getSimpleName() + "{" + type + "," + getName() + "," + location + "}"; }
}
