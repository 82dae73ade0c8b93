/*
 * Registry of ZombieType objects built from the zombies.types section. loadTypes clears and
 * rebuilds it, so it must be called again after the config changes. Keys whose value is not a
 * section are skipped.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.ConfigurationSection;

public class ZombieTypes {
    private final Map<String, ZombieType> types = new HashMap<>();

    public void loadTypes(UndeadPandemic plugin) {
        types.clear();
        ConfigurationSection typesConfig = plugin.getConfig().getConfigurationSection("zombies.types");
        if (typesConfig == null) return;

        for (String type : typesConfig.getKeys(false)) {
            ConfigurationSection typeConfig = typesConfig.getConfigurationSection(type);
            if (typeConfig != null) {
                types.put(type, new ZombieType(type, typeConfig));
            }
        }
    }

    public ZombieType getType(String typeId) {
        // An unknown id falls back to the default entry, or to null when no default type is
        // loaded.
        return types.getOrDefault(typeId, types.get("default"));
    }

    public Set<String> getTypeNames() {
        // Returns the map's live key view, so it reflects later loads.
        return types.keySet();
    }
}
