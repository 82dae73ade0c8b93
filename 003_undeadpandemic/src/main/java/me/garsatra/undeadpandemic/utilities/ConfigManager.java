/*
 * Loads the plugin's language file as YAML when the constructor runs, and serves message strings
 * from it keyed by enum constant. When the file is absent, no YAML is kept and every lookup yields
 * null.
 */
package me.garsatra.undeadpandemic.utilities;

import java.io.File;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigManager {
	
	Logger logger = UndeadPandemic.getPlugin().getLogger();
	
	private YamlConfiguration yamlConfiguration;
	
	public ConfigManager(Plugin plugin) {
		// Falls back to en when the config has no language key, giving languages/en.yml under the
		// data folder.
		String lang = "en";
		
		if(plugin.getConfig().contains("language")) {
			lang = plugin.getConfig().getString("language");
		}
		
		File file;
		
		try {
			file = new File(plugin.getDataFolder(), "languages/"+lang+".yml");
		} catch(Exception ex) {
			file = new File(plugin.getDataFolder(), "languages/en.yml");
		}
		
		// When no file exists, yamlConfiguration stays null, which getMessage checks before any
		// lookup.
		if(file.exists()) {
			yamlConfiguration = YamlConfiguration.loadConfiguration(file);
		} else {
			logger.warning("Could not load language files. Plugin will default to British English.");
		}
	}
	
	public String getMessage(ConfigMessage msg) {
		// No language file loaded: callers fall back to their built-in text
		if(yamlConfiguration == null) return null;
		// Keys are enum constant names lowercased, so a constant FOO_BAR is read from key foo_bar.
		return yamlConfiguration.getString(msg.name().toLowerCase());
	}
}
