/*
 * Loads chat messages from a per-language YAML file in the plugin's languages folder, chosen by
 * settings.language, and sends them to players with a configurable prefix. Colour codes written
 * with '&' are translated when a message is read. The constructor calls reload, which must run
 * before any message is fetched.
 */
package me.garsatra.undeadpandemic.utils;

import java.io.File;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LanguageManager {

    private final Plugin plugin;
    private FileConfiguration messages;
    private String prefix;

    public LanguageManager(Plugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        String lang = plugin.getConfig().getString("settings.language", "en");

        File dir = new File(plugin.getDataFolder(), "languages");
        if (!dir.exists()) dir.mkdirs();

        File file = new File(dir, lang + ".yml");
        if (!file.exists()) {
            // Copies the bundled file for this language only when none exists, and false means an
            // existing file is never overwritten, so local edits are kept.
            plugin.saveResource("languages/" + lang + ".yml", false);
        }

        // If the file cannot be read, loadConfiguration returns an empty configuration, and every
        // lookup then falls back to the missing-translation text.
        messages = YamlConfiguration.loadConfiguration(file);

        prefix = ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("settings.prefix", "&4&lUNDEAD &8» &f")
        );
    }

    public String getMessage(String key) {
        String msg = messages.getString("messages." + key);
        // A missing key gives visible red text naming the key instead of null, e.g. "Missing
        // translation: caught-cold".
        if (msg == null) return ChatColor.RED + "Missing translation: " + key;
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    public void sendMessage(Player player, String key) {
        // The key is looked up under the messages section, so caught-cold reads
        // messages.caught-cold.
        player.sendMessage(prefix + getMessage(key));
    }

    public void sendRawMessage(Player player, String message) {
        // The text is sent as given and is not looked up as a key.
        player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', message));
    }

    public void sendActionBar(Player player, String message) {
        // Null or empty text sends nothing.
        if (message == null || message.isEmpty()) return;

        String text = ChatColor.translateAlternateColorCodes('&', message);

        // Goes through the Spigot chat API to the action bar and adds no prefix.
        player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                new TextComponent(text)
        );
    }

    public String getPrefix() {
        return prefix;
    }
}
