// Stand-in for the Bukkit API's org.bukkit.boss.BossBar: title, progress, colour, style, visibility and viewers.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color, BarStyle style) { this.title = title; this.color = color; this.style = style; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public BarColor getColor() { return color; }
    public void setColor(BarColor c) { color = c; }
    public double getProgress() { return progress; }
    public void setProgress(double p) {
        if (p < 0.0 || p > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + p + ")");
        progress = p;
    }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    /**
     * Only records the viewer here; unlike Bukkit, no bar is shown to the player.
     */
    public void addPlayer(Player p) { if (!players.contains(p)) players.add(p); }
    public void removeAll() { players.clear(); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
}
