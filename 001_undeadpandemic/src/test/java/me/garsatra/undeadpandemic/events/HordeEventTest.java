/*
 * Builds a HordeEvent by hand, registers and starts it, then forces a horde on one player. The
 * config is small: a one-second gap, two waves, a base size of 2 and an escalation of 1, so a
 * whole horde fits in sixty ticks. The tests follow the title announcement, the wave spawns and
 * the end of the horde, either by surviving the last wave or by dying first.
 */
package me.garsatra.undeadpandemic.events;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.zombies.ZombieSpawner;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class HordeEventTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        // One second is 20 ticks, so each server.tick(20) below moves the horde on by one wave
        // step.
        c.put("zombies.events.horde.wave-cooldown-seconds", 1);
        c.put("zombies.events.horde.max-waves", 2);
        c.put("zombies.events.horde.base-wave-size", 2);
        c.put("zombies.events.horde.wave-escalation", 1);
        return c;
    }

    /** Built as registerListeners does in its premium block; on a FREE licence start() and the triggers stay off. */
    private HordeEvent horde() {
        HordeEvent horde = new HordeEvent(plugin, new ZombieSpawner(plugin));
        server.getPluginManager().registerEvents(horde, plugin);
        horde.start();
        return horde;
    }

    @Test
    void aHordeIsAnnouncedThenSendsGrowingWavesUntilRepelled() {
        Player player = join("Alex");
        HordeEvent horde = horde();
        horde.forceHorde(player);
        assertEquals("§4A horde has been summoned!", player.getLastTitle());
        assertTrue(horde.isHordeActive(player));

        server.tick(20);
        // Wave 1 spawns base-wave-size zombies, which is 2.
        assertEquals(2, player.getWorld().getEntitiesByClass(Zombie.class).size());
        assertTrue(player.getMessages().contains("§cWave 1 incoming! (2 zombies)"));
        server.tick(20);
        // Wave 2 brings the total to 5, meaning 3 new zombies: the base of 2 plus the escalation
        // of 1, with wave 1's zombies still alive.
        assertEquals(5, player.getWorld().getEntitiesByClass(Zombie.class).size());
        server.tick(20);
        // Once max-waves (2) have been sent, the next step ends the horde and sends the survival
        // message.
        assertFalse(horde.isHordeActive(player));
        assertTrue(player.getMessages().contains("§aYou survived the horde."));
    }

    @Test
    void dyingEndsTheHordeBeforeTheNextWave() {
        Player player = join("Alex");
        HordeEvent horde = horde();
        horde.forceHorde(player);
        player.setHealth(0);
        server.tick(20);
        assertFalse(horde.isHordeActive(player));
        // Death stops the horde before wave 1 can spawn, so the only zombie in the world is the
        // one named after the dead player.
        assertEquals(List.of("Alex's Zombie"),
                player.getWorld().getEntitiesByClass(Zombie.class).stream().map(Zombie::getCustomName).toList());
    }
}
