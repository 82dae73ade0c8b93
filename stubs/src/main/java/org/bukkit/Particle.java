// Stand-in for the Bukkit API's org.bukkit.Particle: particle names (the stand-in only records them).
package org.bukkit;

public enum Particle {
    ANGRY_VILLAGER, BLOCK, BLOCK_MARKER, CAMPFIRE_SIGNAL_SMOKE, CAMPFIRE_COSY_SMOKE, DUST, FLAME, ITEM_SLIME, SMOKE,
    SPLASH, SOUL, HEART, CLOUD;

    /** Colour and size for DUST particles. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
