/*
 * Cancels creature spawns in worlds that BlacklistedWorld does not report as blacklisted. A spawn
 * is cancelled when its upper-cased type name is in the disable_mobs list, or when it is a baby
 * zombie and zombie_types.allow_baby_zombies is false. The config is reread on every
 * CreatureSpawnEvent, so changes to the loaded config apply from the next spawn.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.entity.Ageable;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

@SuppressWarnings("deprecation")
public class PreventMobSpawn implements Listener, Cancellable {

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void setCancelled(boolean cancel) {
		// Intentionally left empty
		
	}	
	
	@SuppressWarnings("unlikely-arg-type")
	@EventHandler
	public void preventSpawn(CreatureSpawnEvent e) {
		
		// Blacklisted?
		String currentWorld = e.getEntity().getLocation().getWorld().toString();
		BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
		
		if(!isBlacklisted.getIsBlacklisted()) {	
			// List entries must be written in upper case to match, for example CREEPER, because
			// only the entity side is upper-cased.
			String mob = e.getEntity().getType().toString().toUpperCase();
			List<String> mobsList = new ArrayList<>();
			// Without this key the list stays empty and no mob is cancelled by name.
			if(UndeadPandemic.getPlugin().getConfig().contains("disable_mobs", false))
				mobsList  = UndeadPandemic.getPlugin().getConfig().getStringList("disable_mobs");
			
			// Baby zombies are cancelled only when zombie_types.allow_baby_zombies is false.
			Boolean preventBabyZombie = false;
			// A missing key leaves preventBabyZombie false, so baby zombies spawn.
			if(UndeadPandemic.getPlugin().getConfig().contains("zombie_types.allow_baby_zombies", false))
				preventBabyZombie = !UndeadPandemic.getPlugin().getConfig().getBoolean("zombie_types.allow_baby_zombies");
			
			Boolean isBaby = false;
			if(e.getEntity() instanceof Zombie) {
				Zombie zombieEnt = (Zombie) e.getEntity();
					// isBaby is only computed while prevention is on, so otherwise it stays false.
					if(zombieEnt instanceof Ageable && preventBabyZombie)
						isBaby = !((Ageable) zombieEnt).isAdult();				
			}

			if(mobsList.size() != 0) {
				if (mobsList.contains(mob.toUpperCase()) && mob != "ZOMBIE") {
					e.setCancelled(true);
				}
			}
			if(isBaby && preventBabyZombie) {
				e.setCancelled(true);
			}
		}
	}
}
