/*
 * Reads the server's Bukkit version string once, when the class is first used, into static major,
 * minor and patch numbers, and compares against them. isBelow and isAtLeast use only major and
 * minor, while isAtLeast1205 also checks the patch. If parsing throws, major and minor are set to
 * 1 and 21.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.Bukkit;

public class ServerVersion {

    private static String versionName = null;
    private static int major = -1;
    private static int minor = -1;
    private static int patch = 0;

    static {
        // Runs once, when the class is first loaded, before any getter can be called.
        parseVersion();
    }

    private static void parseVersion() {
        try {
            // CraftBukkit → "1.21.1-R0.1-SNAPSHOT"
            String raw = Bukkit.getBukkitVersion().split("-")[0]; // "1.21.1"
            versionName = raw;

            String[] parts = raw.split("\\.");
            // A version with only one part leaves major and minor at -1, so isBelow(1, x) then
            // returns true.
            if (parts.length >= 2) {
                major = Integer.parseInt(parts[0]); // 1
                minor = Integer.parseInt(parts[1]); // 21
            }
            if (parts.length >= 3) {
                patch = Integer.parseInt(parts[2]); // 1
            }

        } catch (Exception ex) {
            Bukkit.getLogger().severe("[UndeadPandemic] Failed to parse server version! Defaulting to 1.21.0");
            major = 1;
            minor = 21;
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Compares major first, then minor, and ignores the patch. On 1.20.6, isBelow(1, 21) is true
     * and isBelow(1, 20) is false.
     */
    public static boolean isBelow(int maj, int min) {
        if (major < maj) return true;
        if (major > maj) return false;
        return minor < min;
    }

    public static boolean isAtLeast(int maj, int min) {
        return !isBelow(maj, min);
    }

    public static boolean isAtLeast1205() {
        // True for 1.20.5 and later 1.20 releases and for any minor above 20; a major other than 1
        // gives false.
        return major == 1 && minor >= 20 && (minor > 20 || patch >= 5);
    }

    private PotionTypeSetter potionSetter;

    private void initPotionSetter() {
        if (compareVersions(Bukkit.getServer().getBukkitVersion(), "1.20.2")) {
            potionSetter = new ModernPotionTypeSetter();
        } else {
            potionSetter = new LegacyPotionTypeSetter();
        }
    }

    private boolean compareVersions(String versionA, String versionB) {
        return versionA.compareTo(versionB) >= 0;
    }
}
