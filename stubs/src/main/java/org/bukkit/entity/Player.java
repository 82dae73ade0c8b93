// Stand-in for the Bukkit API's org.bukkit.entity.Player: records messages, titles, action bars and sounds for tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private String lastActionBar, lastTitle, lastSubtitle;
    private boolean online = true;
    private final Spigot spigot = new Spigot();

    public Player(String name, UUID uuid, Location location) {
        super(name, location);
        setUniqueId(uuid);
    }

    public void sendMessage(String message) { messages.add(message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { lastTitle = title; lastSubtitle = subtitle; }
    /**
     * Records only the sound and ignores location, volume and pitch. Bukkit plays the sound at
     * that location.
     */
    public void playSound(Location l, Sound s, float volume, float pitch) { sounds.add(s); }
    public Spigot spigot() { return spigot; }

    /** The Spigot extras: chat components sent to a chat position. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) { sendMessage(ChatMessageType.CHAT, components); }
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toPlainText(components);
            if (type == ChatMessageType.ACTION_BAR) lastActionBar = text; else messages.add(text);
        }
    }

    /** As on a server, health falling from above 0 to 0 is a death: the server fires PlayerDeathEvent. */
    @Override public void setHealth(double h) {
        boolean alive = getHealth() > 0;
        super.setHealth(h);
        if (alive && getHealth() <= 0) Bukkit.getServer().playerDied(this);
    }

    public boolean isOnline() { return online; }
    @Override public boolean isValid() { return online && super.isValid(); }

    // Stand-in helpers for tests and the host
    public void setOnline(boolean online) { this.online = online; }
    public List<String> getMessages() { return messages; }
    public String getLastActionBar() { return lastActionBar; }
    public String getLastTitle() { return lastTitle; }
    public List<Sound> getSounds() { return sounds; }
}
