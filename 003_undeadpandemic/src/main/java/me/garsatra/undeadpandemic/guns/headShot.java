package me.garsatra.undeadpandemic.guns;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Listener;

public class headShot implements Listener{
	/**
	 * A hit is a headshot when the projectile is within 0.5 blocks vertically of the eye, e.g. eye
	 * at 65.6 and projectile at 65.2 gives 0.4, which is true. ent must be a LivingEntity, or the
	 * cast throws.
	 */
	public static boolean isHeadShot(Projectile projectile, Entity ent) {
		boolean shotInHead = false;
		//  now check for headshots
		double projectileY = projectile.getLocation().getY();
		// get eye height of the entity
		double eyeY = ((LivingEntity)ent).getEyeLocation().getY();
		// find vertical distance of the two
		double distance = Math.abs(projectileY-eyeY);
		if(distance <= 0.5) {
			shotInHead = true;
		}
		return shotInHead;		
	}
}
