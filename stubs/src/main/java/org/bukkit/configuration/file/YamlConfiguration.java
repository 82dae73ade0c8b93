// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration: a FileConfiguration read and written with SnakeYAML (block style).
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    @Override public YamlConfigurationOptions options() { return options; }

    @Override public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(options.indent());
        o.setWidth(Integer.MAX_VALUE);
        o.setAllowUnicode(true);
        Map<String, Object> data = toMap();
        if (options.copyDefaults() && getDefaults() != null) data = merge(getDefaults().toMap(), data);
        String body = data.isEmpty() ? "" : new Yaml(o).dump(data);
        StringBuilder h = new StringBuilder();
        if (!options.header().isEmpty()) for (String line : options.header().split("\n")) h.append("# ").append(line).append('\n');
        return h + (h.length() > 0 && !body.isEmpty() ? "\n" : "") + body;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> r = new LinkedHashMap<>(base);
        over.forEach((k, v) -> r.put(k, v instanceof Map && r.get(k) instanceof Map ? merge((Map<String, Object>) r.get(k), (Map<String, Object>) v) : v));
        return r;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object o;
        try {
            // SafeConstructor builds only plain YAML types, so objects saved with a "==" type key,
            // which Bukkit rebuilds as ConfigurationSerializable, load here as nested sections.
            o = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (o != null && !(o instanceof Map)) throw new InvalidConfigurationException("Top level is not a map.", null);
        map.clear();
        if (o != null) ((Map<?, ?>) o).forEach((k, v) -> set(String.valueOf(k), v));
    }

    // Keys with dots inside a loaded map would be split by set(); YAML keys rarely hold dots, so this is accepted.

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            if (file.exists()) c.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return c;
    }
}
