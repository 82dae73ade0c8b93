/*
 * Turns tagged items into guns and pays for zombie kills. A right click with an item whose
 * metadata carries a gunID tag looks that ID up under weapons in config, takes ammo from a
 * "Bullets:N" localized name, launches snowballs tagged with the gun ID and both damage values,
 * plays sounds and may spawn zombies nearby through attractZombies. When such a snowball hits,
 * onHit reads those tags back, checks for a headshot and sets the event damage. onDeath then
 * counts a zombie kill in playerData.yml and pays money or drops currency items, adding a headshot
 * bonus when the flag left by the latest onHit is set.
 */
package me.garsatra.undeadpandemic.guns;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Listener that fires guns on right click, sets projectile damage on hit and pays zombie kill
 * rewards. onInteract tags each bullet with its gun and damage, which onHit reads back, and onDeath
 * reads the headshot flag set by the last onHit.
 */
public class shootTarget implements Listener {
	/**
	 * Set by onInteract and onHit.
	 */
	public static Player player;
	Logger logger = UndeadPandemic.getPlugin().getLogger();
	/**
	 * Gun ID from the latest right click or bullet hit handled by this listener; onInteract and
	 * onHit overwrite it for every player.
	 */
	String gunHolding;
	/**
	 * Material the current gun must be, resolved in onInteract; onHit only fills it with the disc
	 * default when it is still null.
	 */
	Material gunMaterial;
	/**
	 * Set by onHit on every entity damage event and read by onDeath, so a kill counts as a
	 * headshot only if the last damage event handled before the death was a headshot gun hit.
	 */
	Boolean killedByHeadShot = false;
	/**
	 * Recomputed from zero for each zombie kill in onDeath.
	 */
	double killReward = 0;
	
	
	/**
	 * Shared by all players and overwritten on every right click with a valid gun and on every gun
	 * hit.
	 */
	private static int gunDamage = 10;
	/**
	 * Extra damage added on a headshot; like gunDamage it is overwritten from config on a click
	 * and from the bullet's tag on a hit.
	 */
	private static int bonusDamage = 0;
	
	// Strips '&' colour codes
    private final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + '&' + "[0-9A-FK-OR]");
  
    /**
     * Removes each '&' followed by a hex digit, k to o, or r, in either case; "&eHi" becomes "Hi".
     * Null in gives null out.
     */
    public String stripColour(String input) {  
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");  
    }
	
	@EventHandler
	public void onInteract (PlayerInteractEvent e) {
		player = e.getPlayer();
		// World.toString() yields a CraftWorld{name=...} form, which the loop below builds for
		// each configured name, so "lobby" in disable_in_worlds matches only as
		// CraftWorld{name=lobby}.
		String currentWorld = player.getLocation().getWorld().toString();
		List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
		ArrayList<String> disabledWorlds = new ArrayList<String>();
		
		for (String world : getDisabledWorlds) {
			disabledWorlds.add("CraftWorld{name=" + world + "}");
		}
		
		// If player right clicked
		if (!disabledWorlds.contains(currentWorld) && (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) && player.getInventory().getItemInMainHand() != null && !player.getInventory().getItemInMainHand().getType().equals(Material.AIR)) {
			boolean itemInHand = player.getInventory().getItemInMainHand().hasItemMeta();
			
			// If player's held item has item metadata
			if (itemInHand) {

				// Left null if the lookup throws; containerHas then stays false and the click is
				// ignored.
				PersistentDataContainer container = null;
				NamespacedKey gunNameTag = null;
				boolean containerHas = false;
				
				try {
					gunNameTag = new NamespacedKey(UndeadPandemic.getPlugin(), "gunID");
					container = player.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer();
					containerHas = container.has(gunNameTag, PersistentDataType.STRING);
				} catch (Exception ex) {
					logger.warning("Could not fetch held item.");
				}
				
				// If Player's held item is a weapon
				if (containerHas && (!UndeadPandemic.getPlugin().getConfig().contains("enable_weapons") || UndeadPandemic.getPlugin().getConfig().getBoolean("enable_weapons"))) {
					
					// If player does not have perms and config enforces the player to have them
					if (!player.hasPermission("undeadpandemic.weapons.use") && !player.hasPermission("undeadpandemic.*") && UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
						player.sendMessage("You do not have permission to use guns.");
					} else {
						
						// Get the held weapon ID name
						try {
							// The gunID string stored on the held item picks the config section
							// under weapons.<id>.
							gunHolding = container.get(gunNameTag, PersistentDataType.STRING);
						} catch (Exception ex) {
							logger.severe("Could not detect gun type.");
						}
						
						Set<String> weapons = null;
						ArrayList<String> validGuns = null;
						
						try {
							// Only the top-level keys under weapons count as guns, so
							// weapons.AK-47.damage makes AK-47 valid.
							weapons = UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons").getKeys(false);
							validGuns = new ArrayList<String>();
							
							for (String weapon : weapons) {
								validGuns.add(weapon);
							}
							
						} catch (Exception ex) {
							logger.warning("Could not determine any valid guns.");
						}
						
						// If gun is valid
						if (validGuns.contains(gunHolding)) {
							
							try {
								// An unknown or missing material name gives null and falls back to
								// MUSIC_DISC_11, so the held item must then be that disc to fire.
								gunMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("weapons." + gunHolding + ".material"));
								
								if (gunMaterial == null) {
									gunMaterial = Material.MUSIC_DISC_11; // If none set, default music_disc_11. Avoid null.
								}
								
							} catch (Exception ex) {
								logger.warning("Could not fetch the weapon material from config.yml.");
							}
							
							try {
								
								// A missing damage or head_shot_damage key keeps the default of 10.
								if (UndeadPandemic.getPlugin().getConfig().contains("weapons." + gunHolding +  ".damage")) {
									// Static, so this value is shared with every other player
									// until the next click or bullet hit changes it.
									gunDamage = UndeadPandemic.getPlugin().getConfig().getInt("weapons." + gunHolding +  ".damage");
								} else {
									gunDamage = 10;
								}
								
								if (UndeadPandemic.getPlugin().getConfig().contains("weapons." + gunHolding +  ".head_shot_damage")) {
									bonusDamage = UndeadPandemic.getPlugin().getConfig().getInt("weapons." + gunHolding +  ".head_shot_damage");
								} else {
									bonusDamage = 10;
								}
								
							} catch (Exception ex) {
								logger.warning("Could not fetch the weapon damage values from config.yml.");
							}
						
							
							// If item being held is the gun type set in the config file
							if (player.getInventory().getItemInMainHand().getType().equals(gunMaterial)) {
								e.setCancelled(true); // Don't trigger other actions.
								
								String weaponType = null;
								String ammoTypeValue = null;
								
								try {
									weaponType = UndeadPandemic.getPlugin().getConfig().getString("weapons." + gunHolding + ".type");
									
									// Default to pistol if no type is set
									if (weaponType == null) {
										
										weaponType = "Pistol";
									}
								} catch (Exception ex) {
									logger.warning("[UndeadPandemic] Could not fetch the weapon type from config.yml.");
								}
								
								ItemStack heldWeapon = player.getInventory().getItemInMainHand();
								ItemMeta heldWeaponMeta = heldWeapon.getItemMeta();
								Integer ammoRemaining = 0;
								
								// Ammo lives in the localized name as "Bullets:N"; "Bullets:12"
								// splits on ':' into 12. Without that text ammo stays 0 and the
								// player is told to reload.
								if (heldWeaponMeta.getLocalizedName() != null && heldWeaponMeta.getLocalizedName().contains("Bullets:")) {
									String[] getRemaining = heldWeaponMeta.getLocalizedName().split(":");
									ammoRemaining = Integer.valueOf(getRemaining[1]);
								}
								
								try {
									
									// Rounds spent per shot: 1, or 2 when the type is rifle in any
									// letter case. A rifle with 1 round left cannot fire.
									int fireWeapon = 1;
									if (weaponType.equalsIgnoreCase("rifle")) fireWeapon = 2;
									
									// Ensure weapon has ammo
									if ((ammoRemaining >= fireWeapon)) {
										
										float gunFireVolume = 0.5F;
										// An unset gun_fire_volume keeps 0.5. Set values are
										// clamped to 0..1, so 1.7 plays at 1.
										if (UndeadPandemic.getPlugin().getConfig().contains("gun_fire_volume")) {
											gunFireVolume = (float) UndeadPandemic.getPlugin().getConfig().getDouble("gun_fire_volume");
											
											if (gunFireVolume < 0) {
												gunFireVolume = 0;
											} else if (gunFireVolume > 1) {
												gunFireVolume = 1;
											}
										}
										
										
										for(int i = 0; i <= fireWeapon; i++) {
											Snowball getBullet = player.launchProjectile(Snowball.class);
											// Each snowball travels at five times the player's
											// unit facing vector.
											getBullet.setVelocity(player.getLocation().getDirection().multiply(5));
											// The bullet carries its own gun and damage, so its hit
											// never takes another player's gun.
											getBullet.getPersistentDataContainer().set(gunNameTag, PersistentDataType.STRING, gunHolding);
											getBullet.getPersistentDataContainer().set(new NamespacedKey(UndeadPandemic.getPlugin(), "gunDamage"), PersistentDataType.INTEGER, gunDamage);
											getBullet.getPersistentDataContainer().set(new NamespacedKey(UndeadPandemic.getPlugin(), "bonusDamage"), PersistentDataType.INTEGER, bonusDamage);
											
											// Sound effects per weapon type; cases fall through on purpose
											switch (weaponType) {
												// Matching here is case-sensitive, unlike the rifle
												// check above: Pistol plays all eight sounds, Rifle
												// six, and Shotgun or any other type only two per
												// bullet.
												case "Pistol":
													player.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, gunFireVolume,  0.5F);
													player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_ATTACK_IRON_DOOR, gunFireVolume, 0.5F);
												case "Rifle":
													player.playSound(player.getLocation(), Sound.ENTITY_BLAZE_HURT, gunFireVolume,  0.5F);
													player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, gunFireVolume,  0.5F);
												case "Shotgun":
													player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, gunFireVolume,  0.5F);
													player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, gunFireVolume,  0.5F);
												default:
													player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SHOOT, gunFireVolume,  0.5F);
													player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, gunFireVolume,  0.5F);
											}
										}
										
										// Attract Zombies if enabled
										int numberOfZombies = 3;
										
										// A missing attract_zombie_rate keeps the default of 3.
										if (UndeadPandemic.getPlugin().getConfig().contains("attract_zombie_rate")) {
											numberOfZombies = UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_rate");
										}
										
										// attractZombies rolls its own chance, so a shot does not
										// always spawn zombies.
										attractZombies(player.getLocation(), numberOfZombies);
										
										// A rifle at 12 rounds becomes "Bullets:10", and a display
										// name containing <<12>> is rewritten to <<10>>; a name
										// without that exact marker stays as is.
										int newAmount = ammoRemaining - fireWeapon;
										heldWeaponMeta.setLocalizedName("Bullets:" + Integer.toString(newAmount));
										
										
										String gunDisplayName = heldWeaponMeta.getDisplayName();
										gunDisplayName = gunDisplayName.replace("<<"+ammoRemaining+">>", "<<"+newAmount+">>");
										heldWeaponMeta.setDisplayName(gunDisplayName);
										
										// Writes the new name and ammo back onto the held stack.
										heldWeapon.setItemMeta(heldWeaponMeta);
										
									} else {
										// No ammo
										player.playSound(player.getLocation(), Sound.BLOCK_SAND_STEP, 1, 1);
										player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD +"RELOAD YOUR WEAPON!");
									}
								} catch (Exception ex) {
									// Ammo is written only after the bullets and zombie spawns, so
									// an exception before that leaves the count unchanged.
									player.sendMessage(ChatColor.RED + "[UndeadPandemic] Your gun jammed. Try again.");
									logger.warning("Could not fire gun.");
								}
								
								
							}
						} else {
							player.sendMessage("The item you're holding is not a weapon.");
						}
					}
				}
			}
 		}
	}

	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		// Whenever an entity is hit verify the projectile, source and the target of the entity
		// Only the gun hit that deals this damage may count as a headshot kill.
		killedByHeadShot = false;

		// Only projectiles with a player shooter go further; melee hits and mob shots leave the
		// event untouched.
		if (e.getDamager() instanceof Projectile && ((Projectile)e.getDamager()).getShooter() instanceof Player) {
			// Overwrites the shared static player with this shooter.
			player = (Player) ((Projectile)e.getDamager()).getShooter();
			
			if (gunMaterial == null) {
				gunMaterial = Material.MUSIC_DISC_11; // Default music_disc_11. Avoid null.
			}
			
			// If weapon being shot is a valid weapon
			PersistentDataContainer bullet = e.getDamager().getPersistentDataContainer();
			// Bullets are recognized by the gunID tag set at launch, not by the held item, so a
			// hit still counts after the shooter switches items.
			if (bullet.has(new NamespacedKey(UndeadPandemic.getPlugin(), "gunID"), PersistentDataType.STRING) && e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)) {
				
				// If player does not have perms and config enforces the player to have them
				if (!player.hasPermission("undeadpandemic.weapons.use") && !player.hasPermission("undeadpandemic.*") && UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
					// Returning here leaves the event's damage as it was.
					player.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "[UndeadPandemic] You do not have permission to use weapons."); return;
				}
				
				Entity target = e.getEntity();
				Entity projectile = e.getDamager();
				// The three tags are always set together at launch, so a bullet with gunID also
				// carries both damage values.
				gunHolding = bullet.get(new NamespacedKey(UndeadPandemic.getPlugin(), "gunID"), PersistentDataType.STRING);
				gunDamage = bullet.get(new NamespacedKey(UndeadPandemic.getPlugin(), "gunDamage"), PersistentDataType.INTEGER);
				bonusDamage = bullet.get(new NamespacedKey(UndeadPandemic.getPlugin(), "bonusDamage"), PersistentDataType.INTEGER);
				
				// Default do not damage players
				Boolean damagePlayer = false;
				
				if (Boolean.valueOf(UndeadPandemic.getPlugin().getConfig().getBoolean("damage_players")) != null) {
					damagePlayer = UndeadPandemic.getPlugin().getConfig().getBoolean("damage_players");
				}
				
				// If target is a player, and damage_player is disabled
				if (target instanceof Player && !damagePlayer) {
					// Returns before setDamage, so a player target keeps the event's own damage.
					return;
				}
			
				EntityType ammoType = EntityType.SNOWBALL;
		        
		        // Ensure projectile is a Snowball
		        if (e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)) {
		            if (projectile.getType().equals(ammoType)) {
		    			String headShotMsg = UndeadPandemic.getPlugin().getConfig().getString("head_shot_actionbar_text");
		    			
		    			if (headShotMsg == null) {
		    				headShotMsg = "&eYou got a headshot!";
		    			}
		    			
		            	// Seconds the headshot subtitle stays; 0 or a missing key gives 3, which
		            	// becomes 60 ticks below.
		            	int showHeadShotMsgLength = UndeadPandemic.getPlugin().getConfig().getInt("show_message_length");
		            	
		            	if (showHeadShotMsgLength == 0) showHeadShotMsgLength = 3;
		    			
		            	// The result decides the bonus and stays in the field for onDeath.
		            	killedByHeadShot = headShot.isHeadShot((Projectile)projectile, target);
		            	
		            	// A gun with ID AK-47, in any letter case, never scores a headshot.
		            	if (gunHolding.equalsIgnoreCase("AK-47")) {
		            		killedByHeadShot = false;
		            	}
		            	
		            	Location playerLocation = player.getLocation();
		    			Location targetLocation = target.getLocation();
		    			int hitDamage = gunDamage;
		    			
		    			if (killedByHeadShot) {
		    				// Damage 10 with head_shot_damage 10 gives 20 on a headshot and 10
		    				// otherwise.
		    				hitDamage = gunDamage + bonusDamage;
		    				
		    				if (UndeadPandemic.getPlugin().getConfig().getBoolean("show_message")) {
		    					// Title timings are in ticks, 20 per second.
		    					showHeadShotMsgLength = Math.round(showHeadShotMsgLength * 20);
		    					headShotMsg = ChatColor.translateAlternateColorCodes('&', headShotMsg);
		    					
		    					// Squared distance, so 7 means within about 2.6 blocks; such close
		    					// headshots show EXECUTION! instead of the configured text.
		    					double distBetween = playerLocation.distanceSquared(targetLocation);
		    					
		    					if (distBetween <= 7) {
		    						player.sendTitle(ChatColor.BOLD + "" + ChatColor.DARK_RED + "EXECUTION!", "", 20, 20, 20);
		    					} else {
		    						player.sendTitle("", headShotMsg, 20, showHeadShotMsgLength, 20);
		    					}
		    				}
		    			}
		    		
		    			player.playSound(playerLocation, Sound.BLOCK_NOTE_BLOCK_PLING, 1, 0.5F);
		    			player.playSound(playerLocation, Sound.ENTITY_VILLAGER_DEATH, 1, 0.5F);
		            	// Replaces the event damage with the gun's value on every gun snowball hit
		            	// that gets here.
		            	e.setDamage(hitDamage);
		            }
		        }
			} else {
				return;
			}
		}	
	}
	
	@EventHandler
	public boolean onDeath (EntityDeathEvent e) {
		LivingEntity victim = e.getEntity();
		Player killer = victim.getKiller();
		
		int playerKills = 0;
		int playerHeadShots = 0;
		
		// Kill counts are stored under the killer's display name, so a changed display name starts
		// a new count.
		File playerDataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "playerData.yml");
		
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(playerDataFile);
		
		if (killer != null) {
			try {
				// On first use the file is created and seeded with zeros for this killer; the
				// counts stay 0 here and are raised below.
				if (!playerDataFile.exists()) {
					playerDataFile.createNewFile();
					
					ymlFile.createSection(killer.getDisplayName().toString() + ".zombie_kills");
					ymlFile.set(killer.getDisplayName().toString() + ".zombie_kills", 0);
					
					ymlFile.createSection(killer.getDisplayName().toString() + ".zombie_head_shots");
					ymlFile.set(killer.getDisplayName().toString() + ".zombie_head_shots", 0);
					
					ymlFile.save(playerDataFile);
				} else {
					// A missing entry reads as 0.
					playerKills = ymlFile.getInt(killer.getDisplayName().toString() + ".zombie_kills");
					playerHeadShots = ymlFile.getInt(killer.getDisplayName().toString() + ".zombie_head_shots");
				}
			} catch (Exception ex) {
				logger.warning("Could not fetch player kills.");
			}
			

			if (killer != null) {
				
				// Only zombie victims with a player killer are counted or rewarded.
				if (victim instanceof Zombie) {
					String rewardType = "fixed";
					int minReward = 5;
					int maxReward = 25;
					
					// Defaults are fixed type and a 5 to 25 range; each is replaced only when its
					// key is present.
					if (UndeadPandemic.getPlugin().getConfig().contains("rewards.reward_type", false)) rewardType = UndeadPandemic.getPlugin().getConfig().getString("rewards.reward_type");
					if (UndeadPandemic.getPlugin().getConfig().contains("rewards.min_kill_reward", false)) minReward = UndeadPandemic.getPlugin().getConfig().getInt("rewards.min_kill_reward");
					if (UndeadPandemic.getPlugin().getConfig().contains("rewards.max_kill_reward", false))  maxReward = UndeadPandemic.getPlugin().getConfig().getInt("rewards.max_kill_reward");
					
					killReward = 0;
					
					// Reward Type
					if (rewardType.equalsIgnoreCase("random")) {
						// Uniform over min to max inclusive, so 5 to 25 draws from 21 values; min
						// must not exceed max, or nextInt gets a bound of zero or less and throws.
						killReward = new Random().nextInt((maxReward - minReward) + 1) + minReward;
					} else {
						// Without kill_reward the base reward is 0.
						if (UndeadPandemic.getPlugin().getConfig().contains("rewards.kill_reward", false)) killReward = UndeadPandemic.getPlugin().getConfig().getInt("rewards.kill_reward");
					}
					
					// The flag holds what the last hit by an entity set.
					if (killedByHeadShot) {
						if (rewardType.equalsIgnoreCase("random")) {
							// A random headshot pays 2.5 times the draw, so 10 becomes 25; a fixed
							// headshot adds kill_reward_head_shot instead.
							killReward = killReward + (killReward*1.5);
						} else {
							if (UndeadPandemic.getPlugin().getConfig().contains("rewards.kill_reward_head_shot", false)) killReward = killReward + UndeadPandemic.getPlugin().getConfig().getInt("rewards.kill_reward_head_shot");
						}
						
						playerHeadShots++;
					} 
					
					playerKills++;
					
					try {
						// Both counts are written and saved for every zombie kill, whether or not
						// it was a headshot.
						ymlFile.set(killer.getDisplayName().toString() + ".zombie_kills", playerKills);
						ymlFile.set(killer.getDisplayName().toString() + ".zombie_head_shots", playerHeadShots);
					} catch (NullPointerException ex) {
						logger.warning("Could not update player data file with kills.");
					}
					
					try {					
						ymlFile.save(playerDataFile);
					} catch (IOException ex) {
						logger.warning("Could not save playerData.yml file.");
					}
					
					// Picks how the reward reaches the player: instant pays through the economy,
					// mobdrop drops items.
					String rewardDelivery = UndeadPandemic.getPlugin().getConfig().getString("rewards.reward_kill");
					
					if (rewardDelivery.equals("instant")) {
						UndeadPandemic.getEconomy().depositPlayer(killer, killReward);
						
					} else if (rewardDelivery.equals("mobdrop")) {
						
						// One item per started 10 of reward: 25 gives 3, 10 gives 1, and 0 gives
						// none.
						int totalReward = (int) Math.ceil(killReward / 10.0);
						
						String currencyMaterial = UndeadPandemic.getPlugin().getConfig().getString("rewards.reward_item_material");
						int moneyCMD = UndeadPandemic.getPlugin().getConfig().getInt("rewards.reward_item_data");
						
						String getLore = UndeadPandemic.getPlugin().getConfig().getString("rewards.reward_item_lore");
						String moneyName = UndeadPandemic.getPlugin().getConfig().getString("rewards.reward_item_name");
						
						
						// Custom model data below 0 is raised to 0.
						if (moneyCMD < 0) {
							moneyCMD = 0;
						}
						
						if (getLore == null) {
							getLore = "Currency";
						}
						
						if (moneyName == null) {
							moneyName = "Money";
						}
						
						ItemStack money = new ItemStack(Material.matchMaterial(currencyMaterial), totalReward);
						ItemMeta moneyMeta = money.getItemMeta();
						moneyMeta.setDisplayName(moneyName);
						
						ArrayList<String> moneyLore = new ArrayList<String>();
						moneyLore.add(getLore);
						
						moneyMeta.setLore(moneyLore);
						moneyMeta.setCustomModelData(moneyCMD);
						money.setItemMeta(moneyMeta);
						
						// Added to the zombie's drops, so the player gets the money only by
						// picking it up.
						e.getDrops().add(money);
						
					} else {
						// Any other delivery value pays instantly and logs the value it got.
						UndeadPandemic.getEconomy().depositPlayer(killer, killReward);
						logger.warning("Misconfigured reward delivery option: " + rewardDelivery + ". Defaulted to \"instant\".");
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Rolls once per call against attract_zombie_chance and, on success, tries to spawn zombies at
	 * random air blocks around loc, using attract_zombie_radius as the spread.
	 */
	public static void attractZombies(Location loc, int numberOfZombies) {
		// The roll is 1 to 100 and spawning needs it at or below chance, so 70 gives a 70 percent
		// chance.
		int randChance = new Random().nextInt(100) + 1;
		
		int chance = 70;
		
		// Get chance value, default if not
		if (UndeadPandemic.getPlugin().getConfig().contains("attract_zombie_chance")) {
			// Clamped to 0 to 100; 100 always spawns and 0 never does.
			chance = UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_chance");
			
			if (chance < 0) {
				chance = 0;
			} else if (chance > 100) {
				chance = 100;
			}
		}
		
		// 100% chance, always attract.
		if (chance == 100) {
			// Radius is clamped to 0 to 25; 0 puts every attempt on loc itself.
			int attractionRadius = 5;
			
			if (UndeadPandemic.getPlugin().getConfig().contains("attract_zombie_radius")) {
				attractionRadius = UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_radius");
				
				if (attractionRadius < 0) {
					attractionRadius = 0;
				} else if (attractionRadius > 25) {
					attractionRadius = 25;
				}
			}	
			
			for (int i = 0 ; i <= numberOfZombies; i++) {
				Random rand = new Random();
				// Each axis offset is nextInt(2r + 1) − r, so a radius of 5 spans −5 to 5 blocks.
				// Spawns stay at loc's Y level and happen only where that block is air.
				Location newLoc = loc.clone().add(rand.nextInt(2 * attractionRadius + 1) - attractionRadius, 0, rand.nextInt(2 * attractionRadius + 1) - attractionRadius);
				
				if (newLoc.getBlock().getType() == Material.AIR) {
					Zombie zombie = (Zombie) newLoc.getWorld().spawnEntity(newLoc, EntityType.ZOMBIE);
					zombie.setAI(true);
				}
			}
			
			return;
			
		} else if (chance == 0 || randChance > chance) return;
		
		// Same radius default and clamp as the 100 percent branch.
		int attractionRadius = 5;
		
		if (UndeadPandemic.getPlugin().getConfig().contains("attract_zombie_radius")) {
			attractionRadius = UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_radius");
			
			if (attractionRadius < 0) {
				attractionRadius = 0;
			} else if (attractionRadius > 25) {
				attractionRadius = 25;
			}
		}		
		
		for (int i = 0 ; i <= numberOfZombies; i++) {
			Random rand = new Random();		
			// Same offset rule as the 100% branch: nextInt(2r + 1) − r per axis.
			Location newLoc = loc.clone().add(rand.nextInt(2 * attractionRadius + 1) - attractionRadius, 0, rand.nextInt(2 * attractionRadius + 1) - attractionRadius);
			
			// An attempt on a non-air block spawns nothing, so fewer zombies may appear than
			// attempts made.
			if (newLoc.getBlock().getType() == Material.AIR) {
				Zombie zombie = (Zombie) newLoc.getWorld().spawnEntity(newLoc, EntityType.ZOMBIE);
				zombie.setAI(true);
			}
		}		
	}
} // End of class
