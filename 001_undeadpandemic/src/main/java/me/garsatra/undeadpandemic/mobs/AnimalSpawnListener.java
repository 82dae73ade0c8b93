package me.garsatra.undeadpandemic.mobs;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LicenseChecker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Listener to control animal spawning based on configured scarcity.
 * Animals spawned from eggs, by plugins, by commands or by slime splitting are not affected.
 */
public class AnimalSpawnListener implements Listener {

    private final UndeadPandemic plugin;
    private final FileConfiguration config;
    private final LicenseChecker licenseChecker;

    public AnimalSpawnListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.licenseChecker = plugin.getLicenseChecker();
    }

    /**
     * Runs last and skips spawns another listener already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Check world restrictions
        if (!plugin.getWorldFilter().isWorldAllowed(event.getLocation().getWorld())) return;
        
        // Skip exempt spawn reasons
        if (isExemptSpawn(event.getSpawnReason())) {
            return;
        }
        
        // Check if this is a scarce animal
        EntityType type = event.getEntityType();
        if (isScarceAnimal(type)) {
            // Non-premium servers always use 0.5, ignoring the configured value.
            double scarcity = 0.5; // Default to 50% spawn chance
            
            // If premium, use configured scarcity value
            if (licenseChecker.isPremium()) {
                scarcity = config.getDouble("mobs.animal-scarcity", 0.5);
            }
            
            // Cancel spawn based on scarcity chance
            if (Math.random() > scarcity) {
                event.setCancelled(true);
            }
        }
    }
    
    /**
     * Check if this entity type is a scarce animal
     */
    private boolean isScarceAnimal(EntityType type) {
        return type == EntityType.COW
                || type == EntityType.SHEEP
                || type == EntityType.PIG
                || type == EntityType.CHICKEN
                || type == EntityType.HORSE
                || type == EntityType.DONKEY
                || type == EntityType.MULE
                || type == EntityType.RABBIT
                || type == EntityType.FOX
                || type == EntityType.TURTLE
                || type == EntityType.BEE
                || type == EntityType.GOAT
                || type == EntityType.FROG
                || type == EntityType.SNIFFER
                || type == EntityType.CAMEL
                || type == EntityType.MOOSHROOM
                || type == EntityType.AXOLOTL
                || type == EntityType.GLOW_SQUID
                || type == EntityType.SQUID
                || type == EntityType.COD
                || type == EntityType.SALMON
                || type == EntityType.PUFFERFISH
                || type == EntityType.TROPICAL_FISH
                || type == EntityType.TADPOLE
                || type == EntityType.BAT;
    }
    
    /**
     * Check if this spawn should be exempt from scarcity
     */
    private boolean isExemptSpawn(CreatureSpawnEvent.SpawnReason reason) {
        return reason == CreatureSpawnEvent.SpawnReason.SPAWNER_EGG // Spawned from eggs
                || reason == CreatureSpawnEvent.SpawnReason.CUSTOM // Spawned by plugins
                || reason == CreatureSpawnEvent.SpawnReason.COMMAND // Spawned by commands
                || reason == CreatureSpawnEvent.SpawnReason.SLIME_SPLIT; // Special case
    }
}
