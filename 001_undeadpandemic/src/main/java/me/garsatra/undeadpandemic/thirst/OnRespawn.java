/*
 * On respawn, in worlds the world filter allows and with thirst enabled, resets the player's
 * thirst to 80, refreshes their bar, removes confusion and sets the food level to 16.
 */
package me.garsatra.undeadpandemic.thirst;

import static me.garsatra.undeadpandemic.UndeadPandemic.getPlugin;

import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffectType;

public class OnRespawn implements Listener{

	@EventHandler
	public void resetThirst(PlayerRespawnEvent e) {
		String currentWorld = e.getPlayer().getLocation().getWorld().toString();
		BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
		boolean useWhitelist = BlacklistedWorld.whitelisted();
		if ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted())) {
		
		// getBoolean returns false for a missing key, so thirst stays off here unless it is
		// configured.
		boolean enableThirst = getPlugin().getConfig().getBoolean("thirst.enable_thirst");
		
		if (enableThirst){
		Player player = e.getPlayer();
		KeyedBossBar bar = OnPlayerJoin.bar;
		
		if (player.hasPotionEffect(PotionEffectType.CONFUSION)){
			player.removePotionEffect(PotionEffectType.CONFUSION);
		}
		
		OnPlayerJoin.setPlayerThirst(player, 80);
		// 0.8 is already on the 0..1 scale, so the bar does not divide it again.
		OnPlayerJoin.updatePlayerThirstBar(bar, 0.8, player);
		
		player.setFoodLevel(16);
		
		}
		}
	}
	
}
