/*
 * Ticks the world under set weather, biome and nearby blocks, then reads wetness, cold level and
 * the temperature placeholder from TemperatureManager. A second test starts the player with a cold
 * and a cold level of 100 to bring on hypothermia, then eases it with warm food.
 */
package me.garsatra.undeadpandemic.health;

import static org.junit.jupiter.api.Assertions.*;

import me.clip.placeholderapi.PlaceholderAPI;
import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class TemperatureTest extends PluginTest {

    @Test
    void rainWetsAndChillsInTheSnowAndACampfireDriesAndWarms() {
        Player p = join("Alice");
        World w = p.getWorld();
        TemperatureManager tm = plugin.getTemperatureManager();
        w.setStorm(true);
        w.setDefaultBiome(Biome.SNOWY_PLAINS);
        server.tick(100);
        // After 100 ticks of rain the player's wetness reads 60.
        assertEquals(60, tm.getWetness(p));
        assertEquals(3.5, tm.getColdLevel(p.getUniqueId())); // frozen biome 1.5 + wet 2.0
        assertTrue(PlaceholderAPI.setPlaceholders(p, "%undeadpandemic_temp%").contains("36.8"));

        w.setStorm(false);
        w.getBlockAt(p.getLocation().add(2, 0, 0)).setType(Material.CAMPFIRE);
        server.tick(100);
        // Out of the rain, with a campfire two blocks away, wetness falls by 20 over 100 ticks and
        // the cold level returns to 0.
        assertEquals(40, tm.getWetness(p));
        assertEquals(0.0, tm.getColdLevel(p.getUniqueId()));
    }

    @Test
    void fullColdWithAColdBringsHypothermiaAndWarmFoodEasesIt() {
        Player p = join("Alice");
        TemperatureManager tm = plugin.getTemperatureManager();
        plugin.getHealthManager().getPlayerHealth(p).addCondition(Illness.COLD);
        tm.setColdLevel(p.getUniqueId(), 100);
        // Standing in water keeps the player wet, so the cold level does not fall during the
        // ticks.
        p.setInWater(true);
        server.tick(100);
        assertEquals(80, p.getFreezeTicks());
        // Over 100 ticks, hypothermia builds 80 freeze ticks and takes health from 20 down to 18.
        assertEquals(18.0, p.getHealth());
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("Hypothermia")));

        fire(new PlayerItemConsumeEvent(p, new ItemStack(Material.MUSHROOM_STEW)));
        // Mushroom stew lowers the cold level by 30, from 100 to 70, and clears the freeze ticks.
        assertEquals(70.0, tm.getColdLevel(p.getUniqueId()));
        assertEquals(0, p.getFreezeTicks());
    }
}
