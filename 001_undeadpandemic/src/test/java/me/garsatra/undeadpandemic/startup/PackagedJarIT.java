package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run by Failsafe after package: the host loads the shaded jar with bStats' relocation check on,
 * so the plug-in enables only if bStats starts from the relocated package.
 */
class PackagedJarIT {
    @TempDir
    Path dir;

    @Test
    void bStatsStartsFromTheRelocatedPackage() throws Exception {
        // bStats skips its relocation check when this property is "false"; it must be unset for
        // the check to run.
        assertNull(System.getProperty("bstats.relocatecheck"));
        Server server = new Server(dir.toFile());
        // plugin.jar carries the path of the packaged jar into the test JVM.
        Plugin plugin = server.loadPlugin(new File(System.getProperty("plugin.jar")));
        server.enablePlugin(plugin);
        try {
            assertTrue(plugin.isEnabled());
            // Loaded without initialising, through the plug-in's own loader: Metrics must sit
            // under the relocated package and come from the jar, not a class folder.
            Class<?> metrics = Class.forName("me.garsatra.undeadpandemic.bstats.bukkit.Metrics", false, plugin.getClass().getClassLoader());
            assertTrue(metrics.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar"));
        } finally {
            // In finally so a failed assertion still shuts the server down.
            server.shutdown();
        }
    }
}
