/*
 * Runs each player's thirst cycle. On join, in worlds the world filter allows and with thirst
 * enabled, it makes sure a stored thirst value and a boss bar exist, then schedules a repeating
 * task that lowers thirst every 90 seconds and applies warnings, confusion, damage and death at
 * set levels. Thirst lives in playerData.yml under '<display name>.health.thirst' and is reloaded
 * and saved on every read and write. Bars in bossBarsMap and tasks in thirstTasks are keyed by
 * getName, while the file is keyed by display name.
 */
package me.garsatra.undeadpandemic.thirst;

import static me.garsatra.undeadpandemic.UndeadPandemic.getPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class OnPlayerJoin implements Listener {
	
	ConfigManager lang = new ConfigManager(getPlugin());
	
	static Logger logger = getPlugin().getLogger();
	
	/**
	 * Shared by all players: each join points it at the joiner's bar. The helpers that receive it
	 * look the bar up again by player name, so its current value does not decide which bar
	 * changes.
	 */
	static KeyedBossBar bar = null;
	
	/**
	 * Maps each player name to that player's thirst bar; the map object comes from UndeadPandemic.
	 */
	static HashMap<String, KeyedBossBar> bossBarsMap = UndeadPandemic.bossBarsMap();
	
	/**
	 * Each player's dehydration task, by name, so a rejoin replaces it instead of adding one.
	 */
	static HashMap<String, Integer> thirstTasks = new HashMap<>();
	
	

	@EventHandler
	public void initThirst(PlayerJoinEvent e) {
		String currentWorld = e.getPlayer().getLocation().getWorld().toString();
		BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
		boolean useWhitelist = BlacklistedWorld.whitelisted();
		if ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted())) {
			
		// Unlike ConsumeDrink, a missing enable_thirst key leaves thirst on here.
		boolean enableThirst = true;
		if (getPlugin().getConfig().contains("thirst.enable_thirst")){
			enableThirst = getPlugin().getConfig().getBoolean("thirst.enable_thirst");
		}
		if (enableThirst){
		
		Player player = e.getPlayer();
		
		File playerDataFile = new File(getPlugin().getDataFolder(), "playerData.yml");
	    YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(playerDataFile);
		
		// A first-time player gets thirst 80 and experience level 10.
		if (!ymlFile.contains(player.getDisplayName().toString() + ".health.thirst")) {
			setPlayerThirst(player, 80);
			player.setLevel(10);
		}
		
		int thirstValue = getPlayerThirst(player);
		
		// A stored 0 is reset to 80, but thirstValue keeps the 0; createPlayerThirstBar would map
		// that 0 to 0.8 anyway.
		if (thirstValue < 1){
			setPlayerThirst(player, 80);
		}
		
		if (bossBarsMap.containsKey(player.getName())){
			bar = bossBarsMap.get(player.getName());
			bar.addPlayer(player);
			bar.setVisible(true);
		} else{
			// Reached only when neither reset above ran, since setPlayerThirst creates a missing
			// bar itself.
			bar = createPlayerThirstBar(player, thirstValue);
		}
		
		
		int dehydrationRate = 90;
		// 90 seconds at 20 ticks per second gives a period of 1800 ticks.
		long dehydrationTicks = Math.round(dehydrationRate * 20);
		
		int dehydrationQty = 10;
		if (getPlugin().getConfig().contains("thirst.dehydration_qty")){
			dehydrationQty = getPlugin().getConfig().getInt("thirst.dehydration_qty");
		}
		
		// Clamps the configured amount to 1..99, so 0 becomes 1 and 150 becomes 99.
		if (dehydrationQty < 1){
			dehydrationQty = 1;
		}
		else if (dehydrationQty > 99){
			dehydrationQty = 99;
		}
		
		// dehydrationQty is reassigned above, so the anonymous Runnable can capture only this
		// unchanged copy.
		Integer dqty = dehydrationQty;
		
		// Each join schedules a repeating task and cancels the one of the player's last join; the
		// first run is immediate (delay 0).
		Integer lastTask = thirstTasks.put(player.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(getPlugin(), new Runnable() {
			@Override
			public void run() {
				// Only survival mode dehydrates, and only while the player is online.
				if (player.isOnline() && player.getGameMode().equals(GameMode.SURVIVAL)){
					// Lower player's thirst by the dehydration quantity on each run.
					int currentThirst = getPlayerThirst(player);
					// Floors at 0, so with the default 10 a player at 5 goes to 0 and dies on this
					// run.
					int newThirstLevel = currentThirst - dqty;
					if (newThirstLevel < 0){
						newThirstLevel = 0;
					}
					// Set new thirst value.
					setPlayerThirst(player, newThirstLevel);
					// Then update players thirst bar.
					updatePlayerThirstBar(bar, newThirstLevel/100f, player);
					// Only an exact 50 sends this message. Steps of 10 from 80 pass 70, 60 and 50
					// and send it, while steps of 7 go 73, 66, 59, 52, 45 and skip it.
					if (newThirstLevel == 50){
						// Getting thirsty.
						String gettingThirstyMsg = lang.getMessage(ConfigMessage.GETTING_THIRSTY);
						if (gettingThirstyMsg == null){
							gettingThirstyMsg = "You're getting thirsty!";
						}
						TextComponent txt = new TextComponent(ChatColor.translateAlternateColorCodes('&', gettingThirstyMsg));
						player.spigot().sendMessage(ChatMessageType.ACTION_BAR, txt);
					}
					else if (newThirstLevel <= 25 && newThirstLevel > 15){
						// Thirsty.
						String thirstyMsg = lang.getMessage(ConfigMessage.THIRSTY);
						if (thirstyMsg == null){
							thirstyMsg = "&e&lYou're thirsty!";
						}
						TextComponent txt = new TextComponent(ChatColor.translateAlternateColorCodes('&', thirstyMsg));
						player.spigot().sendMessage(ChatMessageType.ACTION_BAR, txt);
					}
					else if (newThirstLevel <= 15 && newThirstLevel > 0){
						// Confusion ensues.
						if (!player.hasPotionEffect(PotionEffectType.CONFUSION)){
							// 600 ticks is 30 seconds of confusion at amplifier 10; the instant damage at
							// amplifier 0 takes 3 hearts.
							player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 600, 10));
							player.addPotionEffect(new PotionEffect(PotionEffectType.HARM, 600, 0));
						} else{
							// With confusion already active no new effects are added, but the
							// health loss and message below still happen.
							logger.info("No effects.");
						}
						
						// Clamps health to 1..20 and then lowers it by 1, so 15 becomes 14, 30
						// becomes 19 and 0.5 becomes 0.
						double newHealth = player.getHealth();
						try {
							if (player.getHealth() < 1){
								newHealth = 1.0;
							}
							else if (player.getHealth() > 20){
								newHealth = 20.0;
							}
							player.setHealth(newHealth - 1.0);
						} catch (IllegalArgumentException ex){
							logger.warning("Could not update player health.");
						}
						
						String dehydratedMsg = lang.getMessage(ConfigMessage.DEHYDRATED);
						
						if (dehydratedMsg == null){
							dehydratedMsg = "&4&lDEHYDRATION HAS MADE YOU CONFUSED. DRINK SOMETHING, NOW!";
						}
						
						TextComponent txt = new TextComponent(ChatColor.translateAlternateColorCodes('&', dehydratedMsg));
						player.spigot().sendMessage(ChatMessageType.ACTION_BAR, txt);
						
					}
					else if (newThirstLevel <= 0){
						// Death.
						player.setHealth(0.0);
						// Reached when thirst hits 0; the player is killed and told on the action
						// bar.
						String diedOfThirstMsg = lang.getMessage(ConfigMessage.DIED_OF_THIRST);
						if (diedOfThirstMsg == null){
							diedOfThirstMsg = "&7&oYou died of thirst! Dummy.";
						}
						TextComponent txt = new TextComponent(ChatColor.translateAlternateColorCodes('&', diedOfThirstMsg));
						player.spigot().sendMessage(ChatMessageType.ACTION_BAR, txt);
					}
				}
		    } 
		}, 0L, dehydrationTicks));
		// put returned the task id from this player's previous join, if any; cancelling it leaves
		// one running task per name.
		if (lastTask != null){
			Bukkit.getScheduler().cancelTask(lastTask);
		}
	}
	}
		
	}

	/**
	 * Returns 80 and saves it when the file or key is missing, otherwise returns the stored value.
	 * Any exception logs a warning and still returns the value held so far.
	 */
	public static int getPlayerThirst(Player player) {
		int thirst = 80;
		
		File playerDataFile = new File(getPlugin().getDataFolder(), "playerData.yml");
	    YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(playerDataFile);
	    
	    try {
	    	
	    	if (!playerDataFile.exists()) {
	    		playerDataFile.createNewFile();
	    		ymlFile.createSection(player.getDisplayName().toString() + ".health.thirst");
				ymlFile.set(player.getDisplayName().toString() + ".health.thirst", thirst);
				ymlFile.save(playerDataFile);
	    	}
	    	else if (!ymlFile.contains(player.getDisplayName().toString() + ".health.thirst")) {
				ymlFile.createSection(player.getDisplayName().toString() + ".health.thirst");
				ymlFile.set(player.getDisplayName().toString() + ".health.thirst", 80);
				ymlFile.save(playerDataFile);
			}
			else {
				thirst = ymlFile.getInt(player.getDisplayName().toString() + ".health.thirst");
			}
	    } catch (Exception ex){
	    	logger.warning("Could not fetch player thirst.");
	    }
		
		return thirst;	
		
	}

	public static void setPlayerThirst(Player player, int thirst) {
		
		File playerDataFile = new File(getPlugin().getDataFolder(), "playerData.yml");
	    YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(playerDataFile);
	    
	    try {
	    	
	    	// When the file or the key is missing, 80 is stored whatever thirst is passed; only an
	    	// existing key is overwritten with thirst.
	    	if (!playerDataFile.exists()) {
	    		playerDataFile.createNewFile();
	    		ymlFile.createSection(player.getDisplayName().toString() + ".health.thirst");
				ymlFile.set(player.getDisplayName().toString() + ".health.thirst", 80);
				ymlFile.save(playerDataFile);
	    	}
	    	else if (!ymlFile.contains(player.getDisplayName().toString() + ".health.thirst")) {
				ymlFile.createSection(player.getDisplayName().toString() + ".health.thirst");
				ymlFile.set(player.getDisplayName().toString() + ".health.thirst", 80);
				ymlFile.save(playerDataFile);
			}
			else {
				ymlFile.set(player.getDisplayName().toString() + ".health.thirst", thirst);
				ymlFile.save(playerDataFile);
			}
	    } catch (Exception ex){
	    	logger.warning("Could not set player thirst.");
	    }
	    
	    // If this player has no bar yet, a bar is created for them.
	    if (getThirstBar(player) == null){
	    	createPlayerThirstBar(player, thirst);
	    } else {
	    	updatePlayerThirstBar(bar, thirst/100f, player);
	    }
		
		
	}
	
	/**
	 * Scales thirst to 0..1 and makes a bar for a player who has none. When a bar already exists
	 * for the name, none is made and null is returned. The existing bar is still updated, because
	 * updatePlayerThirstBar looks it up by name.
	 */
	public static KeyedBossBar createPlayerThirstBar(Player player, double thirst){
			
		KeyedBossBar bossBar = null;
		
		
		// Convert thirst from 100 scale to 1 scale (for the progress bar).
		if (thirst > 1){
			// Values above 1 are divided by 100, so 80 becomes 0.8. Values below 0.1 become 0.8,
			// so 0 and 0.05 both show as 0.8, while 0.1..1 is kept.
			thirst = thirst/100;
		}
		else if (thirst < .1){
			thirst = .80;
		}
		
		if (!bossBarsMap.containsKey(player.getName())) {
			bossBar = Bukkit.createBossBar(new NamespacedKey(UndeadPandemic.getPlugin(), player.getName()), ChatColor.AQUA + "Thirst", BarColor.BLUE, BarStyle.SOLID, new BarFlag[0]);
			bossBar.addPlayer(player);
		    bossBar.setVisible(true);
			bossBarsMap.putIfAbsent(player.getName(), bossBar);
		}
		
		updatePlayerThirstBar(bossBar, thirst, player);
		return bossBar;
	}
	
	/**
	 * Replaces the bar argument with the bar stored for the player's name, so the player must
	 * already have one or setProgress fails on null. Values above 1 are divided by 100, and
	 * Bukkit's setProgress accepts only 0..1.
	 */
	public static void updatePlayerThirstBar(KeyedBossBar bar, double thirst, Player player){
		
		// If thirst > 1, user passed the whole number thirst level (100, 80, etc).
		// Converting to progress scale of 1 (for progress bar)
		// Otherwise, thirst appears to only be possible on max of "1".
		if (thirst > 1){
			thirst = thirst/100;
		}
		
		bar = getThirstBar(player);
		bar.setProgress(thirst);
		
	    bossBarsMap.put(player.getName(), bar);

	}
	
	public static KeyedBossBar getThirstBar(Player player) {
		
		return bossBarsMap.get(player.getName());
	}

}
