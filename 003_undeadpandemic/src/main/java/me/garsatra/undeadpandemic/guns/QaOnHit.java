/*
 * Acts as a gun-library charging handler that never charges; instead, each shot from a weapon
 * whose type is a gun and whose name lacks "silenced" calls shootTarget.attractZombies at the
 * shooter's location, with a count read from the "attract_zombie_rate" config entry.
 */
package me.garsatra.undeadpandemic.guns;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.zombie_striker.qg.guns.Gun;
import me.zombie_striker.qg.guns.chargers.ChargingHandler;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class QaOnHit implements ChargingHandler {

	@Override
	public boolean isCharging(Player player) {
		// Always false, so the player is never reported as charging.
		return false;
	}
	@Override
	public boolean shoot(Gun gun, Player player, ItemStack stack) {
		// Lowercasing lets "Silenced" or "SILENCED" in the display name count as silenced too.
		String gunName = gun.getDisplayName().toLowerCase();
		Boolean isGun = gun.getWeaponType().isGun();
		if(isGun && !gunName.contains("silenced")) {
			// Unsilenced guns attract nearby zombies
			int numberOfZombies = 3;
			if(String.valueOf(UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_rate")) != null) {
				numberOfZombies = UndeadPandemic.getPlugin().getConfig().getInt("attract_zombie_rate");
			} 
			shootTarget.attractZombies(player.getLocation(), numberOfZombies);
		}
		return false;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDefaultChargingSound() {
		return null;
	}

}
