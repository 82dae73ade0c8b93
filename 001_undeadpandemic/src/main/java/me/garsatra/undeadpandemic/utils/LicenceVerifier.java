/*
 * Checks a premium licence by posting the configured API key and user to a licence server, falling
 * back to free mode when either is unset. The constructor only marks free mode as done;
 * verifyAsync re-reads the plugin config, runs the HTTP call on a background thread with an
 * overall timeout, records the outcome, and then hands the optional callback to the main server
 * thread. isLicensed and isVerificationDone expose that outcome, and warnIfLocked logs a notice
 * whenever the licence is not confirmed.
 */
package me.garsatra.undeadpandemic.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class LicenceVerifier {
    private final Plugin plugin;
    private final String apiUrl;
    /**
     * Volatile because both flags are written on the async completion thread and read from the
     * main server thread.
     */
    private volatile boolean licensed = false;
    private volatile boolean verificationDone = false;

    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    public LicenceVerifier(FileConfiguration config, Plugin plugin) {
        this.plugin = plugin;
        this.apiUrl = config.getString("premium.api-url", "https://api.licensing.example/");

        // Read values dynamically
        String apiKey = config.getString("premium.api-key", "FREE");
        String apiUser = config.getString("premium.api-user", "");

        // Free mode if key or username empty
        if (apiKey == null || apiKey.equalsIgnoreCase("FREE") || apiUser == null || apiUser.isEmpty()) {
            // Free mode is settled here with licensed left false, so callers polling
            // isVerificationDone need not wait for verifyAsync.
            this.verificationDone = true;
        }
    }

    public void verifyAsync(Runnable callback) {
        FileConfiguration config = plugin.getConfig();

        String apiKey = config.getString("premium.api-key", "FREE");
        String apiUser = config.getString("premium.api-user", "");

        // If key is empty or "FREE", skip verification and treat as unlicensed
        if (apiKey == null || apiKey.equalsIgnoreCase("FREE") ||
                apiUser == null || apiUser.isEmpty()) {
            verificationDone = true;
            // The callback still runs on the main thread, one scheduler tick later, so callers see
            // the same threading on every path.
            if (callback != null) Bukkit.getScheduler().runTask(plugin, callback);
            return;
        }

        CompletableFuture
                .supplyAsync(() -> requestVerification(apiKey, apiUser))
                .orTimeout(10, TimeUnit.SECONDS)
                .whenComplete((result, err) -> {
                    // requestVerification catches its own exceptions and returns false, so err
                    // here comes chiefly from the orTimeout expiring.
                    if (err != null) {
                        plugin.getLogger().severe("Could not reach licence server: " + err.getMessage());
                        licensed = false;
                    } else {
                        licensed = result;
                    }
                    // Set before scheduling the callback, so code run by the callback already sees
                    // verification as done.
                    verificationDone = true;
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        if (licensed) {
                            plugin.getLogger().info("✔ Premium licence verified.");
                        } else {
                            plugin.getLogger().warning("✘ Premium verification failed or unlicensed. Running FREE.");
                        }
                        if (callback != null) callback.run();
                    });
                });
    }

    private boolean requestVerification(String apiKey, String apiUser) {
        try {
            String jsonBody = String.format("{\"uuid\":\"%s\", \"api_key\":\"%s\"}",
                    escapeJson(apiUser), escapeJson(apiKey));

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(apiUrl))
                    .timeout(Duration.ofSeconds(8))
                    .header("Content-Type", "application/json")
                    .header("User-Agent", "UndeadPandemic-Plugin")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                    .build();

            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

            if (response.statusCode() == 200 && response.body() != null) {
                // Success needs status 200 and the exact substring "status":"ok" with no spaces;
                // any other body counts as unlicensed.
                return response.body().contains("\"status\":\"ok\"");
            }
            return false;
        } catch (Exception ex) {
            plugin.getLogger().severe("Licence verification error: " + ex.getMessage());
            return false;
        }
    }

    /** Escape backslashes and quotes so config values cannot break the JSON body. */
    private static String escapeJson(String value) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled; a"b
        // becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public boolean isLicensed() {
        return licensed;
    }

    public boolean isVerificationDone() {
        return verificationDone;
    }

    public void warnIfLocked(String feature) {
        // Until verifyAsync finishes, licensed is still false, so early calls log the warning too.
        if (!licensed) {
            plugin.getLogger().warning("The feature '" + feature + "' is locked. Upgrade to Premium to enable it!");
        }
    }
}
