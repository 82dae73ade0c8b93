package me.garsatra.undeadpandemic.guns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Left-clicking with a gun reloads it from SNOWBALL ammo. The clip count lives in the localized
 * name as "Bullets:<n>" and in the display name as "<<n>>".
 */
public class reloadWeapon implements Listener{

	/**
	 * These fields belong to the listener and are overwritten by every event, so weapon is cleared
	 * before and after use.
	 */
	Player player = null;
	Logger logger = UndeadPandemic.getPlugin().getLogger();
	ItemStack weapon = null;
	
	@EventHandler
	public void onReloadWeapon(PlayerInteractEvent e) {
		player = e.getPlayer();	
		// Get the world of player and check if it is in list of disabled worlds
		String currentWorld = player.getLocation().getWorld().toString();
		List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
		ArrayList<String> disabledWorlds = new ArrayList<String>();
		for (String world : getDisabledWorlds) {
			disabledWorlds.add("CraftWorld{name=" + world + "}");
		}
	
		// Permission is checked before the world, so the denial message is sent on any
		// interaction, even in disabled worlds.
		if (!player.hasPermission("undeadpandemic.weapons.use") && !player.hasPermission("undeadpandemic.*") && UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
			player.sendMessage(ChatColor.RED + "[UndeadPandemic] You do not have permission to use weapons.");
		} else if (!disabledWorlds.contains(currentWorld)) {
		if(e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			// Forget any weapon left over from an earlier event
			weapon = null;
			//Get the item the player is left clicking.
			boolean itemInHand = player.getInventory().getItemInMainHand().hasItemMeta();
			if(itemInHand) {
				if(player.getInventory().getItemInMainHand().getItemMeta().getLocalizedName() != null) {
					String weaponLocalName = player.getInventory().getItemInMainHand().getItemMeta().getLocalizedName();
					// Only items whose localized name contains "Bullets:" are treated as guns.
					if(weaponLocalName.contains("Bullets:")) {
						weapon = player.getInventory().getItemInMainHand();
					}
				}
			}
			
			if(weapon != null) {
				// The click is cancelled so a reload does nothing else.
				e.setCancelled(true);
				ItemMeta weaponMeta = weapon.getItemMeta();
				// "Pistol" is the type used when "weapons.<gunID>.type" is missing. It must equal
				// the ammo's "ammoType" tag exactly.
				String weaponType = "Pistol";
				
				//Get gunID from namespace API									
				String gunHolding = null;
				PersistentDataContainer container = null;
				NamespacedKey gunNameTag = null;
				boolean containerHas = false;
				try {
					gunNameTag = new NamespacedKey(UndeadPandemic.getPlugin(), "gunID");
					container = weaponMeta.getPersistentDataContainer();
					containerHas = container.has(gunNameTag, PersistentDataType.STRING);
					if(containerHas) {
						gunHolding = container.get(gunNameTag, PersistentDataType.STRING);
					}
				} catch (Exception ex) {
					logger.severe("[UndeadPandemic] Could not detect gun type.");
				}
					
			
				//Read weapon type and clip size from config
				int maxClip = 6;
				if(UndeadPandemic.getPlugin().getConfig().getString("weapons."+gunHolding+".type") != null){
					weaponType = UndeadPandemic.getPlugin().getConfig().getString("weapons." + gunHolding + ".type");
				}
				if(UndeadPandemic.getPlugin().getConfig().contains("weapons."+gunHolding+".clip-size")){
					maxClip = UndeadPandemic.getPlugin().getConfig().getInt("weapons." + gunHolding + ".clip-size");
				}
				if(gunHolding != null) {
					
					//Get gun types for ammo compatibility
					Set<String> weapons = new HashSet<String>();
					ArrayList<String> validGuns = new ArrayList<String>();
					
					try {
						// If there is no "weapons" section, this throws and is caught, validGuns
						// stays empty, and nothing is reloaded.
						if(UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons").getKeys(false).size() != 0) {
							weapons = UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons").getKeys(false);
						}
						for(String weapon : weapons) {
							validGuns.add(weapon);
						}
					} catch (Exception ex) {
						logger.warning("[UndeadPandemic] Invalid weapon list.");
					}
					
						
					
					// If held item is in the array list
					if(validGuns.contains(gunHolding)) {
						
						ItemStack bullet = null;
						Boolean invHasBullets = false;
						//make sure the player has ammo ( SNOWBALL )
							
						//Get player inventory to find ammo types
						try {
							Material ammoType = Material.SNOWBALL;
							// The first SNOWBALL stack whose ammoType matches the weapon type
							// wins. bullet may point at a non-matching stack, but it is only used
							// once invHasBullets is true, and then it is the matching one.
							for (ItemStack item : player.getInventory().getContents()) {
								if (item != null && item.getType().equals(ammoType)) {
									PersistentDataContainer bulletContainer = item.getItemMeta().getPersistentDataContainer();
									NamespacedKey ammoTypeKey = new NamespacedKey(UndeadPandemic.getPlugin(), "ammoType");
									String ammoTypeValue = null;
									if (bulletContainer.has(ammoTypeKey, PersistentDataType.STRING)) {
										bullet = item;
										ammoTypeValue = bulletContainer.get(ammoTypeKey, PersistentDataType.STRING);
										//Check to make sure weapon matches up with ammo type
										if(weaponType.equals(ammoTypeValue)) {
											invHasBullets = true;
											break;
										} 
									}
								}
							
							}
						} catch (Exception ex) {
							logger.warning("[UndeadPandemic] Could not find any bullets in player inventory.");
						}
						

							
						if(invHasBullets) {
							//Get amount of bullets in bullet item stack
							int inInv = bullet.getAmount();
								
							//taking bullets from player inventory, place into holding item
							String[] getRoundsInClip = weaponMeta.getLocalizedName().split(":");
							//Get number of rounds in clip currently
							int inClip = Integer.valueOf(getRoundsInClip[1]);
							// This is the room left in the clip, e.g. a clip size of 6 with 2
							// loaded gives 4.
							int maxAllowedBullets = maxClip-inClip;
							//String to edit the gun name through

							String gunDisplayName = weaponMeta.getDisplayName();
							
							//IF PLAYER HAS ANY BULLETS
							if(inInv > 0) {
								//Max clip minus bullets in clip shows how many you can reload into the clip
								//IF NUMBER OF BULLETS IN INVENTORY IS GREATER THAN OR EQUAL TO THE MAXIMUM REMAIN FOR CLIP.
								
								if(inInv >= maxAllowedBullets) {

									// Replace "<<inClip>>" in the display name with the new clip count, e.g. "<<2>>" becomes "<<6>>"
									gunDisplayName = gunDisplayName.replace("<<" + inClip + ">>", "<<" + (inClip+maxAllowedBullets) + ">>");
									// The display name only changes if it contains "<<inClip>>".
									// The localized count is updated either way.
									weaponMeta.setDisplayName(gunDisplayName);
									//New localized name holding the bullet count
									weaponMeta.setLocalizedName("Bullets:" + Integer.toString(inClip+maxAllowedBullets));
									//Remove from inventory the bullets moved into the clip
									bullet.setAmount(inInv-(maxAllowedBullets));
									
								//ELSE the bullets you have all fit into the clip, use all bullets
								}else {
									// All the bullets fit, e.g. 3 in the stack with room for 4
									// takes a clip of 2 up to 5 and empties the stack.
									gunDisplayName = gunDisplayName.replace("<<" + inClip + ">>", "<<" + (inClip+inInv) + ">>");
									weaponMeta.setDisplayName(gunDisplayName);
									weaponMeta.setLocalizedName("Bullets:" + Integer.toString((inClip+inInv)));
									bullet.setAmount(0);
								}
								
								// ADD TO Clip
								weapon.setItemMeta(weaponMeta);
							}
						}else {
							// This is also sent when snowballs exist but none carry the matching
							// ammo type.
							player.sendMessage(ChatColor.GOLD + "" + ChatColor.ITALIC + "You don't have any bullets to reload.");
						}
						// Cleared so the next event does not act on this item.
						weapon = null;
					}
						
				}			
				
				
			}
				
			}
		}	
	}



}
