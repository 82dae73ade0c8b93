package me.garsatra.undeadpandemic.firstaidkit;

import java.util.ArrayList;
import java.util.List;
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
 * Right-clicking with a bandage (the bandage.material item, a STAL music disc by default, with
 * custom model data whose "MediPackID" tag reads "MediPackBANDAGE", in any case) sets the player's
 * health. Players in worlds listed under "disable_in_worlds" are ignored.
 */
public class useBandage implements Listener {

	@EventHandler
	public void onUseBandage(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		Logger logger = UndeadPandemic.getPlugin().getLogger();
		
		// Get the world of player and check if it is in list of disabled worlds
		String currentWorld = player.getLocation().getWorld().toString();
		// World names from the config are wrapped to match the world's toString() form, e.g.
		// "survival" becomes "CraftWorld{name=survival}".
		List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
		ArrayList<String> disabledWorlds = new ArrayList<String>();
		for (String world : getDisabledWorlds) {
			disabledWorlds.add("CraftWorld{name=" + world + "}");
		}

		if (!disabledWorlds.contains(currentWorld)) {
			//Check for right click action (player right clicking with item in hand)
			if(e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
				
					//Get item in hand [ERROR CHECK]
					ItemStack handItem = player.getInventory().getItemInMainHand();
					if(handItem != null) {
						ItemMeta handItemMeta = handItem.getItemMeta();
						
						//If the item is a music disc and has a custom model data (allows multiple types of i.d. for one item)
						if(handItem.getType().equals(Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("bandage.material", "MUSIC_DISC_STAL"))) && handItemMeta.hasCustomModelData()) {
							
							PersistentDataContainer handItemPDC = null;
							NamespacedKey handItemPDCKey = null;
							
							//Get NBT nametag from item in hand
							try {
								handItemPDC = handItemMeta.getPersistentDataContainer();
								// The key is namespaced to this plugin, so a "MediPackID" tag
								// written under another namespace does not match.
								handItemPDCKey = new NamespacedKey(UndeadPandemic.getPlugin(), "MediPackID");
								
							} catch(Exception ex) {
								logger.warning(" Could not get item data.");
								player.sendMessage(ChatColor.DARK_RED + "Could not detect an item in hand.");
							}
							try {
								//If the item carries the MediPack NBT nametag
								if(handItemPDC.has(handItemPDCKey, PersistentDataType.STRING)) {
									String PDCValue = handItemPDC.get(handItemPDCKey, PersistentDataType.STRING);
									// If the item is a bandage
									if(PDCValue.equalsIgnoreCase("MediPackBANDAGE")) {
										// Use is allowed with either permission, or by anyone when
										// "require_perms" is false.
										if (player.hasPermission("undeadpandemic.firstaid.use") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
											// Health is set to exactly 5, not raised by 5.
											player.setHealth(5);
											//Remove the used item in hand from inventory
											handItem.setAmount(handItem.getAmount()-1);
											player.getInventory().removeItem(handItem);
										}	 else {
											player.sendMessage(ChatColor.DARK_RED + "You do not have permission to use bandages.");
										}									
									
										
									}
									
								}
								
							} catch (Exception ex) {
							}
						}
						
					}
			}
			
		}
	}

}
