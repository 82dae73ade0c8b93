/*
 * Handles the /undeadpandemic command (also reachable as /undead) and its tab completion, reading
 * every setting from the plugin's shared configuration through UndeadPandemic.getPlugin().
 * onCommand branches on the first argument. help, info and website print text. reload and safezone
 * forward to other registered commands. give builds ammo, weapon, first-aid and torch items, tags
 * them with persistent data and puts them in an online player's inventory. keycard collects
 * positional arguments and passes them to giveKeycard. Player and console senders take separate
 * paths, and permission checks and the disable_in_worlds list are applied only on player paths.
 * onTabComplete suggests the same subcommand tree, filtered by the same permissions.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.zombie_striker.qg.api.QualityArmory;
import me.zombie_striker.qg.guns.Gun;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Registered as both the command executor and the tab completer. It holds no fields, so each call
 * reads the config again and rebuilds its world and weapon lookups.
 */
public class UndeadPandemicRoot implements CommandExecutor, TabExecutor {

	/**
	 * Every branch ends by returning false, whether the item was handed out or not. args is read
	 * by fixed position, so each subcommand checks its length first or catches
	 * IndexOutOfBoundsException.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Feedback to the console goes through this plugin logger. Players get feedback in chat
		// instead.
		Logger logger = UndeadPandemic.getPlugin().getLogger();
		
		//----------[Disable in worlds?]----------
		List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");

		// Both command names reach the same tree. Any other name skips to the final return false.
		if (cmd.getName().equalsIgnoreCase("undeadpandemic") || cmd.getName().equalsIgnoreCase("undead")) {
			// With no arguments, a player is sent on to the help text through performCommand. The
			// console only gets a printed notice, because the help lines are written for chat.
			if (args.length == 0) { // Simple command usage.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					player.performCommand("/undeadpandemic help");
				} else {
					// Printed with System.out rather than the plugin logger, unlike most other
					// console feedback in this method.
					System.out.println("[UndeadPandemic] You cannot execute the help command from the console.");
				}
			//----------[HELP COMMAND]----------
			} else if (args[0].equalsIgnoreCase("help")) {
				// Help is shown only to players. It lists usage for this command and for the
				// separate /safezone command.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "----------  " + ChatColor.BLUE + "[UndeadPandemic COMMANDS]"
							+ ChatColor.YELLOW + " ----------");
					player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic help");
					player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic " + ChatColor.RED
							+ "<give|info|help|keycard|reload>");
					player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic give " + ChatColor.RED
							+ "<PLAYER_NAME> <ammo|firstaid|weapon> <item_name> [item_quantity]");
					player.sendMessage(ChatColor.DARK_RED + "/undeadpandemic keycard" + ChatColor.RED + "<cut> <X Co-ordinate> <Y Co-ordinate> <Z Co-ordinate> [keycard_description] [uses: #] [quantity]");
					player.sendMessage("");
					player.sendMessage(ChatColor.DARK_PURPLE + "/safezone build");
					player.sendMessage(ChatColor.DARK_PURPLE + "/safezone destroy");
					player.sendMessage(ChatColor.DARK_PURPLE + "/safezone info");
					player.sendMessage(
							ChatColor.DARK_PURPLE + "/safezone plots " + ChatColor.LIGHT_PURPLE + "<give|take> <PLAYER_NAME> <quantity>");
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW
							+ "WIKI: https://wiki.undead.example/");
					player.sendMessage("");				
					player.sendMessage("-----------------------------------------------------");
				} else {
					System.out.println("[UndeadPandemic] You cannot execute the help command from the console.");
				}
			//----------[END OF HELP COMMAND]----------
			//----------[INFO COMMAND]----------
			} else if (args[0].equalsIgnoreCase("info")) {
				// A player gets the info as chat lines. The console gets the same text through
				// logger.info. The version comes from the plugin description at runtime, so it
				// follows whatever version the plugin descriptor declares.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					player.sendMessage("");
					player.sendMessage(
							ChatColor.YELLOW + "----------  " + ChatColor.BLUE + "[UndeadPandemic INFO]" + ChatColor.YELLOW + " ----------");
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "UndeadPandemic was created by PluginAuthor.");
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "Version " + UndeadPandemic.getPlugin().getDescription().getVersion());
					player.sendMessage("");
					player.sendMessage(ChatColor.YELLOW + "WIKI: https://wiki.undead.example/");
					player.sendMessage("");
					player.sendMessage("-----------------------------------------------------");
				} else {
					logger.info("------------ UndeadPandemic Plugin Info ------------");
					logger.info("");
					logger.info("UndeadPandemic was created by PluginAuthor.");
					logger.info("");
					logger.info("Version " + UndeadPandemic.getPlugin().getDescription().getVersion());
					logger.info("");
					logger.info("WIKI: https://wiki.undead.example/");
					logger.info("");
					logger.info("------------ [END] UndeadPandemic Plugin Info [END] ------------");
				}
			//----------[END OF INFO COMMAND]----------
			//----------[RELOAD COMMAND]----------
			} else if (args[0].equalsIgnoreCase("reload")) {
				// reload has no logic of its own here. A player runs undeadpandemicreload as
				// themselves, and the console dispatches it as the console sender, so both reach
				// that command's own handler.
				if(sender instanceof Player) {
				Player player = (Player) sender;
				player.performCommand("undeadpandemicreload");
				} else {
					Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "undeadpandemicreload");
				}
			//----------[END OF RELOAD COMMAND]----------
			//----------[SAFEZONE REDIRECTION]----------
			} else if (args[0].equalsIgnoreCase("safezone")) {
				// safezone is forwarded to undeadpandemicsafezone only for players. The console
				// gets a warning, because that command works on the player who ran it.
				if(sender instanceof Player) {
				Player player = (Player) sender;
				player.performCommand("undeadpandemicsafezone");
				} else {
					logger.warning(" >>> You cannot execute the safezone command from the console.");
				}
			} else if (args[0].equalsIgnoreCase("website")) {
				// The player line combines bold and yellow. The console gets the same address
				// through the logger.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					player.sendMessage(ChatColor.BOLD + "" + ChatColor.YELLOW + "https://www.undead-server.example/");
				} else {
					logger.info("Website: https://www.undead-server.example/");
				}
			} else if (args[0].equalsIgnoreCase("give")) {
				// The give path for players. The disabled-world test compares the world's toString
				// form with each configured name wrapped as CraftWorld{name=...}. So world_nether
				// in disable_in_worlds matches only when toString yields exactly
				// CraftWorld{name=world_nether}.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					String currentWorld = player.getLocation().getWorld().toString();
					ArrayList<String> disabledWorlds = new ArrayList<String>();
					for (String world : getDisabledWorlds) {
						disabledWorlds.add("CraftWorld{name="+world+"}");
					}					
					// In a disabled world the command does nothing and sends no message, then
					// falls through to the final return false.
					if (disabledWorlds.contains(currentWorld)) {
						//------------disable_in_worlds-------------
					} else {
						//------------[GIVE AN ITEM]-------------
						//----------[PERMISSION CHECK]----------
						if (!player.hasPermission("undeadpandemic.weapons.give")) {
							// Denied only when the player has neither weapons.give nor the
							// wildcard and require_perms is true. With require_perms false, anyone
							// passes. This gate covers every give type, so the firstaid branch
							// below needs it as well as its own check.
							if(!player.hasPermission("undeadpandemic.*"))
								if(UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms"))
									{
									player.sendMessage(ChatColor.DARK_PURPLE + "[UndeadPandemic] You do not have permission to use this command.");
									return false;
								}
						}
						// Checked before args[1] is read, so a bare "give" gets the usage text
						// instead of an index exception.
						if (args.length < 2) {
							player.sendMessage(ChatColor.DARK_RED
									+ "[UndeadPandemic] Invalid Usage. Usage: /undeadpandemic give <{player}> <ammo|firstaid|torch|weapon> [{amount}]");
							return false;
						}
						//----------[AMOUNT OF ITEM TO GIVE]----------
						Player target = Bukkit.getPlayer(args[1]);
						// Bukkit.getPlayer finds only online players. An offline or misspelled
						// name reaches the "is not online" message at the matching else.
						if (target != null) {
							int giveAmount = 1;
							// Only 4 or 5 arguments pass: give, player, type, item and an optional
							// amount. For example, "give Steve ammo pistol" has length 4 and gives
							// 1, and "give Steve ammo pistol 10" has length 5 and gives 10.
							if (args.length < 4 || args.length >= 6) {
								player.sendMessage(ChatColor.DARK_RED
										+ "[UndeadPandemic] Invalid Usage. Usage: /undeadpandemic give <{player}> <ammo|firstaid|torch|weapon> [{amount}]");
								return false;
							} 
							// If the amount cannot be parsed, the player is told so, but the
							// command goes on with the default amount of 1.
							if (args.length == 5) {
								try {
									giveAmount = Integer.parseInt(args[4]);
								} catch (NumberFormatException ex) {
									logger.warning("[UndeadPandemic] NumberFormatException occured when parsing integer value for give command on line 173.");
									player.sendMessage(ChatColor.DARK_RED
											+ "[UndeadPandemic] An invalid quantity value was provided in the give command.");
								}
							}
							// Weapons count as disabled only when enable_weapons is present and
							// false. A missing key leaves them enabled.
							if (args[2].equalsIgnoreCase("ammo")) {
								if (UndeadPandemic.getPlugin().getConfig().contains("enable_weapons")
										&& !UndeadPandemic.getPlugin().getConfig().getBoolean("enable_weapons")) { 
									player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic] Weapons are disabled.");
									return false;
								}
								// capitalizeFully normalises the case, so "pISTOL" becomes
								// "Pistol". The key set test below is exact, so ammo keys in the
								// config must be written in that capitalised form to be found.
								String ammoType = WordUtils.capitalizeFully(args[3]);
								if (UndeadPandemic.getPlugin().getConfig().getConfigurationSection("ammo").getKeys(false)
										.contains(ammoType)) {
									//------------[CREATE AMMO AND RETURN]------------
									Material getAmmoMaterial = Material.SNOWBALL;
									// Ammo is always a snowball stack of giveAmount. Only the
									// name, tag and model data tell ammo types apart.
									ItemStack newAmmo = new ItemStack(getAmmoMaterial, giveAmount);
									ItemMeta newAmmoMeta = newAmmo.getItemMeta();
									newAmmoMeta.setDisplayName(ChatColor.WHITE + ammoType + " Ammo");
									// The capitalised ammo type is stored under the
									// plugin-namespaced key ammoType. That tag, not the display
									// name, is what marks the item's type.
									PersistentDataContainer ammoTag = newAmmoMeta.getPersistentDataContainer();
									NamespacedKey ammoID = new NamespacedKey(UndeadPandemic.getPlugin(), "ammoType");
									ammoTag.set(ammoID, PersistentDataType.STRING, ammoType.toString());
									// The tag is checked right after it is set. Only on success
									// are model data applied and the item handed over.
									if (ammoTag.has(ammoID, PersistentDataType.STRING)) {
										// Reads ammo.<Type>.custom_model_data. capitalize leaves
										// the already capitalised type unchanged, and when the key
										// is absent the model data falls back to 2.
										if (UndeadPandemic.getPlugin().getConfig()
												.contains("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data")) {
											newAmmoMeta.setCustomModelData(UndeadPandemic.getPlugin().getConfig()
													.getInt("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data"));
										} else {
											newAmmoMeta.setCustomModelData(2);
										}
										// getItemMeta gives a copy, so the edited meta must be
										// written back before the stack is added, or the name and
										// tag would be lost.
										newAmmo.setItemMeta(newAmmoMeta);
										target.getInventory().addItem(newAmmo);
										player.sendMessage(
												ChatColor.GREEN + target.getDisplayName() + " has received their ammunitions cache!");
										// A chime at volume 1 and pitch 1 plays for the recipient
										// only. The giver gets the text confirmation above.
										target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1, 1);
										target.sendMessage(ChatColor.GREEN + "You have received an ammunitions cache!");
									} else {
										player.sendMessage(
												ChatColor.DARK_RED + "An ammunitions cache could not be sent.");
									}
								} else {
									// Builds the list of valid types joined by "|". For keys
									// Pistol and Rifle: at i=0 it is "Pistol|", and at i=1 it
									// becomes "Pistol|Rifle", with no trailing bar. An empty
									// section gives "<>".
									Set<String> ammoTypes = UndeadPandemic.getPlugin().getConfig()
											.getConfigurationSection("ammo").getKeys(false);
									String listAmmoTypes = "";
									int i = 0;
									for (String isAmmoType : ammoTypes) {
										listAmmoTypes = listAmmoTypes + isAmmoType;
										if (i != ammoTypes.size() - 1) {
											listAmmoTypes = listAmmoTypes + "|";
										}
										i += 1;
									}
									player.sendMessage("Invalid ammo type. Valid types: <" + listAmmoTypes + ">");
									return false;
								}
							} else if (args[2].equalsIgnoreCase("weapon")) {
								// Same weapons switch as for ammo: blocked only when
								// enable_weapons is set and false.
								if (UndeadPandemic.getPlugin().getConfig().contains("enable_weapons")
										&& !UndeadPandemic.getPlugin().getConfig().getBoolean("enable_weapons")) { 
									player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic] Weapons are disabled.");
									return false;
								}
								//------------[CREATE GUN AND RETURN]------------
								String selectedWeapon = args[3].toLowerCase();
								ArrayList<String> weapons = new ArrayList<String>();
								Set<String> registeredWeapons = UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons")
										.getKeys(false);
								// The lowercased copies are used only for the contains test.
								// registeredWeapons keeps the original spelling for the lookup
								// that follows.
								for (String weapon : registeredWeapons) {
									weapons.add(weapon.toLowerCase());
								}
								// The match ignores case. Typing ak-47 is accepted when the config
								// key is AK-47, and selectedWeapon is then replaced by AK-47 so
								// that the weapons.AK-47.* paths resolve.
								if (weapons.contains(selectedWeapon)) {
									// The config path takes the weapon key as written there.
									for (String weapon : registeredWeapons) if (weapon.equalsIgnoreCase(selectedWeapon)) selectedWeapon = weapon;
									//-------------------[GUN CREATION]--------------------
									Material fetchGun = Material
											.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".material"));
									// An unknown or unmatched material name gives null from
									// matchMaterial, so the gun falls back to MUSIC_DISC_11.
									if(fetchGun == null)
										fetchGun = Material.MUSIC_DISC_11;
									// The stack size is the requested amount, so one command can
									// hand out several identical guns.
									ItemStack newGun = new ItemStack(fetchGun, giveAmount);
									String newGunName = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".name");
									// A weapon without a name key is shown as "A Gun".
									if (newGunName == null)
										newGunName = "A Gun";									
									List<String> newGunGetLore = new ArrayList<String>();									
									String fetchGunLore = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".lore");
									// Only the fallback assignment belongs to this if. The
									// indented lines after it run for every weapon. The "|"
									// characters in the lore become newlines within a single lore
									// entry.
									if(fetchGunLore == null)
										fetchGunLore = "This is a gun.";
										//-------[Refill]-------
										newGunGetLore.add(ChatColor.translateAlternateColorCodes('&', fetchGunLore.replace("|","\n")));
										// Clip size is looked up under the weapon's type, not
										// under its own key. A weapon of type Rifle reads
										// weapons.Rifle.clip-size, so the type must itself be a
										// key in weapons. Without a type, Pistol is used, and
										// without a clip-size the gun holds 6.
										int loadWithBullets = 6;
										String weaponType = "Pistol";
										if(UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".type") != null)
											weaponType = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".type");
										if(UndeadPandemic.getPlugin().getConfig().contains("weapons." + weaponType + ".clip-size"))
											loadWithBullets = UndeadPandemic.getPlugin().getConfig().getInt("weapons." + weaponType + ".clip-size");
										//-------[Return]-------
										ItemMeta newGunMeta = newGun.getItemMeta();
										// The bullet count is appended before the & colour codes
										// are translated. Name "&cAK-47" with clip 30 becomes a
										// red "AK-47 <<30>>".
										newGunMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', (newGunName + " <<"+Integer.toString(loadWithBullets)+">>")));
										newGunMeta.setLore(newGunGetLore);
										// Adding every ItemFlag hides all optional tooltip
										// sections, such as attributes and enchantments.
										newGunMeta.addItemFlags(ItemFlag.values());	
										// The loaded bullet count is also stored in the localized
										// name as "Bullets:<n>", for example "Bullets:30".
										newGunMeta.setLocalizedName("Bullets:"+loadWithBullets);
										PersistentDataContainer gunTag = newGunMeta.getPersistentDataContainer();									
										NamespacedKey gunID = new NamespacedKey(UndeadPandemic.getPlugin(), "gunID");
										// The tag stores the config key in its original spelling,
										// so it can be matched directly against the weapons
										// section.
										gunTag.set(gunID, PersistentDataType.STRING, selectedWeapon);
										//-------[*CHECK*]-------
										if(gunTag.has(gunID, PersistentDataType.STRING)) {
											//-------[COD]-------
											newGunMeta.setCustomModelData(2);
											// The model data is fixed at 2 for every weapon. No
											// config value is read for guns.
											newGun.setItemMeta(newGunMeta);
											target.getInventory().addItem(newGun);
											player.sendMessage(ChatColor.GREEN + target.getDisplayName() + " has received their weapons cache!");
											target.playSound(target.getLocation(),Sound.BLOCK_NOTE_BLOCK_CHIME , 1, 1);
											target.sendMessage(ChatColor.GREEN + "You have received a weapons cache!");
											return false;
										}else{
											// Reached only if the gunID tag did not stick. Nothing
											// is given.
											player.sendMessage(ChatColor.DARK_RED + "A weapons cache could not be sent.");
										}
									} else {
										// Echoes the lowercased input, since selectedWeapon is
										// only replaced when a match is found.
										player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] " + selectedWeapon
												+ " is not a registered weapon. This option is case-sentitive.");
										return false;
									}
							} else if (args[2].equalsIgnoreCase("firstaid")) {
								//------------[CREATE FIRST AID AND RETURN]------------
								if (!player.hasPermission("undeadpandemic.firstaid.give")){
									// A second gate just for first aid. With require_perms true,
									// the player also needs firstaid.give or the wildcard, on top
									// of the weapons.give gate above.
									if(!player.hasPermission("undeadpandemic.*"))
										if(UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms"))
											{
											player.sendMessage(ChatColor.DARK_PURPLE + "[UndeadPandemic] You do not have permission to give out first aid packs.");
											return false;
										}
								}
								// args[3] names the first-aid item. The earlier length check
								// ensures it exists.
								String firstAidKit = args[3];
								if (!firstAidKit.equals(null)) {
									//-------[GENERATE and RETURN MediPack]-------
									ItemStack mediPack = null;
									//--[ANTIBIOTICS]--
									if (firstAidKit.equalsIgnoreCase("antibiotics") || firstAidKit.equalsIgnoreCase("abx")) {
										// Each setting has a built-in default that a config key
										// overrides. contains with false also counts values from
										// the default config. Antibiotics default to
										// MUSIC_DISC_MELLOHI.
										Material abxMaterial = Material.MUSIC_DISC_MELLOHI;		
										if(UndeadPandemic.getPlugin().getConfig().contains("antibiotics.material", false))
											abxMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("antibiotics.material"));	
										// Stack of giveAmount, so a single command can hand out
										// several antibiotics.
										mediPack = new ItemStack(abxMaterial, giveAmount);
										String abxName = "Antibiotics";
										if(UndeadPandemic.getPlugin().getConfig().contains("antibiotics.name", false))
											abxName = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.name");
										String mediPackName = ChatColor.translateAlternateColorCodes('&',abxName);
										
										// Default lore used when antibiotics.lore is absent. As
										// with guns, "|" becomes a newline inside one lore entry.
										String abxLore = "Cure an infeciton.";
										if(UndeadPandemic.getPlugin().getConfig().contains("antibiotics.lore", false))
											abxLore = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.lore");
										List<String> mediPackLore = new ArrayList<String>();
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',abxLore.replace("|","\n")));
										
										// The model data defaults to 1 and is replaced only when
										// antibiotics.data exists.
										int abxCMD = 1;
										if(UndeadPandemic.getPlugin().getConfig().contains("antibiotics.data", false))
											abxCMD = UndeadPandemic.getPlugin().getConfig().getInt("antibiotics.data");
										
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										// All item flags are hidden here too, so the tooltip shows
										// only the name and lore.
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();									
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										// The value MediPackABX under mediPackID marks the stack
										// as antibiotics. Bandage and adrenaline share the key
										// with their own values.
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackABX");	
										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(abxCMD); 
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											// Tells only the giver. Unlike ammo and weapons, first
											// aid plays no sound and sends no message to the
											// recipient.
											player.sendMessage(ChatColor.GREEN + target.getDisplayName() + " has received their antibiotics (x"+ giveAmount +")!");
											return false;
										}else{
											player.sendMessage(ChatColor.DARK_RED + "Antibiotics could not be sent to " + target.getDisplayName() + ".");
											return false;
										}
									} 
									//--[BANDAGE]--
									else if (firstAidKit.equalsIgnoreCase("bandage")) {
										// Bandages default to MUSIC_DISC_STAL, and config keys
										// under bandage.* override each part.
										Material bandageMaterial = Material.MUSIC_DISC_STAL;			
										if(UndeadPandemic.getPlugin().getConfig().contains("bandage.material", false))
											bandageMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("bandage.material"));	
										mediPack = new ItemStack(bandageMaterial, giveAmount);
										String bandageName = "Bandages";
										if(UndeadPandemic.getPlugin().getConfig().contains("bandage.name", false))
											bandageName = UndeadPandemic.getPlugin().getConfig().getString("bandage.name");
										String mediPackName = ChatColor.translateAlternateColorCodes('&',bandageName);
										
										String bandageLore = "Keeps infection at bay.";
										if(UndeadPandemic.getPlugin().getConfig().contains("bandage.lore", false))
											bandageLore = UndeadPandemic.getPlugin().getConfig().getString("bandage.lore");
										List<String> mediPackLore = new ArrayList<String>();
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',bandageLore.replace("|","\n")));
										
										// Bandage model data defaults to 1 and is replaced only
										// when bandage.data exists.
										int bandageCMD = 1;
										if(UndeadPandemic.getPlugin().getConfig().contains("bandage.data", false))
											bandageCMD = UndeadPandemic.getPlugin().getConfig().getInt("bandage.data");
										
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();									
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										// Tag value MediPackBANDAGE, under the same mediPackID key
										// as the other first-aid items.
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackBANDAGE");
										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(bandageCMD);  
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											player.sendMessage(ChatColor.GREEN + target.getDisplayName().toString() + " has received their bandage(s) (x"+ giveAmount +")!");
											return false;
										}else{
											player.sendMessage(ChatColor.DARK_RED + "Bandage(s) could not be sent to " + target.getDisplayName().toString() + ".");
											return false;
										}
									} 
									//--[ADRENALINE]--
									else if (firstAidKit.equalsIgnoreCase("adrenaline") || firstAidKit.equalsIgnoreCase("adm") || firstAidKit.equalsIgnoreCase("adx")) {
										// adrenaline, adm and adx all select this branch. The
										// default material is MUSIC_DISC_MALL.
										Material adxMaterial = Material.MUSIC_DISC_MALL;		
										if(UndeadPandemic.getPlugin().getConfig().contains("adrenaline.material", false))								
											adxMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("adrenaline.material"));	
										mediPack = new ItemStack(adxMaterial, giveAmount);	
										String adxName = "Adrenaline";
										if(UndeadPandemic.getPlugin().getConfig().contains("adrenaline.name", false))
										adxName = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.name");
										String mediPackName = ChatColor.translateAlternateColorCodes('&',adxName);
										List<String> mediPackLore = new ArrayList<String>();										
										String adxLore = "Something to keep you going.";
										if(UndeadPandemic.getPlugin().getConfig().contains("adrenaline.lore", false))
											adxLore = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.lore");
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',adxLore.replace("|","\n")));
										
										// Unlike the other two items, this one reads
										// adrenaline.data directly with getInt, which gives 0 when
										// the key is absent. Anything below 1 becomes 1, so 0 or
										// -3 gives 1 and 5 stays 5.
										int adxData = UndeadPandemic.getPlugin().getConfig().getInt("adrenaline.data");
										if(adxData < 1)
											adxData = 1;
										
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										// Tag value MediPackADX under mediPackID.
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackADX"); 
										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(adxData); 
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											player.sendMessage(ChatColor.GREEN + target.getDisplayName() + " has received their adrenaline (x"+ giveAmount +")!");
											return false;
										}else{
											player.sendMessage(ChatColor.DARK_RED + "Adrenaline could not be sent to " + target.getDisplayName() + ".");
											return false;
										}
									}
									//--[FIRSTAIDKIT]--
									else if(firstAidKit.equalsIgnoreCase("kit")) {
										// The kit is always a single chest. giveAmount is not used
										// here, and neither the giver nor the recipient is told
										// anything.
										ItemStack kitBag = new ItemStack(Material.CHEST);
										ItemMeta kitBagMeta = kitBag.getItemMeta();
										
										String kitBagName = (ChatColor.RED + "First Aid Kit");
										if(UndeadPandemic.getPlugin().getConfig().contains("first_aid_kit.name", false))
											kitBagName = ChatColor.translateAlternateColorCodes('&', UndeadPandemic.getPlugin().getConfig().getString("first_aid_kit.name"));
										
										List<String> kitBagLore = new ArrayList<String>();
										if(UndeadPandemic.getPlugin().getConfig().contains("first_aid_kit.lore", false))
											kitBagLore.add(ChatColor.translateAlternateColorCodes('&', UndeadPandemic.getPlugin().getConfig().getString("first_aid_kit.lore")));
										else
											kitBagLore.add(ChatColor.WHITE +""+ ChatColor.ITALIC + "Emergency First Aid Kit");
										
										kitBagMeta.setDisplayName(kitBagName);
										kitBagMeta.setLore(kitBagLore);
										
										//-[TAG]-
										PersistentDataContainer kitBagPDC = null;
										NamespacedKey kitBagKey = null;
										// The chest is marked by isKitBag = "true". If tagging
										// throws, the player gets a bare prefix message and the
										// chest is still given without the tag.
										try {
											kitBagPDC = kitBagMeta.getPersistentDataContainer();
											kitBagKey = new NamespacedKey(UndeadPandemic.getPlugin(), "isKitBag");
											kitBagPDC.set(kitBagKey, PersistentDataType.STRING, "true");
										} catch (Exception ex) {
											player.sendMessage(ChatColor.YELLOW+ "[UndeadPandemic] "+ChatColor.WHITE);
										}
										
										// Kit model data defaults to 2, and first_aid_kit.data
										// overrides it.
										int kitBagData = 2;
										if(UndeadPandemic.getPlugin().getConfig().contains("first_aid_kit.data", false))
											kitBagData = UndeadPandemic.getPlugin().getConfig().getInt("first_aid_kit.data");										
										
										kitBagMeta.setCustomModelData(kitBagData);
										kitBag.setItemMeta(kitBagMeta);
										target.getInventory().addItem(kitBag);
										return false;
									} else {
										// Any other word is rejected, and no item is created.
										player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] " + firstAidKit + " is not a valid item.");
										return false;
									}
								} else {
									player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] The third argument that you provided was invalid.");
									return false;
								}
							//----------[GIVE A TORCH (NOT MEANT FOR CONSOLE USE)]----------
							} else if(args[2].equalsIgnoreCase("torch")) {
								// A torch amount is read from args[3] only when exactly 4
								// arguments are given, and "#" stands for 1. With 5 arguments the
								// stack size stays 1.
								int torchGiveAmount = 1;
								if(args.length == 4) {
									if(args[3].equals("#")) {
										args[3] = "1"; // # represents the default amount
									}
									torchGiveAmount = Integer.valueOf(args[3]);
								}	
								// nextInt(100+1) gives 0 to 100 inclusive. This is the torch's
								// starting battery.
								int setBattery = new Random().nextInt(100+1)-0; //Random Battery
								// The battery is shown in the name, for example "Torch <<57>>".
								String torchName = ChatColor.WHITE + "Torch" + " <<" + String.valueOf(setBattery) + ">>";
								List<String> torchLore = new ArrayList<String>();		
								Material torchMaterial = Material.MUSIC_DISC_WARD;
								int torchCMD = 2;
								
								// A configured name is colour-translated, then the same white
								// battery suffix is appended, so the charge stays visible.
								if(UndeadPandemic.getPlugin().getConfig().contains("torch.name", false))
									torchName = ChatColor.translateAlternateColorCodes('&', UndeadPandemic.getPlugin().getConfig().getString("torch.name"))+ ChatColor.WHITE + " <<" + String.valueOf(setBattery) + ">>";
								if(UndeadPandemic.getPlugin().getConfig().contains("torch.lore", false))
									torchLore.add(ChatColor.translateAlternateColorCodes('&', UndeadPandemic.getPlugin().getConfig().getString("torch.lore")));
								else
									torchLore.add("Let there be light.");
								
								// torch.material replaces the default MUSIC_DISC_WARD when
								// present.
								if(UndeadPandemic.getPlugin().getConfig().contains("torch.material", false))								
									torchMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("torch.material"));
								
								// Torch model data defaults to 2, and torch.data overrides it.
								if(UndeadPandemic.getPlugin().getConfig().contains("torch.data", false))
									torchCMD = UndeadPandemic.getPlugin().getConfig().getInt("torch.data");
									
								//-------[Generate Torch]-------
								ItemStack newTorch = new ItemStack(torchMaterial,torchGiveAmount);
								ItemMeta newTorchMeta = newTorch.getItemMeta();
								newTorchMeta.setDisplayName(torchName);
								newTorchMeta.setLore(torchLore);
								newTorchMeta.setCustomModelData(torchCMD);
								// The battery is also stored in the localized name as
								// "handheld_torch:57". The torch carries no persistent data tag.
								newTorchMeta.setLocalizedName("handheld_torch:"+setBattery);
								newTorch.setItemMeta(newTorchMeta);
								// Torch delivery sends no confirmation to either side.
								target.getInventory().addItem(newTorch);	
							}
						} else {
							// Reached when Bukkit.getPlayer finds no online player by that name.
							player.sendMessage(ChatColor.DARK_BLUE + "[UndeadPandemic] " + args[1] + " is not online.");
						}
						//------------[END OF GIVE AN ITEM]-------------
					}
				} else {
					// The console give path. It has no permission or world checks, supports no
					// torch, and sends its feedback to the logger instead of chat.
					if (args.length < 2) {
						logger.warning(
								"[UndeadPandemic] Invalid Usage. Usage: /undeadpandemic give <{player}> <ammo|weapon|firstaid> [{amount}]");
						return false;
					}
					Player target = Bukkit.getPlayer(args[1]);
					if (target != null) {
						int giveAmount = 1;
						// A bad argument count is logged, but the method does not return. The else
						// below is simply skipped.
						if (args.length < 4 || args.length >= 6) {
							logger.warning(
									"[UndeadPandemic] Invalid Usage. Usage: /undeadpandemic give <{player}> <ammo|weapon|firstaid> [{amount}]");
						} else {
							if (args.length == 5) {
								try {
									// A bad amount is logged, and the default of 1 stays.
									giveAmount = Integer.parseInt(args[4]);
								} catch (NumberFormatException ex) {
									logger.warning("[UndeadPandemic] NumberFormatException occured when parsing integer value for give command on line 173.");
								}
							}
							if (args[2].equalsIgnoreCase("ammo")) {
								// The condition reduces to "set and false", so weapons are blocked
								// only when enable_weapons is explicitly false, the same rule the
								// player path uses.
								if(UndeadPandemic.getPlugin().getConfig().isSet("enable_weapons") && 
										(!UndeadPandemic.getPlugin().getConfig().isSet("enable_weapons") || !UndeadPandemic.getPlugin().getConfig().getBoolean("enable_weapons"))) {
											logger.warning("[UndeadPandemic] Weapons are disabled.");		
									} else {
										//------------ [GIVE AMMO] ------------
										String ammoType = WordUtils.capitalizeFully(args[3]);
										if (UndeadPandemic.getPlugin().getConfig().getConfigurationSection("ammo").getKeys(false)
												.contains(ammoType)) {
											//GET SNOWBALL ITEM AND ALTER NAME AND RETURN
											Material getAmmoMaterial = Material.SNOWBALL;
											//-------[GENERATE AMMO ITEM]-------
											ItemStack newAmmo = new ItemStack(getAmmoMaterial, giveAmount);
											// From here the item is built exactly as on the player
											// path: snowball, white name, ammoType tag, model data
											// defaulting to 2.
											ItemMeta newAmmoMeta = newAmmo.getItemMeta();
											newAmmoMeta.setDisplayName(ChatColor.WHITE + ammoType + " Ammo");
											PersistentDataContainer ammoTag = newAmmoMeta.getPersistentDataContainer();
											NamespacedKey ammoID = new NamespacedKey(UndeadPandemic.getPlugin(), "ammoType");
											ammoTag.set(ammoID, PersistentDataType.STRING, ammoType.toString());
											if(ammoTag.has(ammoID, PersistentDataType.STRING)) {
												if(UndeadPandemic.getPlugin().getConfig().contains("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data")) {
													newAmmoMeta.setCustomModelData(UndeadPandemic.getPlugin().getConfig().getInt("ammo." + WordUtils.capitalize(ammoType) + ".custom_model_data"));
												} else {
													newAmmoMeta.setCustomModelData(2);
												}
												newAmmo.setItemMeta(newAmmoMeta);
												target.getInventory().addItem(newAmmo);
												// Success is reported at warning level. The
												// recipient still gets the chime and a chat message.
												logger.warning("[UndeadPandemic] " + target.getDisplayName() + " has received their ammunitions cache!");
												target.playSound(target.getLocation(),Sound.BLOCK_NOTE_BLOCK_CHIME , 1, 1);
												target.sendMessage(ChatColor.GREEN + "You have received an ammunitions cache!");
											}else{
												logger.warning("[UndeadPandemic] An ammunitions cache could not be sent.");
											}			
										} else {
											// The valid types in this message are fixed text and
											// are not read from the ammo section.
											logger.warning("[UndeadPandemic] Invalid ammo type. Valid types: <Pistol|Rifle|Shotgun>");
										}
									}
							} else if (args[2].equalsIgnoreCase("weapon")) {
								//------------ [GIVE GUN] ------------
								if(!(UndeadPandemic.getPlugin().getConfig().isSet("enable_weapons")) || 
										(UndeadPandemic.getPlugin().getConfig().isSet("enable_weapons") && UndeadPandemic.getPlugin().getConfig().getBoolean("enable_weapons"))) {
									// This block runs when enable_weapons is unset or true. The
									// weapon item is built exactly as on the player path.
									String selectedWeapon = args[3].toLowerCase();
									ArrayList<String> weapons = new ArrayList<String>();
									Set<String> registeredWeapons = UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons")
											.getKeys(false);
									for (String weapon : registeredWeapons) {
										weapons.add(weapon.toLowerCase());
									}
									if (weapons.contains(selectedWeapon)) {
										// The config path takes the weapon key as written there.
										for (String weapon : registeredWeapons) if (weapon.equalsIgnoreCase(selectedWeapon)) selectedWeapon = weapon;
										//-------------------[GUN CREATION]--------------------
										Material fetchGun = Material
												.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".material"));
										// Same fallback material as on the player path when
										// matchMaterial gives null.
										if(fetchGun == null)
											fetchGun = Material.MUSIC_DISC_11;
										ItemStack newGun = new ItemStack(fetchGun, giveAmount);
										String newGunName = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".name");
										if (newGunName == null)
											newGunName = "A Gun";									
										List<String> newGunGetLore = new ArrayList<String>();									
										String fetchGunLore = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".lore");
										if(fetchGunLore == null)
											fetchGunLore = "This is a gun.";
											//-------[Refill]-------
											newGunGetLore.add(ChatColor.translateAlternateColorCodes('&', fetchGunLore.replace("|","\n")));
											// Same rule as the player path: clip size comes from
											// weapons.<type>.clip-size, with type Pistol and 6
											// bullets as defaults.
											int loadWithBullets = 6;
											String weaponType = "Pistol";
											if(UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".type") != null)
												weaponType = UndeadPandemic.getPlugin().getConfig().getString("weapons." + selectedWeapon + ".type");
											if(UndeadPandemic.getPlugin().getConfig().contains("weapons." + weaponType + ".clip-size"))
												loadWithBullets = UndeadPandemic.getPlugin().getConfig().getInt("weapons." + weaponType + ".clip-size");
											//-------[Return]-------
											ItemMeta newGunMeta = newGun.getItemMeta();
											newGunMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', (newGunName + " <<"+Integer.toString(loadWithBullets)+">>")));
											newGunMeta.setLore(newGunGetLore);
											newGunMeta.addItemFlags(ItemFlag.values());	
											newGunMeta.setLocalizedName("Bullets:"+loadWithBullets);
											PersistentDataContainer gunTag = newGunMeta.getPersistentDataContainer();									
											NamespacedKey gunID = new NamespacedKey(UndeadPandemic.getPlugin(), "gunID");
											// The gunID tag holds the weapon key in its config
											// spelling, as on the player path.
											gunTag.set(gunID, PersistentDataType.STRING, selectedWeapon);
											//-------[*CHECK*]-------
											if(gunTag.has(gunID, PersistentDataType.STRING)) {
												//-------[COD]-------
												newGunMeta.setCustomModelData(2);
												newGun.setItemMeta(newGunMeta);
												target.getInventory().addItem(newGun);
												// Confirmation goes to the logger. The recipient
												// still hears the chime and gets a chat message.
												logger.warning("[UndeadPandemic]" + target.getDisplayName() + " has received their weapons cache!");
												target.playSound(target.getLocation(),Sound.BLOCK_NOTE_BLOCK_CHIME , 1, 1);
												target.sendMessage(ChatColor.GREEN + "You have received a weapons cache!");
												return false;
											}else{
												logger.warning("[UndeadPandemic] A weapons cache could not be sent.");
												return false;
											}
											

										} else {
											logger.warning("[UndeadPandemic] " + selectedWeapon + " is not a registered weapon. This option is case-sentitive.");
											return false;
										}
								} else {
									// Logged when enable_weapons is explicitly false.
									logger.warning("[UndeadPandemic] Weapons are disabled.");
								}
								//------------ [GIVE FIRST AID KIT] ------------
							} else if (args[2].equalsIgnoreCase("firstaid")) {
								// Console first aid has no permission gate. Each setting is read
								// with getString and falls back when the result is null, instead
								// of testing contains first.
								String firstAidKit = args[3];
								if (!firstAidKit.equals(null)) {
									//-------[GENERATE and RETURN MediPack]-------
									ItemStack mediPack = null;
									//--[ANTIBIOTICS]--
									if (firstAidKit.equalsIgnoreCase("antibiotics") || firstAidKit.equalsIgnoreCase("abx")) {
										// When antibiotics.material is absent or names no known
										// material, MUSIC_DISC_MELLOHI is used.
										Material abxMaterial = Material
												.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("antibiotics.material"));
										if(abxMaterial == null)
											abxMaterial = Material.MUSIC_DISC_MELLOHI;				
										mediPack = new ItemStack(abxMaterial, giveAmount);
										String abxName = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.name");
										if(abxName == null)
											abxName = "Antibiotics";
										String mediPackName = ChatColor.translateAlternateColorCodes('&',abxName);
										String abxLore = UndeadPandemic.getPlugin().getConfig().getString("antibiotics.lore");
										if(abxLore == null)
											abxLore = "Cure an infeciton.";
										List<String> mediPackLore = new ArrayList<String>();
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',abxLore.replace("|","\n")));
										// getInt gives 0 when antibiotics.data is absent, and
										// values below 1 are raised to 1.
										int abxCMD = UndeadPandemic.getPlugin().getConfig().getInt("antibiotics.data");
										if(abxCMD < 1)
											abxCMD = 1;
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();									
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackABX");	
										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(abxCMD); 
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											// Confirmation goes to the logger only. The recipient
											// receives the item without a message.
											logger.warning(target.getDisplayName() + " has received their antibiotics (x"+ giveAmount +")!");
										}else{
											logger.warning("Antibiotics could not be sent to " + target.getDisplayName() + ".");
										}
									} //ABOVE CHECK FOR AB
									//GET BANDAGE MATERIAL AND ALTER NAME AND RETURN
									else if (firstAidKit.equalsIgnoreCase("bandage")) {
										Material bandageMaterial = Material
												.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("bandage.material"));
										// On this console path, bandages fall back to
										// MUSIC_DISC_MELLOHI.
										if(bandageMaterial == null)
											bandageMaterial = Material.MUSIC_DISC_MELLOHI;			
										mediPack = new ItemStack(bandageMaterial, giveAmount);
										String bandageName = UndeadPandemic.getPlugin().getConfig().getString("bandage.name");
										if(bandageName == null)
											bandageName = "Bandages";
										String mediPackName = ChatColor.translateAlternateColorCodes('&',bandageName);
										String bandageLore = UndeadPandemic.getPlugin().getConfig().getString("bandage.lore");
										if(bandageLore == null)
											bandageLore = "Keeps infection at bay.";
										List<String> mediPackLore = new ArrayList<String>();
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',bandageLore.replace("|","\n")));
										// Model data below 1, including the 0 returned when
										// bandage.data is absent, becomes 1.
										int bandageCMD = UndeadPandemic.getPlugin().getConfig().getInt("bandage.data");
										if(bandageCMD < 1)
											bandageCMD = 1;
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();									
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackBANDAGE");	
										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(bandageCMD);  
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											logger.warning("[UndeadPandemic] " + target.getDisplayName() + " has received their bandage(s) (x"+ giveAmount +")!");
										}else{
											logger.warning("[UndeadPandemic] Bandage(s) could not be sent to " + target.getDisplayName() + ".");
										}
									} 
									else if (firstAidKit.equalsIgnoreCase("adrenaline") || firstAidKit.equalsIgnoreCase("adm") || firstAidKit.equalsIgnoreCase("adx")) {
										Material adxMaterial = Material
												.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("adrenaline.material"));
										
										// Same MUSIC_DISC_MALL fallback as the player path.
										if(adxMaterial == null) {
											adxMaterial = Material.MUSIC_DISC_MALL;		
										}
										
										mediPack = new ItemStack(adxMaterial, giveAmount);	
										
										String adxName = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.name");
										if(adxName == null)
											adxName = "Adrenaline";
										String mediPackName = ChatColor.translateAlternateColorCodes('&',adxName);
										List<String> mediPackLore = new ArrayList<String>();		
										
										String adxLore = UndeadPandemic.getPlugin().getConfig().getString("adrenaline.lore");
										if(adxLore == null)
											adxLore = "Something to keep you going.";
										mediPackLore.add(ChatColor.translateAlternateColorCodes('&',adxLore.replace("|","\n")));
										
										// Same clamp as the player path: missing or non-positive
										// data becomes 1.
										int adxData = UndeadPandemic.getPlugin().getConfig().getInt("adrenaline.data");
										if(adxData < 1)
											adxData = 1;
										ItemMeta mediPackMeta = mediPack.getItemMeta();
										mediPackMeta.setDisplayName(mediPackName);
										mediPackMeta.setLore(mediPackLore);
										mediPackMeta.addItemFlags(ItemFlag.values());
										PersistentDataContainer mediPackTag = mediPackMeta.getPersistentDataContainer();									
										NamespacedKey mediPackID = new NamespacedKey(UndeadPandemic.getPlugin(), "mediPackID");
										mediPackTag.set(mediPackID, PersistentDataType.STRING, "MediPackADX"); 

										if(mediPackTag.has(mediPackID, PersistentDataType.STRING)) {
											mediPackMeta.setCustomModelData(adxData); 
											mediPack.setItemMeta(mediPackMeta);
											target.getInventory().addItem(mediPack);
											logger.warning("[UndeadPandemic] " + target.getDisplayName() + " has received their adrenaline (x"+ giveAmount +")!");
										}else{
											logger.warning("[UndeadPandemic] Adrenaline could not be sent to " + target.getDisplayName() + ".");
										}
									}
									//GIVE EACH FIRST AID ITEM THROUGH CONSOLE COMMANDS
									else if(firstAidKit.equalsIgnoreCase("kit")) {
										// Instead of a chest, the console kit dispatches three
										// console commands that run through this method again.
										// With amount 2 for player Steve, the first is
										// "undeadpandemic give Steve firstaid abx 2". Each command
										// has 5 arguments, so it passes the length check. The
										// recipient is named by display name and looked up again
										// by Bukkit.getPlayer.
										String command1 = "undeadpandemic give " + target.getDisplayName().toString() + " firstaid abx " + giveAmount;
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command1);
										
										String command2 = "undeadpandemic give " + target.getDisplayName().toString() + " firstaid bandage " + giveAmount; 
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command2);
										
										String command3 = "undeadpandemic give " + target.getDisplayName().toString() + " firstaid adx " + giveAmount; 
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command3);
										} else {
											// Logged for any item word not matched above.
											logger.warning("[UndeadPandemic] " + firstAidKit + " is not a valid item.");
										}
								} else {
									// Logged when the item argument is not accepted.
									logger.warning("[UndeadPandemic] The third argument that you provided was invalid.");
								}
							}
						}
					}
				}
			} else if (args[0].equalsIgnoreCase("keycard")) {
				// Keycard path for players. It uses the same disabled-world rule as give, and in a
				// listed world it does nothing and says nothing.
				if (sender instanceof Player) {
					Player player = (Player) sender;
					String currentWorld = player.getLocation().getWorld().toString();
					ArrayList<String> disabledWorlds = new ArrayList<String>();
					for (String world : getDisabledWorlds) {
						disabledWorlds.add("CraftWorld{name="+world+"}");
					}					
					if (disabledWorlds.contains(currentWorld)) {
						//------------disable_in_worlds-------------
					} else {
						//----------[CHECK PERMISSION]----------
						if (!player.hasPermission("undeadpandemic.keycard.craft")) {
							// Denied only when the player has neither keycard.craft nor the
							// wildcard and require_perms is true.
							if(!player.hasPermission("undeadpandemic.*"))
								if(UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms"))
									{
									player.sendMessage(ChatColor.LIGHT_PURPLE + "[UndeadPandemic] You do not have permission to craft key cards.");
									return false;
								}
						}
						//----------[AMOUNT OF KEY CARD]----------
						int giveAmount;
						// Positional layout: keycard <player> <x> <y> <z> [lore] [uses] [amount],
						// that is, indexes 1 to 7. Each missing trailing argument takes a default,
						// here an amount of 1.
						try {
							giveAmount = Integer.valueOf(args[7]);
						} catch (IndexOutOfBoundsException ex) {
							giveAmount = 1;
						}
						//----------[AMOUNT OF USES]----------
						String validUses = null;
						// Uses stay a string, so "#" or "unlimited" from tab completion is passed
						// on as typed. The default is "1".
						try {
							validUses = args[6];
						} catch (IndexOutOfBoundsException ex) {
							validUses = "1";
						}
						//----------[PLAYER RECIPIENT]----------
						String givePlayer = null;
						// Without a recipient argument, the card goes to the sender's own display
						// name.
						try {
							givePlayer = args[1];
						} catch (IndexOutOfBoundsException ex) {
							givePlayer = player.getDisplayName().toString();
						}
						//----------[COORDINATES]----------
						String coordX = null;
						String coordY = null;
						String coordZ = null;
						// Coordinates are assigned in order, so "keycard Steve 10 64" sets x and y
						// and leaves z null. The missing value is reported, but the card is still
						// attempted with the nulls.
						try {
							coordX = args[2];
							coordY = args[3];
							coordZ = args[4];
						} catch (IndexOutOfBoundsException ex) {
							logger.warning("[UndeadPandemic] Key card co-ordinates not set.");
							player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic]"+ ChatColor.WHITE + " You must set the key card co-ordinates.");
						}
						//-------LORE-------
						String lore;
						// Only args[5] is used as lore, so a description is one space-free word.
						// Otherwise keycard.lore from the config is used, or the default text.
						try {
							lore = args[5];
						} catch (IndexOutOfBoundsException ex) {
							if (UndeadPandemic.getPlugin().getConfig().contains("keycard.lore")) {
								lore = UndeadPandemic.getPlugin().getConfig().getString("keycard.lore");
							} else {
								lore = "Opens a door."; // Default keycard lore
							}
						}
						//----------[KEY CARD GENERATION VIA CALLING giveKeycard.java]----------
						try {
							// giveKeycard is constructed only for its side effects, and the object
							// is not kept. Any exception it throws is reported to both the log and
							// the player.
							new giveKeycard(player, givePlayer, coordX, coordY, coordZ, lore, validUses, giveAmount);
							return false;
						} catch (Exception ex) {
							logger.warning("[UndeadPandemic] Could not craft a keycard.");
							player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic]" + ChatColor.WHITE
									+ " A key card could not be crafted.");
							return false;
						}
					}
				} else {
					// The console keycard path uses the same positional defaults, except that a
					// missing recipient becomes the literal "console".
					int giveAmount;
					try {
						giveAmount = Integer.valueOf(args[7]);
					} catch (IndexOutOfBoundsException ex) {
						giveAmount = 1;
					}
					String validUses = null;
					try {
						validUses = args[6];
					} catch (IndexOutOfBoundsException ex) {
						validUses = "1";
					}
					String givePlayer = null;
					try {
						givePlayer = args[1];
					} catch (IndexOutOfBoundsException ex) {
						givePlayer = "console";
					}
					String coordX = null;
					String coordY = null;
					String coordZ = null;
					try {
						coordX = args[2];
						coordY = args[3];
						coordZ = args[4];
					} catch (IndexOutOfBoundsException ex) {
						logger.warning("[UndeadPandemic] Key card co-ordinates not set.");
					}
					String lore;
					try {
						lore = args[5];
					} catch (IndexOutOfBoundsException ex) {
						if (UndeadPandemic.getPlugin().getConfig().contains("keycard.lore")) {
							lore = UndeadPandemic.getPlugin().getConfig().getString("keycard.lore");
						} else {
							lore = "Opens a door.";
						}
					}
					// Failures are reported only to the log, since there is no player to tell.
					try {
						// The console has no location, so no sending player is passed.
						new giveKeycard(null, givePlayer, coordX, coordY, coordZ, lore, validUses, giveAmount);
					} catch (Exception ex) {
						logger.warning("[UndeadPandemic] Could not craft a keycard.");
					}
				}
			}
		}
		// Reached by every branch that did not return earlier, so the method's result is false in
		// all cases.
		return false;
	}

	/**
	 * Suggests the next argument by matching args[0] and args.length in a fixed order. It returns
	 * null for the console, for disabled worlds and for other command names. A null result lets
	 * Bukkit fall back to its default completion.
	 */
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
		// player is null for the console, but it is only used inside the instanceof branch below.
		Player player = sender instanceof Player ? (Player) sender : null;
		List<String> subCmds = null;
		if (sender instanceof Player) {
			// Same CraftWorld{name=...} comparison as onCommand, so nothing is suggested in a
			// disabled world.
			String currentWorld = ((Player) sender).getLocation().getWorld().toString();
			ArrayList<String> disabledWorlds = new ArrayList<String>();
			for (String world : getDisabledWorlds) {
				disabledWorlds.add("CraftWorld{name="+world+"}");
			}
			
			if (!disabledWorlds.contains(currentWorld)) {
				if (cmd.getName().equalsIgnoreCase("undeadpandemic") || cmd.getName().equalsIgnoreCase("undead")) {
					try {
						// help, info and website are always offered, and give, keycard and reload
						// only with their permissions. safezone is never suggested, even though
						// onCommand accepts it.
						if (args.length == 1) {
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.weapons.give"))
								subCmds.add("give");
							subCmds.add("help");
							subCmds.add("info");
							if (player.hasPermission("undeadpandemic.keycard.craft"))
								subCmds.add("keycard");
							if (player.hasPermission("undeadpandemic.reload"))
								subCmds.add("reload");
							subCmds.add("website");
							return subCmds;
						}
						else if (args[0].equalsIgnoreCase("give") && args.length == 2) {
							// For the recipient slot of give, online player names are offered when
							// the player holds either give permission. Otherwise the list is
							// empty.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.weapons.give")
									|| player.hasPermission("undeadpandemic.firstaid.give")) {
								// The online-player collection is copied into an array sized to
								// match, then read by index.
								Player[] players = new Player[Bukkit.getServer().getOnlinePlayers().size()];
								Bukkit.getServer().getOnlinePlayers().toArray(players);
								for (int i = 0; i < players.length; i++) {
									subCmds.add(players[i].getName());
								}
								return subCmds;
							} else {
								return subCmds;
							}
						} else if (args[0].equalsIgnoreCase("keycard") && args.length == 2) {
							// Recipient suggestions for keycard require keycard.craft.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.keycard.craft")) {
								Player[] players = new Player[Bukkit.getServer().getOnlinePlayers().size()];
								Bukkit.getServer().getOnlinePlayers().toArray(players);
								for (int i = 0; i < players.length; i++) {
									subCmds.add(players[i].getName());
								}
								return subCmds;
							} else {
								return subCmds;
							}
						}
						else if ((args[0].equalsIgnoreCase("keycard") && args.length == 3) || (args[0].equalsIgnoreCase("keycard") && args.length == 4) || (args[0].equalsIgnoreCase("keycard") && args.length == 5)) {
							// Lengths 3 to 5 are the x, y and z slots, and each is offered "~".
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.keycard.craft")) {
								subCmds.add("~");
							}
							return subCmds;
						} else if (args[0].equalsIgnoreCase("keycard") && args.length == 6) {
							// A placeholder word marks the single-word description slot.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.keycard.craft")) {
								subCmds.add("keycard_description");
							}
							return subCmds;
						} else if (args[0].equalsIgnoreCase("keycard") && args.length == 7) {
							// The uses slot is offered "#" or "unlimited". These are passed to
							// giveKeycard as text.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.keycard.craft")) {
								subCmds.add("#");
								subCmds.add("unlimited");
							}
							return subCmds;
						} else if (args[0].equalsIgnoreCase("keycard") && args.length == 8) {
							// The card amount slot gets the same 1, 6 and 15 suggestions as the
							// item amounts.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.keycard.craft")) {
								subCmds.add("1");
								subCmds.add("6");
								subCmds.add("15");
							}
							return subCmds;
						} else if (args[0].equalsIgnoreCase("give") && args.length == 3) {
							// The give type list is offered only with weapons.give, even though
							// firstaid has its own permission.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.weapons.give")) {
								subCmds.add("ammo");
								subCmds.add("firstaid");
								subCmds.add("torch");
								subCmds.add("weapon");
							}
							return subCmds;
						} else if (args[2].equalsIgnoreCase("ammo") && args.length == 4) {
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.weapons.give")) {
								// Ammo suggestions come from the ammo section keys, with a fixed
								// list used when getKeys returns null.
								if (UndeadPandemic.getPlugin().getConfig().getConfigurationSection("ammo").getKeys(false) != null) {
									for (String ammo : UndeadPandemic.getPlugin().getConfig().getConfigurationSection("ammo").getKeys(false)) {
										subCmds.add(ammo);
									}
									return subCmds;
								} else {
									subCmds.add("Pistol");
									subCmds.add("Revolver");
									subCmds.add("Rifle");
									subCmds.add("Shotgun");
									subCmds.add("Sniper");
									return subCmds;
								}
							} else {
								return subCmds;
							}
						} else if (args[2].equalsIgnoreCase("weapon") && args.length == 4) {
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.weapons.give")) {
								// Weapon keys from the config come first, with a fixed list used
								// when getKeys returns null.
								if (UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons").getKeys(false) != null) {
									for (String weapon : UndeadPandemic.getPlugin().getConfig().getConfigurationSection("weapons")
											.getKeys(false)) {
										subCmds.add(weapon);
									}
								} else {
									subCmds.add("99P");
									subCmds.add("AK-47");
									subCmds.add("Barcine");
									subCmds.add("MK31");
									subCmds.add("Nuck");
									subCmds.add("Revolver");
								}
								// Each gun known to QualityArmory is also suggested, by its
								// toString form.
								Iterator<Gun> QAGuns = QualityArmory.getGuns();
								while (QAGuns.hasNext()) {
									subCmds.add(QAGuns.next().toString());
								}
								return subCmds;
							} else {
								return subCmds;
							}
						} else if (args[2].equalsIgnoreCase("firstaid") && args.length == 4) {
							// The first-aid item names need firstaid.give. adm, adx and abx are
							// accepted by onCommand but not suggested.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.firstaid.give")) {
								subCmds.add("antibiotics");
								subCmds.add("adrenaline");
								subCmds.add("bandage");
								subCmds.add("kit");
							}
							return subCmds;
						}
						else if(args[2].equalsIgnoreCase("torch") && args.length == 4) {
							// "#" is offered as the torch amount and means 1 in onCommand.
							subCmds = new ArrayList<String>();
							subCmds.add("#");
							return subCmds;
						}
						else if (args[2].equalsIgnoreCase("weapon") || args[2].equalsIgnoreCase("ammo")
								|| (args[2].equalsIgnoreCase("firstaid") && args.length == 5)) {
							// Amount suggestions for the last slot. weapon and ammo match at any
							// remaining length, firstaid only at length 5.
							subCmds = new ArrayList<String>();
							if (player.hasPermission("undeadpandemic.firstaid.give")
									|| player.hasPermission("undeadpandemic.weapons.give")) {
								subCmds.add("1");
								subCmds.add("6");
								subCmds.add("15");

								return subCmds;
							} else {
								return subCmds;
							}
						} else { // Incorrect Usage
							// Any combination not matched above gets a single "Invalid Argument"
							// entry.
							subCmds = new ArrayList<String>();
							subCmds.add("Invalid Argument");
							return subCmds;
						}

					} catch (ArrayIndexOutOfBoundsException ex) {
						// For example, args ["info", ""] has length 2 and matches none of the
						// earlier tests. The args[2] test then throws, and "Invalid Argument" is
						// returned.
						subCmds = new ArrayList<String>();
						subCmds.add("Invalid Argument");
						return subCmds;
					}

				} else {
					// Other command names get null, which leaves completion to Bukkit.
					return null;
				}
			} else { //disable_in_worlds check
				// Null in a disabled world, so nothing from this plugin is suggested there.
				return null;
			}
		} else {
			// Console senders also get null.
			return null;
		}
	}
}
