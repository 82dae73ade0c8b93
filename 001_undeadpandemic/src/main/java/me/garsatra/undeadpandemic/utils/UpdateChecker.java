/*
 * Asks the Modrinth API for the project's versions on a background thread and compares the first
 * one listed with the plugin's own version. checkForUpdates logs whether the running version
 * matches, and fetchLatestVersion can also be used alone with any callback. The callback runs on
 * the async thread, so it must not use Bukkit calls that need the main thread.
 */
package me.garsatra.undeadpandemic.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.function.Consumer;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;

public class UpdateChecker {
    private final UndeadPandemic plugin;
    private final String projectId;

    public UpdateChecker(UndeadPandemic plugin, int resourceId) {
        this.plugin = plugin;
        // The numeric id is only ever joined into text, so it is stored as a string.
        this.projectId = String.valueOf(resourceId);
    }

    public void checkForUpdates() {
        fetchLatestVersion(latest -> {
            // Any difference other than letter case counts as an update, even when the running
            // version is the newer one.
            if (plugin.getDescription().getVersion().equalsIgnoreCase(latest)) {
                plugin.getLogger().info("You are running the latest version.");
            } else {
                plugin.getLogger().warning("A new update is available: v" + latest);
                plugin.getLogger().warning("Download it at: https://modrinth.com/project/" + projectId);
            }
        });
    }

    public void fetchLatestVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                URI url = URI.create("https://api.modrinth.com/v2/project/" + projectId + "/version");
                HttpURLConnection conn = (HttpURLConnection) url.toURL().openConnection();
                conn.setRequestProperty("User-Agent", "UndeadPandemic/UpdateChecker/" + plugin.getDescription().getVersion());
                conn.connect();

                // A non-200 reply is dropped silently, with no callback and no log.
                if (conn.getResponseCode() == 200) {
                    try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                        // The reply is read as a JSON array of version objects, and only the first
                        // entry's version_number is used.
                        JsonArray versions = JsonParser.parseReader(reader).getAsJsonArray();
                        // An empty list means the callback is never called.
                        if (versions.size() > 0) {
                            consumer.accept(versions.get(0).getAsJsonObject().get("version_number").getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // Network and parse errors are logged as a warning, not thrown.
                plugin.getLogger().warning("Could not check for updates: " + e.getMessage());
            }
        });
    }
}
