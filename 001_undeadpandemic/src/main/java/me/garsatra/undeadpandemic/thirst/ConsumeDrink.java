/*
 * Adjusts a player's stored thirst when they finish consuming an item, in worlds the world filter
 * allows and only when thirst is switched on in the config. The change comes first from the
 * config's consumables section and otherwise from a built-in table by material. The result is
 * clamped to 0..100 and written back through OnPlayerJoin's static thirst and bar helpers;
 * reaching 0 kills the player instead.
 */
package me.garsatra.undeadpandemic.thirst;

import static me.garsatra.undeadpandemic.UndeadPandemic.getPlugin;

import java.util.ArrayList;

import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class ConsumeDrink implements Listener {
	
	ConfigManager lang = new ConfigManager(getPlugin());
	
	
	@EventHandler
	public void consumedDrink(PlayerItemConsumeEvent e) {
		// With whitelist mode on, the handler runs only in worlds BlacklistedWorld reports as
		// listed; with it off, it runs only in worlds it does not report.
		String currentWorld = e.getPlayer().getLocation().getWorld().toString();
		BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
		boolean useWhitelist = BlacklistedWorld.whitelisted();
		if ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted())) {
			
		boolean enableThirst = false;
		// A missing enable_thirst key leaves thirst off for drinks.
		if (getPlugin().getConfig().contains("thirst.enable_thirst", false)){
			enableThirst = getPlugin().getConfig().getBoolean("thirst.enable_thirst");
		}
		if (enableThirst){
		// Data to be used.
		KeyedBossBar bar = OnPlayerJoin.bar;
		ItemStack drink = e.getItem();
		Player player = e.getPlayer();
		int thirst = OnPlayerJoin.getPlayerThirst(player);
		int addThirst = 0;
		int newThirst = 0;
		
		// Holds the keys of thirst.consumables, or an empty list when the section is absent. A
		// config entry such as APPLE: 30 wins over the built-in 2 below, and keys must be upper
		// case to match the material name. An item matching nothing adds 0.
		ArrayList<String> consumables = new ArrayList<>(getPlugin().getConfig().isConfigurationSection("thirst.consumables") ? getPlugin().getConfig().getConfigurationSection("thirst.consumables").getKeys(false) : new ArrayList<String>());
		
		if (consumables.contains(drink.getType().toString().toUpperCase())){
			addThirst = getPlugin().getConfig().getInt("thirst.consumables." + drink.getType().toString().toUpperCase());
		}
		else if (drink.getType().equals(Material.APPLE)) {
			addThirst = 2;
		}
		else if (drink.getType().equals(Material.POTION)){
			addThirst = 75;
		}
		else if (drink.getType().equals(Material.BEETROOT_SOUP)){
			addThirst = 50;
		}
		else if (drink.getType().equals(Material.CARROT)){
			addThirst = 5;
		}
		else if (drink.getType().equals(Material.GLISTERING_MELON_SLICE)){
			addThirst = 20;
		}
		else if (drink.getType().equals(Material.GOLDEN_CARROT)){
			addThirst = 15;
		}
		else if (drink.getType().equals(Material.HONEY_BOTTLE)){
			addThirst = 15;
		}
		else if (drink.getType().equals(Material.MELON_SLICE)){
			addThirst = 10;
		}
		else if (drink.getType().equals(Material.MILK_BUCKET)){
			addThirst = 75;
		}
		else if (drink.getType().equals(Material.MUSHROOM_STEW)){
			addThirst = 50;
		}
		else if (drink.getType().equals(Material.RABBIT_STEW)){
			addThirst = 50;
		}
		else if (drink.getType().equals(Material.ROTTEN_FLESH)){
			addThirst = -25;
		}
		else if (drink.getType().equals(Material.SUSPICIOUS_STEW)){
			addThirst = -10;
		}
		
		newThirst = thirst + addThirst;
		
		// Clamps to 0..100. For example, 90 plus a potion's 75 gives 165, which is stored as 100;
		// 10 plus rotten flesh's -25 gives 0.
		if (newThirst > 100){
			newThirst = 100;
		}
		else if (newThirst < 0){
			newThirst = 0;
		}
		// At 0 the player is killed and the new value is not written, so the stored thirst keeps
		// its old value.
		if (newThirst == 0){
			player.setHealth(0);
			String diedOfThirstMsg = lang.getMessage(ConfigMessage.DIED_OF_THIRST);
			if (diedOfThirstMsg == null){
				diedOfThirstMsg = "&7&lYou died of thirst!";
			}
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', diedOfThirstMsg));
		}
		else {
			// Any confusion effect is removed once thirst is above 5.
			if (newThirst > 5 && player.hasPotionEffect(PotionEffectType.CONFUSION)){
				player.removePotionEffect(PotionEffectType.CONFUSION);
			}
			// Set new thirst value.
			OnPlayerJoin.setPlayerThirst(player, newThirst);
			// Then update players thirst bar.
			OnPlayerJoin.updatePlayerThirstBar(bar, newThirst/100f, player);
		}
		
		}
		}
		
	}

}
