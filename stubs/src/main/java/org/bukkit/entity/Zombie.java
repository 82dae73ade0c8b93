// Stand-in for the Bukkit API's org.bukkit.entity.Zombie (also used for husks, drowned and zombie villagers).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;

public class Zombie extends Monster {
    private boolean adult = true;

    public Zombie(EntityType type, Location location) {
        super(type, location);
        setAttributeDefault(Attribute.GENERIC_MOVEMENT_SPEED, 0.23);
        setAttributeDefault(Attribute.GENERIC_ATTACK_DAMAGE, 3);
    }
    public void setAdult() { adult = true; }
}
