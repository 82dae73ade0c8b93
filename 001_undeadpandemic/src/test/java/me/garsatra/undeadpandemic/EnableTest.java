/*
 * Boots the plug-in through PluginTest and checks what enabling wires up: the singleton, the root
 * command executor, event listeners and a working help command. It then checks that disabling
 * clears the singleton and logs the shutdown line. A nested case sets an older Bukkit version
 * before the plug-in loads and expects it to stay disabled with no listeners registered.
 */
package me.garsatra.undeadpandemic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.garsatra.undeadpandemic.commands.RootCommand;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class EnableTest extends PluginTest {

    @Test
    void enablesToTheEndAndDisablesCleanly() {
        assertTrue(plugin.isEnabled());
        assertSame(plugin, UndeadPandemic.getInstance());
        assertInstanceOf(RootCommand.class, plugin.getCommand("undeadpandemic").getExecutor());
        assertFalse(server.getPluginManager().getListeners(plugin).isEmpty());
        assertTrue(command(server.getConsoleSender(), "up help"));

        List<String> log = new ArrayList<>();
        // The handler is attached only after enabling, so it catches only the messages logged
        // during the disable.
        plugin.getLogger().addHandler(new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        server.getPluginManager().disablePlugin(plugin);
        assertFalse(plugin.isEnabled());
        assertNull(UndeadPandemic.getInstance());
        assertTrue(log.stream().anyMatch(m -> m.contains("data saved and systems shut down")), log.toString());
    }

    @Nested
    class OnAnOlderServer extends PluginTest {
        @Override
        protected void beforeEnable() {
            // beforeEnable runs after the server is created but before the plug-in is loaded, so
            // the enable already sees this older version.
            server.setBukkitVersion("1.20.6-R0.1-SNAPSHOT");
        }

        @Test
        void refusesToRun() {
            assertFalse(plugin.isEnabled());
            assertTrue(server.getPluginManager().getListeners(plugin).isEmpty());
        }
    }
}
