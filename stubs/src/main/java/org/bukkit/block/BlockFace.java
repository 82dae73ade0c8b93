// Stand-in for the Bukkit API's org.bukkit.block.BlockFace: the six (and a few flat) directions as offsets.
package org.bukkit.block;

public enum BlockFace {
    NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0),
    /**
     * Lacks Bukkit's sixteen-point faces.
     */
    NORTH_EAST(1, 0, -1), NORTH_WEST(-1, 0, -1), SOUTH_EAST(1, 0, 1), SOUTH_WEST(-1, 0, 1), SELF(0, 0, 0);

    private final int dx, dy, dz;

    BlockFace(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getModX() { return dx; }
    public int getModY() { return dy; }
    public int getModZ() { return dz; }
}
