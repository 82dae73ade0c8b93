/*
 * Decides whether a player is protected from infection: either by holding the immune permission or
 * by being inside a grace window counted from a timestamp kept in the player's persistent data.
 * The timestamp is written the first time the player is checked, so the window starts at the first
 * check rather than at any join event.
 */
package me.garsatra.undeadpandemic.infection;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ImmunityTracker {
    private final UndeadPandemic plugin;
    private final NamespacedKey firstJoinKey;
    private final long immunityMillis;

    public ImmunityTracker(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.firstJoinKey = new NamespacedKey(plugin, "first_join_time");
        // The config value is in hours; the default 3 gives 3 × 60 × 60 × 1000 = 10,800,000 ms,
        // read once here, so a config reload does not change it.
        this.immunityMillis = plugin.getConfig().getLong("zombies.infection.immunity-duration", 3L) * 60L * 60L * 1000L;
    }

    public boolean isImmune(Player player) {
        // The permission is checked first, so permitted players never get a stored timestamp from
        // this call.
        if(player.hasPermission("undeadpandemic.immune")) return true;
        if(this.checkGracePeriod(player)) return true;
        return false;
    }

    // Records the first join time on first check; immune while within the configured hours.
    private boolean checkGracePeriod(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if(!pdc.has(this.firstJoinKey, PersistentDataType.LONG)) {
            pdc.set(this.firstJoinKey, PersistentDataType.LONG, System.currentTimeMillis());
            return true;
        }

        long joinTime = pdc.get(this.firstJoinKey, PersistentDataType.LONG);
        // A check exactly at the end of the window still counts as immune because of the <=
        // comparison.
        return System.currentTimeMillis() - joinTime <= this.immunityMillis;
    }

    public void noteImmunity(Player player, long duration) {
    }
}
