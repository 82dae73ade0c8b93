// Stand-in for the Bukkit API's org.bukkit.entity.Monster.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Mob {
    public Monster(EntityType type, Location location) { super(type, location); }
}
