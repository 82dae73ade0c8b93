/*
 * Builds zombie types from each subsection of the plugin config's "zombies.types" section, keyed
 * by subsection name, and serves lookups from that map; calling load again replaces all earlier
 * types.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.ConfigurationSection;

public class ZombieRegistry {

    private final Map<String, ZombieType> registeredTypes = new HashMap<>();

    public void load(UndeadPandemic plugin) {
        // Clearing first makes a reload drop types that were removed from the config.
        registeredTypes.clear();

        ConfigurationSection section = plugin.getConfig()
                .getConfigurationSection("zombies.types");

        if (section == null) return;

        for (String key : section.getKeys(false)) {
            ConfigurationSection typeSection = section.getConfigurationSection(key);
            // Keys holding plain values rather than subsections are skipped.
            if (typeSection != null) {
                registeredTypes.put(key, new ZombieType(key, typeSection));
            }
        }
    }

    /**
     * If no "default" type is configured, unknown keys return null.
     */
    public ZombieType getType(String key) {
        // Unknown keys fall back to the "default" type
        return registeredTypes.getOrDefault(key, registeredTypes.get("default"));
    }

    public Set<String> getTypeKeys() {
        // Returns the live key view, so it reflects later loads.
        return registeredTypes.keySet();
    }
}
