/*
 * Replaces naturally spawned zombies with custom zombie types from the zombie_types config
 * section, in worlds that BlacklistedWorld does not report as blacklisted. spawnListener builds a
 * weighted pool holding "vanilla" at weight 25 and each enabled type. It then calls spawnZombie
 * spawnRate times with a pick from the pool. For each non-vanilla pick, spawnZombie cancels the
 * original event and spawns a new Zombie. That zombie's stats come from getZombieAttrs and its
 * armour from craftZombieArmour, both read from zombie_types.<type>.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.HashMap;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

@SuppressWarnings("deprecation")
public class SpawnCustomZombie implements Listener {
	
	/**
	 * Captured when the listener is constructed, so UndeadPandemic.getPlugin() must already return
	 * the plugin at that point.
	 */
	Plugin plugin = UndeadPandemic.getPlugin();
	Logger logger = plugin.getLogger();
	
	// Spawn in the zombie
	@EventHandler
	public void spawnListener(CreatureSpawnEvent e) {
		String currentWorld = e.getEntity().getLocation().getWorld().toString();
		BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
		
		boolean enableZombies = true;
		if(plugin.getConfig().contains("zombie_types.enable_custom_zombies"))
			enableZombies = plugin.getConfig().getBoolean("zombie_types.enable_custom_zombies");
		
		if(enableZombies && !isBlacklisted.getIsBlacklisted()) {	
			String entityType = e.getEntity().getType().toString();
			// If zombies then...
			if(entityType.equalsIgnoreCase("zombie")) {
				// Weighted pick between vanilla and the enabled custom zombie types
				RandomCollection<Object> rc = new RandomCollection<>();
				rc.add(25, "vanilla");
				
				if(plugin.getConfig().contains("zombie_types")) {
					for (String type: plugin.getConfig().getConfigurationSection("zombie_types").getKeys(false)) {
						boolean zombieEnabled = true;
						// Types with no spawn_rate weigh 25, the same as vanilla, so two such
						// types plus vanilla are each picked about a third of the time.
						double zombieSpawnRate = 25.0;
						if(plugin.getConfig().contains("zombie_types." + type + ".enabled"))
							zombieEnabled = plugin.getConfig().getBoolean("zombie_types." + type + ".enabled");
						if(plugin.getConfig().contains("zombie_types." + type + ".spawn_rate"))
							zombieSpawnRate = plugin.getConfig().getDouble("zombie_types." + type + ".spawn_rate");
						if(zombieEnabled) 
							rc.add(zombieSpawnRate, type);
					}
				}
				
				// Clamped to 1..25; the default is 5, a config value of 40 becomes 25 and 0
				// becomes 1.
				int spawnRate = 5;
				if(plugin.getConfig().contains("zombie_spawn_rate"))
					spawnRate = plugin.getConfig().getInt("zombie_spawn_rate");
				if(spawnRate < 1)
					spawnRate = 1;
				else if(spawnRate > 25)
					spawnRate = 25;
				
				// Only NATURAL spawns are multiplied. Zombies created by spawnEntity fire their
				// own spawn event with a non-natural reason, so they do not trigger further
				// spawns. If every pick is "vanilla", the original zombie spawns unchanged. If any
				// pick is not, the original is cancelled and one new zombie appears per such pick.
				if(e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.NATURAL)) {
					for(int i = 1; i <= spawnRate; i++) {
						try {
							spawnZombie(e, rc.next().toString());
						} catch (Exception ex) {
							// Catching here keeps one failed pick from stopping the remaining
							// iterations. An unknown armour material from craftZombieArmour ends
							// up here.
							logger.warning("Could not spawn zombie!");
						}
					}
				}
			}
		}
	}
	
	
	
	@EventHandler
	public void spawnDuringDay(ChunkLoadEvent e) {
		@SuppressWarnings("unused")
		Long getTime = e.getWorld().getTime();
	}
	
	public void spawnZombie(CreatureSpawnEvent e, String zombieType) {
		// A "vanilla" pick does nothing, leaving the original spawn as it was.
		if(!zombieType.equalsIgnoreCase("vanilla")) {
			// Get the location where the entity was spawned.
			Location mobLoc = e.getLocation();
			
			
			// Zombie Data
			String newZombieName = "Zombie"; // Name
			HashMap<String, Double> getAttrs = getZombieAttrs(zombieType); // Attributes
			
			if(plugin.getConfig().getString("zombie_types." + zombieType + ".name") != null)
				newZombieName = plugin.getConfig().getString("zombie_types." + zombieType + ".name");
			
			// Is the zombie very stupid
			boolean isStupid = false;
			if(plugin.getConfig().contains("zombie_types." + zombieType + ".isStupid"))
				isStupid = plugin.getConfig().getBoolean("zombie_types." + zombieType + ".isStupid");
			
			// Can this zombie break doors?
			boolean breakDoors = true;
			if(plugin.getConfig().contains("zombie_types." + zombieType + ".canBreakDoors"))
				breakDoors = plugin.getConfig().getBoolean("zombie_types." + zombieType + ".canBreakDoors");
			
			// Wear armour? and if so get armour
			boolean wearArmour = false;
			ItemStack helmet = null;
			ItemStack chestplate = null;
			ItemStack leggings = null;
			ItemStack boots = null;
			
			// Validate Armour
			if(plugin.getConfig().contains("zombie_types." + zombieType + ".wearArmour") && !plugin.getConfig().getString("zombie_types." + zombieType + ".wearArmour").equalsIgnoreCase("false")) {
				if(plugin.getConfig().contains("zombie_types." + zombieType + ".wearArmour.helmet"))
					helmet = craftZombieArmour(plugin.getConfig().getString("zombie_types." + zombieType + ".wearArmour.helmet"));
				if(plugin.getConfig().contains("zombie_types." + zombieType + ".wearArmour.chestplate"))
					chestplate = craftZombieArmour(plugin.getConfig().getString("zombie_types." + zombieType + ".wearArmour.chestplate"));
				if(plugin.getConfig().contains("zombie_types." + zombieType + ".wearArmour.leggings"))
					leggings = craftZombieArmour(plugin.getConfig().getString("zombie_types." + zombieType + ".wearArmour.leggings"));
				if(plugin.getConfig().contains("zombie_types." + zombieType + ".wearArmour.boots"))
					boots = craftZombieArmour(plugin.getConfig().getString("zombie_types." + zombieType + ".wearArmour.boots"));
			}
			
			// The original spawn is cancelled before the replacement is spawned at the same
			// location.
			e.setCancelled(true);
			
			boolean showZombieName = true;
			if(plugin.getConfig().contains("zombie_types.show_zombie_names"))
				showZombieName = plugin.getConfig().getBoolean("zombie_types.show_zombie_names");
			
			try {
				Zombie newZombie = (Zombie) e.getEntity().getLocation().getWorld().spawnEntity(mobLoc, EntityType.ZOMBIE);
				if(showZombieName)
					newZombie.setCustomName(ChatColor.translateAlternateColorCodes('&', newZombieName));
				newZombie.setRemoveWhenFarAway(true);
				newZombie.setCustomNameVisible	(false);
				
				// Max health is raised before setHealth, because setting health above the current
				// maximum, for example 40 against the default 20, is rejected.
				newZombie.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(getAttrs.get("health"));
				newZombie.setHealth(getAttrs.get("health"));
				newZombie.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(getAttrs.get("speed"));
				newZombie.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(getAttrs.get("strength"));
				newZombie.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).setBaseValue(getAttrs.get("knockback"));
				newZombie.setAdult();
				
				if(helmet != null)
					newZombie.getEquipment().setHelmet(helmet);
				if(chestplate != null)
					newZombie.getEquipment().setChestplate(chestplate);
				if(leggings != null)
					newZombie.getEquipment().setLeggings(leggings);
				if(boots != null)
					newZombie.getEquipment().setBoots(boots);
				
				newZombie.setAI(true);
				if(isStupid) {
					// The flag is only stored as metadata on the entity; the zombie's AI stays on.
					newZombie.setMetadata("isStupid", new FixedMetadataValue(plugin, isStupid));
				}
			} catch (NullPointerException ex) {
				System.out.print(ex);
			}
			
		}
	}
	
	/**
	 * Starts from fixed defaults and overrides each one only when its key exists. Speed outside
	 * 0.1..1 is replaced by 0.2, not clamped, so 1.5 becomes 0.2. Health has a floor of 1. The
	 * "damage" key feeds "strength" with a floor of 0.1. Knockback is clamped to 0..1, so 2
	 * becomes 1.
	 */
	public HashMap<String, Double> getZombieAttrs(String zombieType) {
		HashMap<String, Double> attrs = new HashMap<String, Double>();
		attrs.put("speed", 0.23);
		attrs.put("health", 20.0);
		attrs.put("strength", 2.0);
		attrs.put("knockback", 0.0);
		
		// Update speed
		if(plugin.getConfig().contains("zombie_types." + zombieType + ".speed")) {
			double newSpeed = plugin.getConfig().getDouble("zombie_types." + zombieType + ".speed");
			if(newSpeed < 0.1 || newSpeed > 1)
				newSpeed = 0.2;
			attrs.put("speed", newSpeed);
		}
		
		// Update health
		if(plugin.getConfig().contains("zombie_types." + zombieType + ".health")) {
			double newHealth = plugin.getConfig().getDouble("zombie_types." + zombieType + ".health");
			if(newHealth < 1)
				newHealth = 1;
			attrs.put("health", newHealth);
		}
		
		// Update strength
		if(plugin.getConfig().contains("zombie_types." + zombieType + ".damage")) {
			double newStrength = plugin.getConfig().getDouble("zombie_types." + zombieType + ".damage");
			if(newStrength < 0.1)
				newStrength = 0.1;
			attrs.put("strength", newStrength);
		}
		
		// Update knockback
		if(plugin.getConfig().contains("zombie_types." + zombieType + ".knockback")) {
			double newKnockback = plugin.getConfig().getDouble("zombie_types." + zombieType + ".knockback");
			if(newKnockback < 0)
				newKnockback = 0;
			else if (newKnockback > 1)
				newKnockback = 1;
			attrs.put("knockback", newKnockback);
		}
		
		return attrs;
	}
	
	/**
	 * Expects "MATERIAL;enchant:level;..." such as "DIAMOND_HELMET;protection:2", which gives a
	 * diamond helmet with protection 2. Material.valueOf throws on an unknown name, and the
	 * exception propagates to spawnListener.
	 */
	public ItemStack craftZombieArmour(String armour) {
		if(armour == null)
			return null;
		
		String[] getItem = armour.split(";");
		
		ItemStack newArmour = new ItemStack(Material.valueOf(getItem[0]));
		
		// The loop also visits the material segment, which has no colon. Indexing en[1] then
		// throws and is caught. Enchantments that cannot be applied to the item are skipped the
		// same way.
		for (String enchantment : getItem) {
				String[] en = enchantment.split(":");
				if(en.length > 0) {
					try {
						newArmour.addEnchantment(Enchantment.getByKey(NamespacedKey.minecraft(en[0])), Integer.parseInt(en[1]));
					} catch (Exception e) {
						
					}
				}
		}
		return newArmour;
	}
}
