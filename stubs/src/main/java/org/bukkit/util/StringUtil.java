// Stand-in for the Bukkit API's org.bukkit.util.StringUtil: tab-completion helpers.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {}

    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        // Nulls are not checked, unlike Bukkit, which throws IllegalArgumentException.
        for (String s : originals) if (startsWithIgnoreCase(s, token)) collection.add(s);
        return collection;
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return s.length() >= prefix.length() && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
