package me.garsatra.undeadpandemic.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Optional resource-pack push on join. The server admin hosts the
 * pack zip themselves;
 * Bukkit's {@code Player#setResourcePack(UUID, String, byte[], String, boolean)}
 * tells the client to download and switch to it.
 *
 * <p>When {@code resource-pack.auto-apply} is true and {@code resource-pack.url}
 * is set, the plugin pushes the pack on {@link PlayerJoinEvent}.
 */
public class ResourcePackManager implements Listener {

    private final UndeadPandemic plugin;
    private final boolean autoApply;
    private final String url;
    private final String sha1;
    private final boolean required;
    private final String prompt;
    private final FileConfiguration config;

    /** UUID used to identify the pack on the client — derived from the URL when one is set. */
    private final UUID packId;

    public ResourcePackManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.autoApply = config.getBoolean("resource-pack.auto-apply", false);
        this.url = config.getString("resource-pack.url", "");
        this.sha1 = config.getString("resource-pack.sha1", "");
        this.required = config.getBoolean("resource-pack.required", false);
        this.prompt = config.getString("resource-pack.prompt",
                "This server uses the UndeadPandemic resource pack for custom item textures.");
        // A name-based UUID from the URL keeps the pack ID stable across restarts while the URL
        // stays the same; with no URL a random ID is used, and no pack is pushed anyway.
        this.packId = (url != null && !url.isEmpty())
                ? UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8))
                : UUID.randomUUID();
    }

    /** True when the admin has opted in and a URL is configured. */
    public boolean isAutoApplyConfigured() {
        // The SHA1 warning is only advisory; an empty hash still returns true.
        if (!autoApply) return false;
        if (url == null || url.isEmpty()) {
            plugin.getLogger().warning(
                    "resource-pack.auto-apply is true but no resource-pack.url is set — pack push disabled.");
            return false;
        }
        if (sha1 == null || sha1.isEmpty()) {
            plugin.getLogger().warning(
                    "resource-pack.auto-apply is on but resource-pack.sha1 is empty — "
                    + "players may keep a stale cached pack after updates. Set the SHA1 of the current zip.");
        }
        return true;
    }

    /**
     * MONITOR sends the pack after other join handlers have run; the config is read once at
     * construction, so changes need a new instance.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!autoApply) return;
        if (url == null || url.isEmpty()) return;

        Player player = event.getPlayer();
        try {
            // Send the pack with its ID, prompt and required flag.
            byte[] sha1Bytes = parseSha1(sha1);
            // An empty array (no hash configured) is passed as null, meaning no hash.
            player.setResourcePack(packId, url, sha1Bytes.length == 0 ? null : sha1Bytes, prompt, required);
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Fallback for legacy builds — ignore the prompt + ID.
            try {
                byte[] sha1Bytes = parseSha1(sha1);
                // Only a full 20-byte hash is sent; an empty array means no hash.
                if (sha1Bytes.length == 20) {
                    player.setResourcePack(url, sha1Bytes);
                } else {
                    player.setResourcePack(url);
                }
            } catch (Throwable t) {
                plugin.getLogger().warning("Failed to apply resource pack for "
                        + player.getName() + ": " + t.getMessage());
            }
        } catch (IllegalArgumentException e) {
            // sha1 malformed — still ship the pack, just without integrity
            // checking. Surface the config issue clearly so the admin fixes it.
            plugin.getLogger().warning(
                    "resource-pack.sha1 is not a valid 40-character hex SHA1 — "
                    + "sending pack without hash. (" + e.getMessage() + ")");
            try {
                player.setResourcePack(url);
            } catch (Throwable t) {
                plugin.getLogger().warning("Failed to apply resource pack for "
                        + player.getName() + ": " + t.getMessage());
            }
        }
    }

    /** Convert a 40-char hex SHA1 (or blank) to the byte[] Bukkit expects. Empty array if blank. */
    private static byte[] parseSha1(String hex) {
        if (hex == null) return new byte[0];
        String trimmed = hex.trim();
        if (trimmed.isEmpty()) return new byte[0];
        // Length is checked after trimming, so surrounding whitespace is allowed.
        if (trimmed.length() != 40) {
            // Not a valid SHA1 — fall back to no-hash application.
            throw new IllegalArgumentException("expected 40 hex chars, got " + trimmed.length());
        }
        byte[] out = new byte[20];
        for (int i = 0; i < 20; i++) {
            int hi = Character.digit(trimmed.charAt(i * 2), 16);
            int lo = Character.digit(trimmed.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("non-hex character in SHA1");
            }
            // Two hex digits make one byte, e.g. "a7" gives hi 10 and lo 7, so (10<<4)|7 = 167,
            // stored as the signed byte -89.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
