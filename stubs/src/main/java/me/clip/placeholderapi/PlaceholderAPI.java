// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: fills %identifier_params% from registered expansions.
package me.clip.placeholderapi;

import java.util.*;
import java.util.regex.*;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new LinkedHashMap<>();
    private static final Pattern P = Pattern.compile("%([^%_]+)_([^%]+)%");
    private PlaceholderAPI() {}

    public static synchronized boolean registerExpansion(PlaceholderExpansion e) {
        String id = e.getIdentifier().toLowerCase(Locale.ROOT);
        if (EXPANSIONS.containsKey(id)) return false;
        EXPANSIONS.put(id, e);
        return true;
    }
    public static synchronized boolean isRegistered(String id) { return EXPANSIONS.containsKey(id.toLowerCase(Locale.ROOT)); }
    /** Stand-in: forgets every expansion (for a fresh server in tests). */
    public static synchronized void clear() { EXPANSIONS.clear(); }

    /** Unknown placeholders, and ones the expansion answers with null, stay as written. */
    public static String setPlaceholders(Player player, String text) {
        if (text == null) return null;
        Matcher m = P.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e;
            synchronized (PlaceholderAPI.class) { e = EXPANSIONS.get(m.group(1).toLowerCase(Locale.ROOT)); }
            String v = e == null ? null : e.onPlaceholderRequest(player, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static List<String> setPlaceholders(Player player, List<String> lines) {
        List<String> r = new ArrayList<>();
        for (String s : lines) r.add(setPlaceholders(player, s));
        return r;
    }
}
