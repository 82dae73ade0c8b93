/*
 * Decides once, in the constructor, whether the plugin runs in premium mode by reading endpoint,
 * key and user from the config and posting the key and user as JSON to that endpoint. The verdict
 * goes into a flag that isPremium returns and sendPremiumWarning reads; nothing here changes it
 * after construction.
 */
package me.garsatra.undeadpandemic.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class PremiumAPI {

    private final Plugin plugin;
    private boolean isPremium;
    private final String apiUrl;

    public PremiumAPI(FileConfiguration config, Plugin plugin) {
        this.plugin = plugin;
        // Utilisation des clés du config.yml
        this.apiUrl = config.getString("premium.api-url", "https://api.license-server.example/");
        String apiKey = config.getString("premium.api-key", "FREE");
        String apiUser = config.getString("premium.api-user", "");

        // Verification runs only when the key is not FREE in any letter case and the user is
        // non-empty; otherwise isPremium keeps its default false. The constructor blocks for the
        // whole HTTP exchange.
        if (!apiKey.equalsIgnoreCase("FREE") && !apiUser.isEmpty()) {
            this.isPremium = verifyLicenseSync(apiKey, apiUser);
        }
    }

    private boolean verifyLicenseSync(String key, String user) {
        try {
            // Both values pass through escapeJson so a quote or backslash inside them cannot break
            // the hand-built JSON.
            String jsonPayload = String.format("{\"uuid\":\"%s\", \"api_key\":\"%s\"}", escapeJson(user), escapeJson(key));

            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(this.apiUrl))
                    .header("Content-Type", "application/json")
                    .header("User-Agent", "UndeadPandemic-Plugin")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonPayload))
                    .build();

            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

            if (response.statusCode() == 200) {
                // Requires the exact text "status":"ok" with no spaces, so a body holding
                // "status": "ok" counts as a failure.
                if (response.body().contains("\"status\":\"ok\"")) {
                    plugin.getLogger().info("✔ Premium license verified.");
                    return true;
                }
            }

            plugin.getLogger().warning("✘ Premium verification failed. Defaulting to FREE.");
            return false;

        } catch (Exception e) {
            // Any exception, such as a refused connection, a timeout or an interruption, is logged
            // and yields false.
            plugin.getLogger().severe("Could not reach license server: " + e.getMessage());
            return false;
        }
    }

    // Échappe les caractères spéciaux pour une valeur de chaîne JSON
    private static String escapeJson(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public boolean isPremium() {
        return isPremium;
    }

    /**
     * Génère l'avertissement pour les fonctionnalités Premium
     */
    public void sendPremiumWarning(String featureName) {
        if (!isPremium) {
            plugin.getLogger().warning("The feature '" + featureName + "' is locked. Upgrade to Premium to enable it!");
        }
    }
}
