/*
 * Checks how the plugin scales zombie damage by where a hit lands, using the attacker's view angle
 * for melee hits and the arrow's height for shots. A melee body hit keeps a quarter of the damage
 * with a sword and far less with a stick. Headshots keep full damage, show an action-bar message
 * and add to the player's headshot count in the health data. The nested case runs its own server
 * with easy difficulty, where a lower arrow still counts as a head hit.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ZombieHeadshotListenerTest extends PluginTest {

    /**
     * Zombies stand at y 64 and z 0.5, on the same line along x as the player placed at (0.5, 64,
     * 0.5).
     */
    Zombie zombieAt(double x) {
        World world = server.getWorlds().get(0);
        return (Zombie) world.spawnEntity(new Location(world, x, 64, 0.5), EntityType.ZOMBIE);
    }

    /**
     * The arrow always starts at x 2.5, the zombie's x in these tests, so only its height y
     * decides head or body. The base damage is 6, and the damage returned is what the event holds
     * once the plugin has changed it.
     */
    double arrowHit(Player shooter, Zombie zombie, double y) {
        Projectile arrow = (Projectile) zombie.getWorld().spawnEntity(new Location(zombie.getWorld(), 2.5, y, 0.5), EntityType.ARROW);
        arrow.setShooter(shooter);
        EntityDamageByEntityEvent e = fire(new EntityDamageByEntityEvent(arrow, zombie, DamageCause.PROJECTILE, 6));
        return e.getDamage();
    }

    @Test
    void bodyHitsAreScaledAndHeadshotsAreCountedAndShown() {
        Player player = join("Alex");
        // A yaw of -90 points the view along +x; Location.getDirection gives (0.5, -0.87, 0) for
        // this yaw and pitch, aimed toward the zombie two blocks away.
        player.teleport(new Location(player.getWorld(), 0.5, 64, 0.5, -90, 60)); // looking down at the feet
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        Zombie zombie = zombieAt(2.5);

        // A sword body hit of 8 is cut to 2.0, a quarter.
        assertEquals(2.0, fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 8)).getDamage());
        player.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        // A stick body hit of 8 is cut to 0.125, one sixty-fourth; neither body hit may add a
        // headshot.
        assertEquals(0.125, fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 8)).getDamage());
        assertEquals(0, plugin.getHealthDataManager().getHealthData(player).getZombieHeadshots());

        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        player.teleport(new Location(player.getWorld(), 0.5, 64, 0.5, -90, 0)); // eye level: the head
        // A level view with a sword keeps the full 8.
        assertEquals(8.0, fire(new EntityDamageByEntityEvent(player, zombie, DamageCause.ENTITY_ATTACK, 8)).getDamage());
        assertTrue(player.getLastActionBar().contains("Critical Hit: Headshot!"));
        // An arrow at 65.2 keeps its full 6, while one at 64.9 is cut to 1.5, a quarter, the same
        // share as a sword body hit.
        assertEquals(6.0, arrowHit(player, zombie, 65.2));
        assertEquals(1.5, arrowHit(player, zombie, 64.9)); // below the normal head line
        // The two headshots are the level sword hit and the arrow at 65.2.
        assertEquals(2, plugin.getHealthDataManager().getHealthData(player).getZombieHeadshots());
    }

    /**
     * OnEasy extends PluginTest itself rather than the outer test, so join, fire and plugin
     * resolve to its own inherited members (inherited members win over the enclosing class) and it
     * uses only the easy setting.
     */
    @Nested
    class OnEasy extends PluginTest {
        @Override
        protected Map<String, Object> config() {
            return Map.of("zombies.kills.headshot-difficulty", "easy");
        }

        @Test
        void lowerHitsCountAsHeadshots() {
            Player player = join("Alex");
            World world = player.getWorld();
            Zombie zombie = (Zombie) world.spawnEntity(new Location(world, 2.5, 64, 0.5), EntityType.ZOMBIE);
            Projectile arrow = (Projectile) world.spawnEntity(new Location(world, 2.5, 64.9, 0.5), EntityType.ARROW);
            arrow.setShooter(player);
            // The same 64.9 arrow that dropped to 1.5 on the default difficulty keeps its full 6
            // here.
            assertEquals(6.0, fire(new EntityDamageByEntityEvent(arrow, zombie, DamageCause.PROJECTILE, 6)).getDamage());
        }
    }
}
