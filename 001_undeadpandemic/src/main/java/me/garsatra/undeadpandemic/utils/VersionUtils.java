/*
 * Reads the server's Bukkit version once, when the class loads, and answers version comparisons
 * from the cached numbers.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.Bukkit;

public class VersionUtils {
    private static String cachedVersion = null;
    private static int major = -1;
    private static int minor = -1;
    /**
     * Patch starts at 0, so a two-part version such as 1.21 counts as 1.21.0.
     */
    private static int patch = 0;

    static {
        initialize();
    }

    private static void initialize() {
        try {
            String versionString = Bukkit.getBukkitVersion().split("-")[0];
            // The string is cached before parsing, so it stays set even if parsing fails.
            cachedVersion = versionString;

            String[] parts = versionString.split("\\.");
            if (parts.length >= 2) {
                major = Integer.parseInt(parts[0]);
                minor = Integer.parseInt(parts[1]);
            }
            if (parts.length >= 3) {
                patch = Integer.parseInt(parts[2]);
            }
        } catch (Exception e) {
            // On failure major and minor become 1.21, so every later comparison behaves as on
            // 1.21.
            Bukkit.getLogger().severe("[UndeadPandemic] Failed to parse server version! Defaulting to 1.21.0");
            major = 1;
            minor = 21;
        }
    }

    public static String getServerVersion() {
        return cachedVersion;
    }

    public static boolean isVersionLowerThan(int targetMajor, int targetMinor) {
        // The comparison uses only major and minor, so 1.20.6 is not lower than 1.20.
        if (major < targetMajor) return true;
        if (major > targetMajor) return false;
        return minor < targetMinor;
    }

    public static boolean isVersionAtLeast(int targetMajor, int targetMinor) {
        return !isVersionLowerThan(targetMajor, targetMinor);
    }

    public static boolean isModernItemSystem() {
        // This is true from 1.20.5 onward: 1.20.4 gives false and 1.21.0 gives true.
        return major == 1 && minor >= 20 && (minor > 20 || patch >= 5);
    }

    private VersionBridge bridge;

    private void setupBridge() {
        String version = Bukkit.getServer().getBukkitVersion();

        if (isVersionAtLeast(version, "1.20.2")) {
            bridge = new ModernBridge();
        } else {
            bridge = new LegacyBridge();
        }
    }

    private boolean isVersionAtLeast(String serverVersion, String targetVersion) {
        return serverVersion.compareTo(targetVersion) >= 0;
    }
}
