// Stand-in for the Bukkit API's org.bukkit.block.data.BlockData: per-block state; of() picks the data kind.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.Campfire;

public interface BlockData extends Cloneable {
    Material getMaterial();
    BlockData clone();
    String getAsString();

    /** Stand-in factory: Levelled for water/lava and filled cauldrons, Campfire for campfires, else plain. */
    static BlockData of(Material m) {
        // Every other material gets plain data here, so a cast to any other BlockData kind fails;
        // in Bukkit each such block has its own data interface.
        return switch (m) {
            case WATER, LAVA -> new Level(m, 0, 15, 0);
            case WATER_CAULDRON, POWDER_SNOW_CAULDRON -> new Level(m, 1, 3, 1);
            case CAMPFIRE, SOUL_CAMPFIRE -> new Fire(m);
            default -> new Basic(m);
        };
    }

    /** Plain block data: just the material. */
    class Basic implements BlockData {
        protected final Material material;

        public Basic(Material material) { this.material = material; }
        public Material getMaterial() { return material; }
        public String getAsString() { return "minecraft:" + material.name().toLowerCase(); }
        public BlockData clone() {
            try { return (BlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
        }
        @Override public String toString() { return getAsString(); }
    }

    /** Levelled data (water, lava, filled cauldrons). */
    class Level extends Basic implements Levelled {
        private final int min, max;
        private int level;

        public Level(Material m, int min, int max, int level) { super(m); this.min = min; this.max = max; this.level = level; }
        public int getLevel() { return level; }
        public void setLevel(int level) {
            if (level < min || level > max) throw new IllegalArgumentException("level " + level + " not in [" + min + "," + max + "]");
            this.level = level;
        }
        public int getMinimumLevel() { return min; }
        public int getMaximumLevel() { return max; }
        @Override public String getAsString() { return super.getAsString() + "[level=" + level + "]"; }
    }

    /** Campfire data: lit (default true), signal fire, waterlogged. */
    class Fire extends Basic implements Campfire {
        private boolean lit = true, signalFire, waterlogged;

        public Fire(Material m) { super(m); }
        public boolean isLit() { return lit; }
        public void setLit(boolean lit) { this.lit = lit; }
        public boolean isSignalFire() { return signalFire; }
        public void setSignalFire(boolean v) { signalFire = v; }
        public boolean isWaterlogged() { return waterlogged; }
        public void setWaterlogged(boolean v) { waterlogged = v; }
        @Override public String getAsString() { return super.getAsString() + "[lit=" + lit + ",signal_fire=" + signalFire + ",waterlogged=" + waterlogged + "]"; }
    }
}
