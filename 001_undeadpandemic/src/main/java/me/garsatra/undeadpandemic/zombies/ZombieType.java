/*
 * Holds the values of one zombie type, read once from its config section. Missing keys get
 * defaults: health 20, speed 0.23, damage 3 and spitting off.
 */
package me.garsatra.undeadpandemic.zombies;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class ZombieType {
    private final String id;
    private final String displayName;
    private final double health;
    private final double speed;
    private final double damage;
    private final boolean spittingEnabled;

    public ZombieType(String id, ConfigurationSection config) {
        this.id = id;
        // Ampersand colour codes are translated. With no name key, id tank becomes &ctank, shown
        // as tank in red.
        this.displayName = ChatColor.translateAlternateColorCodes('&',
                config.getString("name", "&c" + id));
        this.health = config.getDouble("health", 20);
        this.speed = config.getDouble("speed", 0.23);
        this.damage = config.getDouble("damage", 3);
        this.spittingEnabled = config.getBoolean("spitting.enabled", false);
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public double getHealth() { return health; }
    public double getSpeed() { return speed; }
    public double getDamage() { return damage; }
    public boolean isSpittingEnabled() { return spittingEnabled; }
}
