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
	public static boolean isHeadShot(Projectile s, Entity ent) {
		boolean shotInHead = false;
		//  now check for headshots
		double y = s.getLocation().getY();
		// get eye height of the entity
		double y2 = ((LivingEntity)ent).getEyeLocation().getY();
		// find vertical distance of the two
		double distance = Math.abs(y-y2);
		if(distance <= 0.5) {
			shotInHead = true;
		}
		return shotInHead;		
	}
}
