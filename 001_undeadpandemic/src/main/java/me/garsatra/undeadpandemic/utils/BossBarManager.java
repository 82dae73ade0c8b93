/*
 * Keeps one thirst boss bar per player UUID, created on the first updateBar call and given a new
 * title, fill and color on each later call. ThirstManager calls updateBar when the boss-bar
 * display is enabled, and removeBar on quit or on a switch to creative or spectator.
 */
package me.garsatra.undeadpandemic.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class BossBarManager {

    private final UndeadPandemic plugin;
    private final Map<UUID, BossBar> bars = new HashMap<>();
    private final String titleTemplate;

    public BossBarManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        // The template is read once here. %thirst% is replaced and the following % stays, so 40
        // gives "Thirst: 40%".
        this.titleTemplate = plugin.getConfig().getString("thirst.bossbar-title", "&bThirst: &f%thirst%%");
    }

    public void updateBar(Player player, int thirst, int max) {
        BossBar bar = bars.computeIfAbsent(player.getUniqueId(), id -> createBar(player));

        // The fill is thirst over max, clamped to 0..1, so 45 of 100 gives 0.45.
        double progress = (double) thirst / max;
        if (progress < 0.0) progress = 0.0;
        if (progress > 1.0) progress = 1.0;

        bar.setTitle(ChatColor.translateAlternateColorCodes('&', titleTemplate.replace("%thirst%", String.valueOf(thirst))));
        bar.setProgress(progress);

        // Above 0.6 is blue and above 0.3 is yellow; exactly 0.3 is red.
        if (progress > 0.6) {
            bar.setColor(BarColor.BLUE);
        } else if (progress > 0.3) {
            bar.setColor(BarColor.YELLOW);
        } else {
            bar.setColor(BarColor.RED);
        }

        // A new bar already has the player from createBar, so this check avoids adding them twice.
        if (!bar.getPlayers().contains(player)) {
            bar.addPlayer(player);
        }
        bar.setVisible(true);
    }

    private BossBar createBar(Player player) {
        BossBar bar = Bukkit.createBossBar("", BarColor.BLUE, BarStyle.SOLID);
        bar.addPlayer(player);
        return bar;
    }

    public void removeBar(Player player) {
        // The bar leaves the map first, so the next updateBar builds a fresh one.
        BossBar bar = bars.remove(player.getUniqueId());
        if (bar != null) {
            bar.removeAll();
            bar.setVisible(false);
        }
    }

    public boolean hasBar(Player player) {
        return bars.containsKey(player.getUniqueId());
    }

    public void clearAll() {
        for (BossBar bar : bars.values()) {
            bar.removeAll();
        }
        bars.clear();
    }
}
