/*
 * Decides once, at construction, whether premium features are on by posting the configured user
 * and key as JSON to a license endpoint. Premium is true only for an HTTP 200 reply whose body
 * contains an ok status. Any other reply, or any exception, leaves it false. Other classes read
 * the flag through isPremium, and ConditionManager schedules nothing without it.
 */
package me.garsatra.undeadpandemic.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class LicenseChecker {

    private final Plugin plugin;
    private boolean premium;
    private final String apiUrl;

    public LicenseChecker(FileConfiguration config, Plugin plugin) {
        this.plugin = plugin;
        // The endpoint comes from premium.api-url, with a built-in default.
        this.apiUrl = config.getString("premium.api-url", "https://api.license-server.example/");

        String apiKey = config.getString("premium.api-key", "FREE");
        String apiUser = config.getString("premium.api-user", "");

        // The key FREE, in any letter case, or an empty user skips the network call entirely.
        if (!apiKey.equalsIgnoreCase("FREE") && !apiUser.isEmpty()) {
            // The request is sent synchronously, so construction waits for the reply; only the
            // connection step has a 5-second timeout.
            this.premium = verifyLicense(apiKey, apiUser);
        } else {
            this.premium = false;
        }
    }

    private boolean verifyLicense(String key, String user) {
        try {
            String json = String.format("{\"uuid\":\"%s\", \"api_key\":\"%s\"}", user, key);

            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(this.apiUrl))
                    .header("Content-Type", "application/json")
                    .header("User-Agent", "UndeadPandemic-Plugin")
                    .POST(HttpRequest.BodyPublishers.ofString(json))
                    .build();

            HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());

            // The body is matched as text, not parsed, so it must contain "status":"ok" exactly as
            // written, with no spaces.
            if (res.statusCode() == 200 && res.body().contains("\"status\":\"ok\"")) {
                plugin.getLogger().info("✔ Premium license verified.");
                return true;
            }

            plugin.getLogger().warning("✘ Premium verification failed. Defaulting to FREE.");
            return false;

        } catch (Exception e) {
            // Network, timeout and malformed-URI errors all end here and count as free.
            plugin.getLogger().severe("Could not reach license server: " + e.getMessage());
            return false;
        }
    }

    public boolean isPremium() {
        return premium;
    }

    public void warnFeatureLocked(String featureName) {
        // Only writes to the server log; nothing is shown to players and nothing is blocked.
        if (!premium) {
            plugin.getLogger().warning("The feature '" + featureName + "' is locked. " +
                    "Upgrade to Premium to enable it!");
        }
    }
}
