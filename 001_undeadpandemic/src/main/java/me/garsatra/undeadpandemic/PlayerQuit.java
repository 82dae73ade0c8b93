/*
 * When a player quits, their thirst boss bar from OnPlayerJoin.getThirstBar is detached from them
 * and unregistered from the server by its key. Their entry in the plugin's boss-bar map, keyed by
 * player name, is then removed.
 */
package me.garsatra.undeadpandemic;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.thirst.OnPlayerJoin;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class PlayerQuit implements Listener {

    static Plugin plugin = UndeadPandemic.getPlugin();

    static ConfigManager lang = new ConfigManager(plugin);

    static Logger logger = plugin.getLogger();

    @EventHandler
    public void PlayerQuitBossBar(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        KeyedBossBar bar = OnPlayerJoin.getThirstBar(player);
        // Any exception from the two bar calls, including one from a null bar, is swallowed so the
        // map entry below is still removed.
        try {
            bar.removePlayer(player);
            Bukkit.removeBossBar(bar.getKey());
        } catch (Exception ignored) {}
        UndeadPandemic.bossBarsMap().remove(player.getName());
    }

}
