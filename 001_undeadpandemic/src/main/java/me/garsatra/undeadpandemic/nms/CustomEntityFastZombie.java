/*
 * Defines a zombie entity built on the server's internal zombie class, with fixed stats and a
 * visible name. A static spawn helper places one into a Bukkit world and hands back its Bukkit
 * Zombie view. The class also registers as a Listener, with one handler for entity deaths and one
 * for entity spawns.
 */
package me.garsatra.undeadpandemic.nms;

import java.util.Objects;

import net.minecraft.server.v1_16_R3.AttributeModifiable;
import net.minecraft.server.v1_16_R3.ChatMessage;
import net.minecraft.server.v1_16_R3.EntityZombie;
import net.minecraft.server.v1_16_R3.GenericAttributes;
import net.minecraft.server.v1_16_R3.World;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class CustomEntityFastZombie extends EntityZombie implements Listener {
	
	public CustomEntityFastZombie(World world) {
		
		super(world);
		
	}
	
	/**
	 * Sets attack damage to 2, max health to 20 and movement speed to 0.23, turns off loot pickup,
	 * and forces an adult zombie with its name shown above it. Each attribute lookup goes through
	 * requireNonNull, so a missing attribute throws NullPointerException at its lookup.
	 */
	protected void initAttributes() {

		double attackDamage = 2.0;
		double maxHealth = 20.0;
		String zombieName = "Fast Zombie";
		double movementSpeed = .23;
		
		setCanPickupLoot(false);
		((AttributeModifiable) Objects.requireNonNull(getAttributeInstance(GenericAttributes.ATTACK_DAMAGE))).setValue(attackDamage);
		((AttributeModifiable) Objects.requireNonNull(getAttributeInstance(GenericAttributes.MAX_HEALTH))).setValue(maxHealth);		
		// The name holds no '&' codes, so translation leaves it unchanged; codes such as '&c'
		// added here would colour it.
		setCustomName(new ChatMessage(ChatColor.translateAlternateColorCodes('&', zombieName)));
		setCustomNameVisible(true);
		setBaby(false);
		((AttributeModifiable) Objects.requireNonNull(getAttributeInstance(GenericAttributes.MOVEMENT_SPEED))).setValue(movementSpeed);
		
	}

	public static Zombie spawn(Location loc) {
				
	      // requireNonNull makes a location without a world throw NullPointerException here.
	      World mcWorld = ((CraftWorld) Objects.requireNonNull(loc.getWorld())).getHandle();
	      CustomEntityFastZombie customEntity = new CustomEntityFastZombie(mcWorld);
	      customEntity.setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	      ((CraftLivingEntity) customEntity.getBukkitEntity()).setRemoveWhenFarAway(false);
	      // Position and the no-despawn flag are set before the entity is added, and spawn reason
	      // CUSTOM is passed to the world.
	      mcWorld.addEntity(customEntity, CreatureSpawnEvent.SpawnReason.CUSTOM);
	      return (Zombie) customEntity.getBukkitEntity();
	   }
	
	@EventHandler
	public void ZombieDeath(EntityDeathEvent e) {
		
		if (e.getEntity() instanceof Zombie && e.getEntity().getCustomName() == null) return;
	
	}
	
	@EventHandler
	public void spawnFastZombie(EntitySpawnEvent e) {        
	     
	     if (e.getEntity().getCustomName() == null) return;
	     e.getEntity().getCustomName().equalsIgnoreCase("Fast Zombie");
	     
	}

}
