/*
 * Checks that messages come from the language file chosen in settings.language, with & colour
 * codes turned into chat colours. The German file defines only player-not-found. Any other key is
 * shown as a "Missing translation" notice naming the key.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LanguageTest extends StartupTest {

    @Override
    protected Map<String, Object> config() {
        return Map.of("settings.language", "de");
    }

    @Override
    protected void beforeEnable() throws Exception {
        File folder = new File(server.getPluginsFolder(), "UndeadPandemic/languages");
        folder.mkdirs();
        Files.writeString(new File(folder, "de.yml").toPath(), "messages:\n  player-not-found: \"&cSpieler nicht gefunden.\"\n");
    }

    @Test
    void messagesComeFromTheChosenLanguageWithColours() {
        Player admin = join("Admin");
        admin.setOp(true);
        // Giving an item to an unknown player makes the plug-in reply with the German not-found
        // message, with &c turned into red.
        command(admin, "up give Nobody bandage 1");
        assertTrue(admin.getMessages().contains(ChatColor.RED + "Spieler nicht gefunden."), admin.getMessages().toString());
    }

    @Test
    void aMissingKeyNamesTheKey() {
        // Here the console runs the command and gets the players-only-cmd reply. de.yml lacks that
        // key, so the reply is the missing-translation notice rather than English text.
        command(server.getConsoleSender(), "up give Nobody bandage 1");
        assertTrue(server.getConsoleSender().getMessages().contains(ChatColor.RED + "Missing translation: players-only-cmd"),
                server.getConsoleSender().getMessages().toString());
    }
}
