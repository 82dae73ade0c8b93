/*
 * Runs the repeating health-effect task and checks its effects: bleeding brings blood particles
 * and damage, a cold brings sneezes and the zombie virus brings particles. A player whose health
 * data has been unloaded is left alone by the task, by the placeholders, by the action bar and by
 * medical item use.
 */
package me.garsatra.undeadpandemic.health;

import static org.junit.jupiter.api.Assertions.*;

import me.clip.placeholderapi.PlaceholderAPI;
import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HealthEffectTaskTest extends PluginTest {

    @Test
    void bleedingHurtsWithBloodParticles() {
        Player p = join("Alice");
        plugin.getHealthManager().getPlayerHealth(p).addInjury(Injury.BLEEDING);
        // 21 ticks is just past one second of game time.
        server.tick(21);
        assertTrue(p.getWorld().getEffectLog().contains("particle BLOCK_MARKER 10"));
        // Health starts at 20, so at least one point of bleeding damage has landed.
        assertTrue(p.getHealth() <= 19.0);
    }

    @Test
    void aColdMakesThePlayerSneezeAndTheVirusShowsParticles() {
        Player p = join("Alice");
        PlayerHealth h = plugin.getHealthManager().getPlayerHealth(p);
        p.setInWater(true); // keeps the cold from wearing off
        h.addCondition(Illness.COLD);
        h.addCondition(Illness.ZOMBIE_VIRUS);
        h.setFever(1.0);
        server.tick(4000); // 10% a second each: 200 tries
        assertTrue(p.getSounds().contains(Sound.ENTITY_PANDA_SNEEZE));
        assertTrue(p.getWorld().getEffectLog().contains("particle ANGRY_VILLAGER 1"));
    }

    @Test
    void aPlayerWithNoLoadedHealthDataIsSkipped() {
        Player p = join("Alice");
        // Unloading drops the player's cached health data, so every path that looks it up has to
        // cope with it being absent.
        plugin.getHealthDataManager().unloadPlayer(p.getUniqueId());
        p.setInWater(true);
        server.tick(100);
        assertEquals(0, plugin.getTemperatureManager().getWetness(p));
        assertEquals("", PlaceholderAPI.setPlaceholders(p, "%undeadpandemic_status_icons%"));
        // No action bar was ever sent to this player.
        assertNull(p.getLastActionBar());

        ItemStack bandage = plugin.getMedicalItemsManager().createBandage();
        p.getInventory().setItemInMainHand(bandage);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, bandage, null, null));
        // The bandage is still in hand and unused, and neither a use message nor a refusal message
        // was sent.
        assertSame(bandage, p.getInventory().getItemInMainHand());
        assertTrue(p.getMessages().stream().noneMatch(m -> m.contains("Applied") || m.contains("cannot help")));
    }
}
