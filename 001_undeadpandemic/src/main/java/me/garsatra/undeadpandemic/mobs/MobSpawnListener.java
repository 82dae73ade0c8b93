package me.garsatra.undeadpandemic.mobs;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MobSpawnListener implements Listener {

    private final UndeadPandemic plugin;

    public MobSpawnListener(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Check world restrictions
        if (!plugin.getWorldFilter().isWorldAllowed(event.getLocation().getWorld())) return;
        // Filtering is off unless the whitelist is explicitly enabled.
        if (!plugin.getConfig().getBoolean("mobs.use-whitelist", false)) return;

        // Skip spawns from eggs, plugins, commands and slime splits
        { if (isExemptSpawn(event.getSpawnReason())) return; }

        // Get the entity type of the mob that is spawning
        EntityType entityType = event.getEntityType();

        // Exclude specific mobs that should always be allowed (zombie variants)
        if (isZombieType(entityType)) return;

        // Check if the mob type is in the whitelist, continue spawning if it is else cancel spawn
        if (!plugin.getConfig().getStringList("mobs.whitelist").contains(entityType.name())) {
            event.setCancelled(true);
        }
    }

    private boolean isExemptSpawn(CreatureSpawnEvent.SpawnReason reason) {
        // Spawns from eggs, plugins, commands and slime splits are exempt
        return reason == CreatureSpawnEvent.SpawnReason.SPAWNER_EGG // Spawned from eggs
            || reason == CreatureSpawnEvent.SpawnReason.CUSTOM // Spawned by plugins
            || reason == CreatureSpawnEvent.SpawnReason.COMMAND // Spawned by commands
            || reason == CreatureSpawnEvent.SpawnReason.SLIME_SPLIT; // Special case
    }

    private boolean isZombieType(EntityType type) {
        return type == EntityType.ZOMBIE
                || type == EntityType.ZOMBIE_VILLAGER
                || type == EntityType.HUSK
                || type == EntityType.DROWNED;
    }
}
