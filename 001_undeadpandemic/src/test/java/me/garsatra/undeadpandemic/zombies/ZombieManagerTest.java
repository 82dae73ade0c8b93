/*
 * Checks how the plugin treats zombies by spawn reason and by burning. A natural spawn becomes the
 * configured weighted type, with its name and a player head carrying the configured skin texture,
 * while a spawner spawn keeps no custom name. With vanilla zombie spawning off, zombie combustion
 * is cancelled even though sun-burn is on, and other mobs still burn. Entities are spawned first
 * and the spawn or combust event is then fired by hand with the reason under test.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class ZombieManagerTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        // Default weight 0 and skinned weight 1 make every custom pick the skinned type.
        c.put("zombies.spawn-vanilla-zombies", false);
        c.put("zombies.sun-burn", true);
        c.put("zombies.types.default.weight", 0);
        c.put("zombies.types.skinned.weight", 1);
        c.put("zombies.types.skinned.name", "Skinned");
        // The texture string must reach the head's profile unchanged, as the assertion below reads
        // it back.
        c.put("zombies.types.skinned.skin-base64", "c2tpbg==");
        return c;
    }

    /**
     * All entities appear at (3, 64, 3) in the first world; spawning alone is not what the
     * assertions check, the events fired afterwards are.
     */
    private Entity spawn(EntityType type) {
        World world = server.getWorlds().get(0);
        return world.spawnEntity(new Location(world, 3, 64, 3), type);
    }

    @Test
    void naturalZombiesGetACustomTypeOthersStayVanilla() {
        Zombie natural = (Zombie) spawn(EntityType.ZOMBIE);
        fire(new CreatureSpawnEvent(natural, SpawnReason.NATURAL));
        assertEquals("Skinned", natural.getCustomName());
        assertEquals(Material.PLAYER_HEAD, natural.getEquipment().getHelmet().getType());
        SkullMeta meta = (SkullMeta) natural.getEquipment().getHelmet().getItemMeta();
        // The head's profile is cast to GameProfile, and its "textures" property must hold the
        // configured string.
        assertEquals("c2tpbg==", ((GameProfile) meta.getProfile()).getProperties().get("textures").getValue());

        Zombie fromSpawner = (Zombie) spawn(EntityType.ZOMBIE);
        // Only some spawn reasons get a custom type: a SPAWNER spawn keeps no name.
        fire(new CreatureSpawnEvent(fromSpawner, SpawnReason.SPAWNER));
        assertNull(fromSpawner.getCustomName());
    }

    @Test
    void zombiesDoNotBurnInFreeModeEvenWithSunBurnOtherMobsDo() {
        // The 8 is the combust duration. Zombie burning is cancelled while a cow's is not, so the
        // rule is tied to zombies.
        assertTrue(fire(new EntityCombustEvent(spawn(EntityType.ZOMBIE), 8)).isCancelled());
        assertFalse(fire(new EntityCombustEvent(spawn(EntityType.COW), 8)).isCancelled());
    }
}
