// Stand-in for the Bukkit API's org.bukkit.entity.Mob: a living entity that can have a target.
package org.bukkit.entity;

import org.bukkit.Location;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType type, Location location) { super(type, location); }
    /**
     * With no setTarget in this stub, the target always stays null, unlike Bukkit's Mob.
     */
    public LivingEntity getTarget() { return target; }
}
