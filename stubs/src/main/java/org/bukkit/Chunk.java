// Stand-in for the Bukkit API's org.bukkit.Chunk: a 16x16 column address in a World (always loaded).
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    /**
     * This is always true here, whereas Bukkit chunks can be unloaded.
     */
    public boolean isLoaded() { return true; }
    public Block getBlock(int bx, int y, int bz) { return world.getBlockAt(x * 16 + bx, y, z * 16 + bz); }

    @Override public boolean equals(Object o) { return o instanceof Chunk c && c.world == world && c.x == x && c.z == z; }
    @Override public int hashCode() { return (x * 31 + z) * 31 + System.identityHashCode(world); }
}
