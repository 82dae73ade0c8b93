// Stand-in for the Bukkit API's org.bukkit.entity.Projectile: an entity with a shooter.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private LivingEntity shooter;

    public Projectile(EntityType type, Location location) { super(type, location); }
    /**
     * Bukkit returns a ProjectileSource here, which may also be a block such as a dispenser.
     */
    public LivingEntity getShooter() { return shooter; }
    public void setShooter(LivingEntity s) { shooter = s; }
}
