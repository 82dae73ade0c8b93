// Stand-in for the Bukkit API's org.bukkit.entity.Animals.
package org.bukkit.entity;

import org.bukkit.Location;

public class Animals extends Mob {
    private boolean adult = true;

    public Animals(EntityType type, Location location) { super(type, location); }
    public void setAdult() { adult = true; }
}
