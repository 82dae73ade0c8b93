/*
 * Checks the "undeadpandemic" PlaceholderAPI expansion: kills, headshots, thirst, status text,
 * status icons and temperature. Values come from plug-in state or from timers advanced with
 * server.tick. The nested class starts the plug-in with integrations off and checks that the
 * expansion is then never registered.
 */
package me.garsatra.undeadpandemic.placeholders;

import static org.junit.jupiter.api.Assertions.*;

import me.clip.placeholderapi.PlaceholderAPI;
import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.Injury;
import me.garsatra.undeadpandemic.health.PlayerHealth;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class PlaceholdersTest extends PluginTest {

    private static String papi(Player p, String text) {
        return PlaceholderAPI.setPlaceholders(p, text);
    }

    @Test
    void statsGiveKillsHeadshotsAndThirst() {
        Player p = join("Alex");
        plugin.incrementZombieKills(p);
        plugin.incrementZombieKills(p);
        plugin.incrementZombieHeadshots(p);
        // Five seconds pass, enough for thirst to fall to 99.
        server.tick(100);
        assertEquals("2 1 99", papi(p, "%undeadpandemic_zombies_killed% %undeadpandemic_zombie_headshots% %undeadpandemic_thirst%"));
    }

    @Test
    void statusListsInjuriesThenIllnessesWithIcons() {
        Player p = join("Alex");
        // A healthy player's icon list is empty, so nothing follows the bar.
        assertEquals("Healthy|", papi(p, "%undeadpandemic_status%|%undeadpandemic_status_icons%"));

        PlayerHealth h = plugin.getHealthManager().getPlayerHealth(p);
        h.addInjury(Injury.BLEEDING);
        h.addInjury(Injury.BROKEN_LEG);
        h.addCondition(Illness.ZOMBIE_VIRUS);
        h.setFever(60);
        // Injuries are listed before illnesses. Broken Leg comes before Bleeding although it was
        // added second, so the order does not follow insertion.
        assertEquals("Broken Leg, Bleeding, Zombie Virus", papi(p, "%undeadpandemic_status%"));
        // There is one coloured icon per status shown above.
        assertEquals("§c❣ §6☣️ §4§l☣️", papi(p, "%undeadpandemic_status_icons%"));
    }

    @Test
    void wetAndTemperatureFollowTheTemperatureManager() {
        Player p = join("Alex");
        // Body temperature starts at 37.0 in green. After 5 seconds in water it reads 36.7 and the
        // wet icon replaces the empty list. After 20 more seconds it reads 35.6 in aqua.
        assertEquals("§a37.0°C", papi(p, "%undeadpandemic_temp%"));
        p.setInWater(true);
        server.tick(100);
        assertEquals("§a36.7°C", papi(p, "%undeadpandemic_temp%"));
        assertEquals("§9§l💧", papi(p, "%undeadpandemic_status_icons%"));
        server.tick(400);
        assertEquals("§b35.6°C", papi(p, "%undeadpandemic_temp%"));
    }

    @Nested
    class WithoutPlaceholderApi extends PluginTest {
        @Override
        protected boolean withIntegrations() {
            return false;
        }

        @Test
        void expansionIsNotRegistered() {
            assertTrue(plugin.isEnabled());
            assertFalse(PlaceholderAPI.isRegistered("undeadpandemic"));
        }
    }
}
