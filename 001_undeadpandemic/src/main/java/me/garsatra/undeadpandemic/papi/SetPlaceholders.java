/*
 * Exposes the main plugin instance and its player data configuration through two static accessors
 * that delegate to UndeadPandemic.
 */
package me.garsatra.undeadpandemic.papi;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class SetPlaceholders implements Listener{

	public static Plugin plugin(){
		return UndeadPandemic.getPlugin();
	}
	public static YamlConfiguration getPlayerData(){
		return UndeadPandemic.getPlayerData();
	}
}
