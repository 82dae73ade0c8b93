/*
 * Checks that zombie kills count only in whitelisted worlds, and that the admin permission node
 * alone lets a player run the give command.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

class WorldAndPermissionTest extends StartupTest {

    @Override
    protected Map<String, Object> config() {
        // The list holds "World_Nether" but the world added later is "world_nether"; the count
        // rising there shows that names match regardless of case.
        return Map.of("worlds.mode", "whitelist", "worlds.list", List.of("World_Nether"));
    }

    /**
     * Sets the player as killer, then fires the death event by hand with no drops, for the kill
     * counter to pick up.
     */
    private void kill(Player killer) {
        Zombie z = killer.getWorld().spawn(killer.getLocation(), Zombie.class);
        z.setKiller(killer);
        z.setHealth(0);
        fire(new EntityDeathEvent(z, new ArrayList<>()));
    }

    @Test
    void zombieKillsCountOnlyInWhitelistedWorlds() {
        Player p = join("Steve");
        kill(p);
        assertEquals(0, plugin.getHealthDataManager().getZombieKills(p));
        p.teleport(server.addWorld("world_nether").getSpawnLocation());
        kill(p);
        assertEquals(1, plugin.getHealthDataManager().getZombieKills(p));
    }

    @Test
    void theAdminNodeGrantsGiveWithoutItsOwnNode() {
        Player admin = join("Admin");
        Player plain = join("Plain");
        admin.setPermission("undeadpandemic.admin", true);
        command(plain, "up give Plain bandage 1");
        // Plain holds no permission, so its give is refused and no bandage, which arrives as
        // PAPER, reaches it.
        assertFalse(plain.getInventory().contains(Material.PAPER), plain.getMessages().toString());
        command(admin, "up give Plain bandage 1");
        assertTrue(plain.getInventory().contains(Material.PAPER), admin.getMessages().toString());
    }
}
