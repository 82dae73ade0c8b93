/*
 * Checks the filter on named-mob death lines in the server log. It is on by default, drops those
 * lines and keeps other lines; turned off in config, it lets them through.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class LogFilterTest {
    private static final String DEATH = "Named entity EntityZombie['Walker'/42, l='world'] died: Walker was slain by Steve";

    @Nested
    class WhenOn extends StartupTest {
        @Test
        void dropsNamedMobDeathLinesUntilDisable() {
            server.getLogger().info(DEATH);
            server.getLogger().info("Steve joined the game");
            assertFalse(logged("Named entity"));
            assertTrue(logged("Steve joined the game"));

            // Logging the same line after disabling the plug-in shows the filter is removed on
            // disable and not left on the shared logger.
            server.getPluginManager().disablePlugin(plugin);
            server.getLogger().info(DEATH);
            assertTrue(logged("Named entity"));
        }
    }

    @Nested
    class WhenTurnedOff extends StartupTest {
        @Override
        protected Map<String, Object> config() {
            return Map.of("suppress-named-mob-death-log", false);
        }

        @Test
        void keepsThem() {
            server.getLogger().info(DEATH);
            assertTrue(logged("Named entity"));
        }
    }
}
