package me.garsatra.undeadpandemic.utils;

import java.io.File;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Loads the message file for the configured language and sends chat and action-bar text.
 */
public class MessageManager {

    private final Plugin plugin;
    private FileConfiguration messages;

    public MessageManager(Plugin plugin) {
        this.plugin = plugin;
        loadMessages();
    }

    private void loadMessages() {
        // With no "lang" setting the language is "en", so languages/en.yml is used.
        String lang = plugin.getConfig().getString("lang", "en");

        // Ensure the languages directory exists
        File langFolder = new File(plugin.getDataFolder(), "languages");
        if (!langFolder.exists()) {
            langFolder.mkdirs();  // Create the 'languages' directory if it doesn't exist
        }

        // Load or create the language file
        File messageFile = new File(langFolder, lang + ".yml");
        if (!messageFile.exists()) {
            // The file is copied from the jar only when absent, so user edits to it are kept.
            saveResource("languages/" + lang + ".yml", false);
        }

        // Messages are read once at construction; later changes to the file or to "lang" need a
        // new instance.
        this.messages = YamlConfiguration.loadConfiguration(messageFile);
    }

    // Method to get message with fallback
    public String getMessage(String key) {
        // A missing key gives a visible placeholder instead of null, so callers always get a
        // string.
        String message = messages.getString("messages." + key, "Message not found for key: " + key);
        return ChatColor.translateAlternateColorCodes('&', message); // Apply color codes globally
    }

    // Utility method for saving default resources (like language files)
    private void saveResource(String resourceName, boolean replace) {
        try {
            File resourceFile = new File(plugin.getDataFolder(), resourceName);
            if (!resourceFile.exists() || replace) {
                // If the jar has no resource for this language, the exception is caught and
                // logged, and an empty configuration is loaded.
                plugin.saveResource(resourceName, replace);
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save language file: " + resourceName);
        }
    }

    // Send a message to the player's hotbar
    public void sendHotbarMessage(Player player, String message) {
        if (message != null && !message.isEmpty()) {
            // Hotbar text is sent as given, with no & colour code translation, unlike
            // sendPlayerMessage.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
        }
    }

    // Send a message directly to the player's chat with color code support
    public void sendPlayerMessage(Player player, String message) {
        if (message != null && !message.isEmpty()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }
}
