/*
 * Checks which licence mode startup settles on. With the default key the checker makes no request
 * and runs FREE. With a key, a user and an api-url pointing at a local LicenseServer, the refused
 * check is logged, FREE is kept, and an operator running "up ispremium" is told so.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import standin.LicenseServer;

class LicenceTest {

    @Nested
    class WithTheFreeKey extends StartupTest {
        @Test
        void makesNoRequestAndRunsFree() {
            assertFalse(plugin.getLicenseChecker().isPremium());
            // Ruling out both failure messages shows that no request was tried; the captured log
            // is printed if the assertion fails.
            assertFalse(logged("Premium verification failed") || logged("Could not reach license server"), log.toString());
            assertTrue(logged("Mode: FREE"));
        }
    }

    @Nested
    class WithAKeyAndUser extends StartupTest {
        private LicenseServer licence;

        @Override
        protected Map<String, Object> config() {
            // config() declares no checked exception, so a failed start is rethrown unchecked.
            try {
                licence = LicenseServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return Map.of("premium.api-key", "not-a-real-key", "premium.api-user", "someone",
                    "premium.api-url", licence.url());
        }

        @AfterEach
        void stopLicenceServer() {
            licence.stop();
        }

        @Test
        void asksTheLicenceServerWhichRefusesSoItRunsFree() {
            assertTrue(logged("Premium verification failed. Defaulting to FREE."), log.toString());
            assertTrue(logged("Mode: FREE"));
            Player op = join("Admin");
            op.setOp(true);
            command(op, "up ispremium");
            assertTrue(op.getMessages().stream().anyMatch(m -> m.contains("using the FREE version")), op.getMessages().toString());
        }
    }
}
