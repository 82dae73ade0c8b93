/*
 * Checks the config and language files. On a first start the plug-in must write config.yml at
 * version 5 and a full en.yml. When the files come from an older version, it must bring config.yml
 * up to version 5 and add the missing keys to both files, while keeping every value the user had
 * already set. The files are read back from the data folder after enabling.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ConfigFilesTest {

    @Nested
    class OnAFirstStart extends StartupTest {
        @Test
        void writesConfigAndLanguageFile() {
            assertEquals(5, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml")).getInt("version"));
            YamlConfiguration en = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "languages/en.yml"));
            assertEquals("&cPlayer not found.", en.getString("messages.player-not-found"));
        }
    }

    @Nested
    class FromAnOlderVersion extends StartupTest {
        @Override
        protected void beforeEnable() throws Exception {
            File folder = new File(server.getPluginsFolder(), "UndeadPandemic/languages");
            folder.mkdirs();
            // The older config is at version 4, with the named-mob log flag set to false and only
            // a language setting. The older en.yml overrides a single message.
            Files.writeString(new File(folder.getParentFile(), "config.yml").toPath(),
                    "version: 4\nsuppress-named-mob-death-log: false\nsettings:\n  language: en\n");
            Files.writeString(new File(folder, "en.yml").toPath(), "messages:\n  player-not-found: \"&cNobody.\"\n");
        }

        @Test
        void getsTheMissingKeysAndKeepsItsOwnValues() {
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
            assertEquals(5, cfg.getInt("version"));
            // The user's false survives the upgrade, while keys that were absent, such as
            // worlds.mode and storage.type, take their defaults.
            assertFalse(cfg.getBoolean("suppress-named-mob-death-log"));
            assertEquals("blacklist", cfg.getString("worlds.mode"));
            assertEquals("FLATFILE", cfg.getString("storage.type"));
            // Each top-level key added during the upgrade is logged by name.
            assertTrue(logged("Added missing config key: worlds"));

            YamlConfiguration en = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "languages/en.yml"));
            assertEquals("&cNobody.", en.getString("messages.player-not-found"));
            // The user's own wording is kept, and a message the file lacked is added in English.
            assertEquals("&cUnknown item.", en.getString("messages.invalid-item"));
        }
    }
}
