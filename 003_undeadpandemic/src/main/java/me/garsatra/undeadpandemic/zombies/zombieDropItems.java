/*
 * Runs when a zombie dies in a world not listed under disable_in_worlds and zombie_guts.enabled is
 * true. It rolls a configured chance to add a golden chestplate named Zombie Guts to the drops.
 * The item carries a random use time in its lore and localized name. It also carries a GutsID
 * persistent tag set to isGuts, which zombieIgnorePlayer checks to stop zombies from targeting the
 * wearer.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class zombieDropItems implements Listener {
    @EventHandler
    public void onZombieDeath(EntityDeathEvent e) {
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        LivingEntity zombie = e.getEntity();

        // Disabled Worlds
        String currentWorld = zombie.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            // Zombie guts
            Boolean enableGuts = false;
            if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.enabled",false)) {
                enableGuts = UndeadPandemic.getPlugin().getConfig().getBoolean("zombie_guts.enabled");
            }
            if (enableGuts && (zombie instanceof Zombie)) {
                // Each timer bound, in seconds, keeps its default of 5 or 120 when its key is
                // missing.
                int minTimer = 5;
                int maxTimer = 120;
                if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.timer.min", false)) {
                    minTimer = UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.timer.min");
                }
                if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.timer.max", false)) {
                    maxTimer = UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.timer.max");
                }
                // chancer is uniform over 1 to 100, and the item drops when it reaches chance; a
                // configured 3 gives chance 97, so the four rolls 97 to 100 succeed.
                int chancer = new Random().nextInt(100) + 1;
                int chance = 97;
                if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.chance",false)) {
                    if (UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.chance") <= 100 && UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.chance") >= 1) {
                        chance = 100-UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.chance");
                    } else {
                        chance = 97;
                    }
                }

                if (chancer>=chance) {
                    ItemStack zombieGuts = new ItemStack(Material.GOLDEN_CHESTPLATE,1);
                    ArrayList<String> newLore = new ArrayList<>();
                    newLore.add(ChatColor.RED+"A gross disguise.");
                    newLore.add("");
                    // The time is uniform over minTimer to maxTimer inclusive, e.g. the defaults
                    // give nextInt(116)+5, so 5 to 120 seconds.
                    int counter = new Random().nextInt(maxTimer-minTimer+1)+minTimer;
                    String timer = String.valueOf(counter);
                    newLore.add("Use Left: " + timer + " seconds.");

                    ItemMeta gutsMeta = null;
                    try {
                        gutsMeta = zombieGuts.getItemMeta();
                        // The time is kept as text of the form Timer:N;taskID:null, which any code
                        // reading the item must parse from the localized name.
                        gutsMeta.setLocalizedName("Timer:"+timer+";taskID:null");
                        gutsMeta.setDisplayName("Zombie Guts");
                        gutsMeta.setLore(newLore);
                    } catch (Exception ex) {
                        logger.warning("Could not change zombie guts data.");
                    }

                    PersistentDataContainer gutsTag = null;
                    NamespacedKey gutsKey = null;
                    try {
                        gutsTag = gutsMeta.getPersistentDataContainer();
                        gutsKey = new NamespacedKey(UndeadPandemic.getPlugin(), "GutsID");
                        // zombieIgnorePlayer checks this same plugin key and value, so both files
                        // must change together.
                        gutsTag.set(gutsKey, PersistentDataType.STRING, "isGuts");
                        // The name, lore and tag reach the item only if the tag reads back;
                        // otherwise a plain golden chestplate drops.
                        if (gutsTag.has(gutsKey, PersistentDataType.STRING)) {
                            zombieGuts.setItemMeta(gutsMeta);
                        } else {
                            logger.warning("Could not save zombie guts data.");
                        }
                    } catch (Exception ex) {
                        logger.warning("Could not create zombie guts.");
                    }

                    // Each step has its own catch, so a failure is logged and the later steps
                    // still run.
                    try {
                        e.getDrops().add(zombieGuts);
                    } catch (Exception ex) {
                        logger.warning("Could not drop zombie guts.");
                    }
                }
            }
        }
    }
}
