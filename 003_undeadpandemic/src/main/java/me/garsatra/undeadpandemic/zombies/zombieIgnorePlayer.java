/*
 * Runs when a zombie in a world not listed under disable_in_worlds picks a player as its target.
 * It checks whether that player wears a golden chestplate carrying the GutsID tag set to isGuts,
 * the mark zombieDropItems puts on its Zombie Guts drop. If so, it clears the target so the zombie
 * does not pursue that player. Golden chestplates without the tag leave targeting unchanged.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class zombieIgnorePlayer implements Listener {
    /**
     * The logger is fetched once, when the listener is built, so the plugin instance must already
     * be available at that time.
     */
    Logger logger = UndeadPandemic.getPlugin().getLogger();

    @EventHandler
    public void ignorePlayer(EntityTargetEvent e) {
        Entity mob = e.getEntity();
        Entity target = e.getTarget();

        // Disabled Worlds
        String currentWorld = mob.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            if ((mob instanceof Zombie) && (e.getTarget() instanceof Player)) {
                Player player = (Player) target;
                ItemStack targetChestPlate = player.getInventory().getChestplate();
                // The null check covers players with no chestplate; only golden ones go on to the
                // tag check.
                if (targetChestPlate != null && targetChestPlate.getType().equals(Material.GOLDEN_CHESTPLATE)) {
                    ItemMeta gutsMeta = null;
                    PersistentDataContainer gutsTag = null;
                    NamespacedKey gutsKey = null;
                    try {
                        gutsMeta = targetChestPlate.getItemMeta();
                        gutsTag = gutsMeta.getPersistentDataContainer();
                        gutsKey = new NamespacedKey(UndeadPandemic.getPlugin(), "GutsID");
                    } catch (Exception ex) {
                        logger.warning("[UndeadPandemic] Could not create instance of zombie guts.");
                    }

                    // The value is compared without regard to case, so isGuts in any casing counts
                    // as guts.
                    if (gutsTag.has(gutsKey, PersistentDataType.STRING) && gutsTag.get(gutsKey, PersistentDataType.STRING).equalsIgnoreCase("isGuts")) {
                        // Zombie keeps its primary target as the player wearing guts, setTarget(null) allows zombie to not target the player.
                        e.setTarget(null);
                    }
                }
            }
        }

    }
}
