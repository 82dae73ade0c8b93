/*
 * Checks the timed zombie spawner: every 40 ticks it places zombies near each online player, all
 * of the one weighted type here, with that type's name, health, speed, attack damage and helmet
 * applied. Spawned zombies stay, so a second run doubles the count.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class ZombieSpawnerTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        // Runs every 40 ticks; with one player online each run adds 2 zombies, all custom because
        // the custom rate is 100.
        c.put("zombies.spawn-interval-ticks", 40);
        c.put("zombies.custom-zombie-rate", 100);
        c.put("zombies.spawn-rate", 2);
        // Weights of 0 for default and 1 for runner make every spawned zombie a runner.
        c.put("zombies.types.default.weight", 0);
        c.put("zombies.types.runner.weight", 1);
        c.put("zombies.types.runner.health", 30.0);
        c.put("zombies.types.runner.speed", 0.4);
        c.put("zombies.types.runner.strength", 5.0);
        c.put("zombies.types.runner.name", "&cRunner");
        c.put("zombies.types.runner.armour.helmet", "IRON_HELMET");
        return c;
    }

    @Test
    void spawnsWeightedTypedZombiesNearPlayersEachInterval() {
        Player player = join("Alex");
        World world = player.getWorld();
        // After 39 ticks nothing has spawned; the 40th tick is the first run.
        server.tick(39);
        assertTrue(world.getEntitiesByClass(Zombie.class).isEmpty());

        server.tick(1);
        List<Zombie> zombies = world.getEntitiesByClass(Zombie.class);
        assertEquals(2, zombies.size());
        for (Zombie z : zombies) {
            // The "&c" in the configured name is turned into the section-sign colour code, and the
            // name is shown.
            assertEquals("§cRunner", z.getCustomName());
            assertTrue(z.isCustomNameVisible());
            // Health 30.0 sets both the maximum and the current health.
            assertEquals(30.0, z.getMaxHealth());
            assertEquals(30.0, z.getHealth());
            assertEquals(0.4, z.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue());
            assertEquals(5.0, z.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue());
            assertEquals(Material.IRON_HELMET, z.getEquipment().getHelmet().getType());
            // Each zombie lands within 31 blocks of the player on x and on z.
            assertTrue(Math.abs(z.getLocation().getX() - player.getLocation().getX()) <= 31);
            assertTrue(Math.abs(z.getLocation().getZ() - player.getLocation().getZ()) <= 31);
        }

        // Another 40 ticks is a second run: 2 more zombies, 4 in all.
        server.tick(40);
        assertEquals(4, world.getEntitiesByClass(Zombie.class).size());
    }
}
