/*
 * Checks startup with and without the integrations. With them the economy provider is hooked;
 * without them the plug-in still enables and reports the economy as off.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class VaultTest {

    @Nested
    class WithVault extends StartupTest {
        @Test
        void hooksTheEconomyProvider() {
            assertTrue(plugin.isEconomyEnabled());
            assertEquals("StandInEconomy", plugin.getEconomy().getName());
        }
    }

    @Nested
    class WithoutVault extends StartupTest {
        /**
         * Leaves no economy provider to hook, so startup must go on without one.
         */
        @Override
        protected boolean withIntegrations() {
            return false;
        }

        @Test
        void stillEnables() {
            assertTrue(plugin.isEnabled());
            assertFalse(plugin.isEconomyEnabled());
            assertTrue(logged("has been enabled"));
        }
    }
}
