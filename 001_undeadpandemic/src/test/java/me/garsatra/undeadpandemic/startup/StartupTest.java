/*
 * Collects every message published to the "Minecraft" logger into log for one test. The handler is
 * attached in the constructor, before any per-test setup, so lines from enabling are caught. It is
 * detached after each test.
 */
package me.garsatra.undeadpandemic.startup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.PluginTest;

import org.junit.jupiter.api.AfterEach;

/** PluginTest that also keeps every line the server's log ("Minecraft" and the plug-in loggers under it) publishes. */
abstract class StartupTest extends PluginTest {
    /**
     * Copy-on-write, so messages published from other threads while a test streams the list cannot
     * break the iteration.
     */
    protected final List<String> log = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    StartupTest() {
        Logger.getLogger("Minecraft").addHandler(handler);
    }

    @AfterEach
    void dropHandler() {
        Logger.getLogger("Minecraft").removeHandler(handler);
    }

    protected boolean logged(String part) {
        return log.stream().anyMatch(m -> m.contains(part));
    }
}
