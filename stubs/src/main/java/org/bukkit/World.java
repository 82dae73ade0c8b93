// Stand-in for the Bukkit API's org.bukkit.World: keeps time, weather, blocks (on demand), biomes and entities.
package org.bukkit;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A concrete class here that any code can construct; in Bukkit, World is an interface whose
 * instances come only from the server.
 */
public class World {
    public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private Environment environment = Environment.NORMAL;
    private long fullTime;
    private boolean storm;
    private Location spawn;
    private Biome defaultBiome = Biome.PLAINS;
    private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<>();
    private final Map<List<Integer>, List<Block>> columns = new ConcurrentHashMap<>(); // (x,z) -> blocks made there
    private final Map<List<Integer>, Biome> biomes = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<String> effectLog = new CopyOnWriteArrayList<>();

    public World(String name) { this.name = name; spawn = new Location(this, 0.5, 64, 0.5); }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public Environment getEnvironment() { return environment; }
    /**
     * Always -64 here, whatever the environment, while Bukkit gives each world's own minimum (0 in
     * the Nether, for example).
     */
    public int getMinHeight() { return -64; }

    // time and weather
    public long getTime() { return fullTime % 24000; }
    public long getFullTime() { return fullTime; }
    public void setFullTime(long time) { fullTime = time; }
    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; }

    public Location getSpawnLocation() { return spawn.clone(); }
    public boolean setSpawnLocation(Location loc) { spawn = loc.clone(); spawn.setWorld(this); return true; }
    public boolean setSpawnLocation(int x, int y, int z) { return setSpawnLocation(new Location(this, x, y, z)); }

    // blocks
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> {
            Block b = new Block(this, x, y, z);
            columns.computeIfAbsent(List.of(x, z), c -> new CopyOnWriteArrayList<>()).add(b);
            return b;
        });
    }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }
    public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    public Chunk getChunkAt(Block b) { return getChunkAt(b.getX() >> 4, b.getZ() >> 4); }
    public boolean isChunkLoaded(int x, int z) { return true; } // the stand-in keeps every chunk loaded

    /** Highest block in the column that counts for the height map; the bottom block if the column is empty. */
    public Block getHighestBlockAt(int x, int z, HeightMap map) {
        Block best = null;
        // Only blocks already made through getBlockAt are looked at, so an untouched column gives
        // the block at -64; Bukkit reads the world's generated terrain instead.
        for (Block b : columns.getOrDefault(List.of(x, z), List.of())) {
            if (best != null && b.getY() <= best.getY()) continue;
            Material t = b.getType();
            boolean counts = switch (map) {
                case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> t.isSolid() || t == Material.WATER || t == Material.LAVA;
                case OCEAN_FLOOR -> t.isSolid();
                default -> !t.isAir();
            };
            if (counts && !(map == HeightMap.MOTION_BLOCKING_NO_LEAVES && t.name().endsWith("_LEAVES"))) best = b;
        }
        return best != null ? best : getBlockAt(x, getMinHeight(), z);
    }
    public Block getHighestBlockAt(int x, int z) { return getHighestBlockAt(x, z, HeightMap.MOTION_BLOCKING); }
    public Block getHighestBlockAt(Location l) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ()); }
    public Block getHighestBlockAt(Location l, HeightMap map) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ(), map); }
    public int getHighestBlockYAt(int x, int z) { return getHighestBlockAt(x, z).getY(); }
    public int getHighestBlockYAt(int x, int z, HeightMap map) { return getHighestBlockAt(x, z, map).getY(); }
    public int getHighestBlockYAt(Location l) { return getHighestBlockAt(l).getY(); }
    public int getHighestBlockYAt(Location l, HeightMap map) { return getHighestBlockAt(l, map).getY(); }

    public Biome getBiome(int x, int y, int z) { return biomes.getOrDefault(List.of(x, y, z), defaultBiome); }
    public Biome getBiome(Location l) { return getBiome(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public void setBiome(int x, int y, int z, Biome b) { biomes.put(List.of(x, y, z), b); }
    public void setDefaultBiome(Biome b) { defaultBiome = b; } // stand-in helper: biome of every unset block

    public List<Player> getPlayers() { return getEntitiesByClass(Player.class); }
    public <T extends Entity> List<T> getEntitiesByClass(Class<T> c) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (c.isInstance(e)) out.add(c.cast(e));
        return out;
    }
    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            Location p = e.getLocation();
            if (Math.abs(p.getX() - l.getX()) <= dx && Math.abs(p.getY() - l.getY()) <= dy && Math.abs(p.getZ() - l.getZ()) <= dz) out.add(e);
        }
        return out;
    }
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); } // stand-in helper
    public void removeEntity(Entity e) { entities.remove(e); } // stand-in helper

    public Entity spawnEntity(Location l, EntityType type) {
        Entity e = Entity.create(type, at(l));
        addEntity(e);
        return e;
    }
    /** Spawns the first entity type whose stand-in class is exactly (else is an instance of) the class asked for. */
    public <T extends Entity> T spawn(Location l, Class<T> c) {
        Entity match = null;
        for (EntityType t : EntityType.values()) {
            Entity e;
            try { e = Entity.create(t, at(l)); } catch (RuntimeException ex) { continue; }
            if (e != null && e.getClass() == c) { match = e; break; }
            if (match == null && c.isInstance(e)) match = e;
        }
        if (match == null) throw new IllegalArgumentException("Cannot spawn an entity for " + c.getName());
        addEntity(match);
        return c.cast(match);
    }
    public Item dropItem(Location l, ItemStack stack) {
        Item item = new Item(EntityType.ITEM, at(l));
        item.setItemStack(stack);
        addEntity(item);
        return item;
    }
    /**
     * Same as dropItem here, with no random offset or motion, unlike Bukkit, which scatters a
     * naturally dropped item slightly.
     */
    public Item dropItemNaturally(Location l, ItemStack stack) { return dropItem(l, stack); }

    private Location at(Location l) { Location c = l.clone(); c.setWorld(this); return c; }

    // sounds, particles, effects: only recorded
    public void playSound(Location l, Sound s, float volume, float pitch) { effectLog.add("sound " + s.name()); }
    public void playSound(Location l, String s, float volume, float pitch) { effectLog.add("sound " + s); }
    public void spawnParticle(Particle p, Location l, int count) { effectLog.add("particle " + p.name() + " " + count); }
    /**
     * Offsets, speed and data are dropped by every overload below; only the name and count reach
     * the log.
     */
    public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { spawnParticle(p, l, count); }
    public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { spawnParticle(p, l, count); }
    /**
     * The data is never checked here, whereas Bukkit throws IllegalArgumentException when it does
     * not match the particle's data type, such as DUST without DustOptions.
     */
    public <T> void spawnParticle(Particle p, Location l, int count, T data) { spawnParticle(p, l, count); }
    public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, T data) { spawnParticle(p, l, count); }
    public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra, T data) { spawnParticle(p, l, count); }
    public void playEffect(Location l, Effect e, int data) { effectLog.add("effect " + e.name()); }
    public <T> void playEffect(Location l, Effect e, T data) { effectLog.add("effect " + e.name()); }

    /** Stand-in helper: every sound ("sound NAME"), particle ("particle NAME COUNT") and effect ("effect NAME") played. */
    public List<String> getEffectLog() { return effectLog; }

    @Override public String toString() { return "World{" + name + "}"; }
}
