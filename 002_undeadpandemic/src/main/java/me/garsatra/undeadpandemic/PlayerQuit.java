/*
 * Cleans up a quitting player's thirst boss bar: it detaches the player, unregisters the bar from
 * the server by its key, and drops the player's entry from the name-keyed map that
 * UndeadPandemic.onDisable also drains.
 */
package me.garsatra.undeadpandemic;

import me.garsatra.undeadpandemic.thirst.OnPlayerJoin;

import org.bukkit.Bukkit;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

    @EventHandler
    public void PlayerQuitBossBar(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        KeyedBossBar bar = OnPlayerJoin.getThirstBar(player);
        bar.removePlayer(player);
        Bukkit.removeBossBar(bar.getKey());
        UndeadPandemic.bossBarsMap().remove(player.getName());
    }
    
}
