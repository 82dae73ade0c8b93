/*
 * Checks rules that apply per world. The config turns XP off, turns on a mob whitelist holding
 * only COW, and lists the world "wilds". In the default blacklist mode, listed worlds are exempt
 * from the rules. So every rule acts in "world" and none in "wilds". The tests fire spawn, death
 * and consume events and read whether each was cancelled or changed.
 */
package me.garsatra.undeadpandemic.mobs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class WorldRulesTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        return Map.of("xp.enabled", false, "mobs.use-whitelist", true,
                "mobs.whitelist", List.of("COW"), "worlds.list", List.of("wilds"));
    }

    /**
     * Adds the named world and spawns the given mob at 0, 64, 0 in it.
     */
    private LivingEntity mob(String world, EntityType type) {
        World w = server.addWorld(world);
        return (LivingEntity) w.spawnEntity(new Location(w, 0, 64, 0), type);
    }

    /**
     * Returns true when the spawn event for a newly made mob is not cancelled.
     */
    private boolean spawns(String world, EntityType type, SpawnReason reason) {
        return !fire(new CreatureSpawnEvent(mob(world, type), reason)).isCancelled();
    }

    @Test
    void withXpOffMobsDropNoXpAndEnchantedApplesAreRefused() {
        // A skeleton's death carrying 5 XP drops 0 in "world" but keeps its 5 in the exempt
        // "wilds".
        assertEquals(0, fire(new EntityDeathEvent(mob("world", EntityType.SKELETON), new ArrayList<>(), 5)).getDroppedExp());
        assertEquals(5, fire(new EntityDeathEvent(mob("wilds", EntityType.SKELETON), new ArrayList<>(), 5)).getDroppedExp());

        Player alex = join("Alex");
        // With XP off, eating an enchanted golden apple is cancelled and the player is told the
        // item is restricted.
        assertTrue(fire(new PlayerItemConsumeEvent(alex, new ItemStack(Material.ENCHANTED_GOLDEN_APPLE))).isCancelled());
        assertTrue(alex.getMessages().contains("§cThis item is restricted."));
    }

    @Test
    void whitelistStopsOtherNaturalSpawns() {
        assertFalse(spawns("world", EntityType.SKELETON, SpawnReason.NATURAL));
        // Zombies spawn naturally even though the whitelist holds only COW, and a spawn egg gets
        // past the whitelist.
        assertTrue(spawns("world", EntityType.ZOMBIE, SpawnReason.NATURAL));
        assertTrue(spawns("world", EntityType.SKELETON, SpawnReason.SPAWNER_EGG));
        assertTrue(spawns("wilds", EntityType.SKELETON, SpawnReason.NATURAL));
    }

    @Test
    void scarcityCancelsAboutHalfOfNaturalAnimalSpawns() {
        int born = 0;
        for (int i = 0; i < 100; i++) if (spawns("world", EntityType.COW, SpawnReason.NATURAL)) born++;
        // FREE uses a fixed 0.5 chance; all 100 landing on one side has odds of 2^-99.
        assertTrue(born > 0 && born < 100, "born " + born);
        // Spawn-egg cows are never hit by the scarcity roll.
        assertTrue(spawns("world", EntityType.COW, SpawnReason.SPAWNER_EGG));
    }
}
