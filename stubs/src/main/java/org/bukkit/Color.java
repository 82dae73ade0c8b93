// Stand-in for the Bukkit API's org.bukkit.Color: an RGB value.
package org.bukkit;

public final class Color {
    public static final Color RED = fromRGB(255, 0, 0);
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }
    /**
     * Each part is masked to 0-255, where Bukkit throws for an out-of-range value.
     */
    public static Color fromRGB(int r, int g, int b) { return new Color((r & 255) << 16 | (g & 255) << 8 | (b & 255)); }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
}
