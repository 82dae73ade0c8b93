/*
 * Decides once, at construction, whether a world is listed under the plugin config's
 * disable_in_worlds key, and keeps the answer for later reads.
 */
package me.garsatra.undeadpandemic.utilities;

import java.util.ArrayList;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class BlacklistedWorld {
	
	private Boolean isBlacklisted;

	public BlacklistedWorld(String world) {	
		ArrayList<String> getDisabledWorlds = new ArrayList<String>(UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds"));

		ArrayList<String> disabledWorlds = new ArrayList<String>();
		
		for(String w : getDisabledWorlds) {
			// Each name is wrapped as CraftWorld{name=...}, so config entry world_nether becomes
			// CraftWorld{name=world_nether}, and the argument must match that form exactly, case
			// included.
			disabledWorlds.add("CraftWorld{name="+w+"}");
		}
		setIsBlacklisted(disabledWorlds.contains(world));
	}

	public Boolean getIsBlacklisted() {
		return isBlacklisted;
	}

	public void setIsBlacklisted(Boolean isBlacklisted) {
		this.isBlacklisted = isBlacklisted;
	}
}
