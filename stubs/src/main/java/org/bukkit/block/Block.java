// Stand-in for the Bukkit API's org.bukkit.block.Block: one position in a World holding a type, block data and metadata.
package org.bukkit.block;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {
    private final World world;
    private final int x, y, z;
    private BlockData data = BlockData.of(Material.AIR);
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    /** Made by World.getBlockAt, which keeps one Block per position. */
    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
    public Block getRelative(BlockFace f) { return getRelative(f, 1); }
    public Block getRelative(BlockFace f, int n) { return getRelative(f.getModX() * n, f.getModY() * n, f.getModZ() * n); }

    public Material getType() { return data.getMaterial(); }
    /** Sets the type; the block data is reset to that type's default. */
    public void setType(Material type) { data = BlockData.of(type); }
    /**
     * Physics never runs here, so applyPhysics has no effect; in Bukkit, true makes neighbouring
     * blocks update.
     */
    public void setType(Material type, boolean applyPhysics) { setType(type); }
    /** A copy: changes show only after setBlockData. */
    public BlockData getBlockData() { return data.clone(); }
    public void setBlockData(BlockData d) { data = d.clone(); }
    public void setBlockData(BlockData d, boolean applyPhysics) { setBlockData(d); }

    public boolean isEmpty() { return getType().isAir(); }
    public boolean isPassable() { return !getType().isSolid(); }
    /**
     * Only turns the block to air: unlike Bukkit, it drops no items and plays no break effect.
     */
    public boolean breakNaturally() {
        if (isEmpty()) return false;
        setType(Material.AIR);
        return true;
    }

    public Biome getBiome() { return world.getBiome(x, y, z); }
    public void setBiome(Biome b) { world.setBiome(x, y, z, b); }
    /** Rough biome temperature: cold biomes 0.0, hot ones 2.0, others in between. */
    public double getTemperature() {
        // Guessed from words in the biome's name, while Bukkit gives the biome's real temperature,
        // which can also depend on height.
        String b = getBiome().name();
        if (b.contains("SNOWY") || b.contains("FROZEN") || b.contains("ICE")) return 0.0;
        if (b.contains("DESERT") || b.contains("BADLANDS") || b.contains("SAVANNA") || b.contains("NETHER")) return 2.0;
        if (b.contains("JUNGLE")) return 0.95;
        if (b.contains("TAIGA")) return 0.25;
        if (b.contains("FOREST")) return 0.7;
        return b.contains("PLAINS") || b.contains("SWAMP") ? 0.8 : 0.5;
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }
    public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }
    public void removeMetadata(String key, Plugin plugin) {
        List<MetadataValue> list = metadata.get(key);
        if (list != null) list.removeIf(v -> v.getOwningPlugin() == plugin);
    }

    @Override public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}"; }
}
