/*
 * Turns some food from animals and fishing into renamed rotten flesh, but only in worlds that pass
 * the whitelist or blacklist check. When an eligible animal dies, each drop that matches its meat
 * type in the fixed animal-to-meat table may be replaced in the drop list. When an eligible fish
 * is caught, the catch is cancelled and the flesh goes into the player's inventory instead. Both
 * handlers use the same world filter and the same infected_animals config keys for the animal
 * list, chance and name. They also clamp the chance and build the item name in the same way.
 */
package me.garsatra.undeadpandemic.animals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class InfectedMeat implements Listener {

    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();
    ConfigManager lang = new ConfigManager(plugin);
    /**
     * Evaluated once when the listener is constructed, so later config changes do not reach this
     * instance; a missing infected_animals.enabled key counts as enabled.
     */
    boolean animalsEnabled = plugin.getConfig().contains("infected_animals.enabled", false) ? plugin.getConfig().getBoolean("infected_animals.enabled") : true;

    @EventHandler
    public void animalDeath(EntityDeathEvent e){

        // In whitelist mode the getIsBlacklisted flag marks a listed world and only listed worlds
        // pass; otherwise only unlisted worlds pass, so the same flag selects opposite sets.
        String currentWorld = e.getEntity().getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        if ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted())) {
            if (animalsEnabled) {
                EntityType animal = e.getEntityType();
                List<EntityType> validAnimalTypes = new ArrayList<>();

                // Maps each supported animal to the raw meat it drops; mooshrooms share beef with
                // cows and hoglins share porkchop with pigs.
                HashMap<EntityType, Material> foodItems = new HashMap<>();
                foodItems.put(EntityType.COW, Material.BEEF);
                foodItems.put(EntityType.PIG, Material.PORKCHOP);
                foodItems.put(EntityType.HOGLIN, Material.PORKCHOP);
                foodItems.put(EntityType.CHICKEN, Material.CHICKEN);
                foodItems.put(EntityType.SHEEP, Material.MUTTON);
                foodItems.put(EntityType.MUSHROOM_COW, Material.BEEF);
                foodItems.put(EntityType.RABBIT, Material.RABBIT);

                // COD and SALMON are skipped because they are handled by the fishing handler as
                // materials; any other name must match an EntityType constant exactly or valueOf
                // throws IllegalArgumentException.
                if (plugin.getConfig().contains("infected_animals.animals", false)) {
                    for (String t : plugin.getConfig().getStringList("infected_animals.animals")) {
                        if (!t.equals("COD") && !t.equals("SALMON")) {
                            validAnimalTypes.add(EntityType.valueOf(t));
                        }
                    }
                } else {
                    // Without a configured list, all seven animals in the meat table are eligible.
                    validAnimalTypes.add(EntityType.PIG);
                    validAnimalTypes.add(EntityType.COW);
                    validAnimalTypes.add(EntityType.CHICKEN);
                    validAnimalTypes.add(EntityType.SHEEP);
                    validAnimalTypes.add(EntityType.MUSHROOM_COW);
                    validAnimalTypes.add(EntityType.RABBIT);
                    validAnimalTypes.add(EntityType.HOGLIN);
                }
                if ( validAnimalTypes.contains(animal) ) {
                    // Position of the current stack in the drop list, advanced for every stack, so
                    // the replacement can target the matching slot.
                    int index = 0;

                    List<ItemStack> mobDrops = null;
                    // If reading the drops throws, an empty list is used and the loop does
                    // nothing.
                    try { mobDrops = e.getDrops();} catch (Exception ex) { mobDrops = new ArrayList<>(); }

                    for (ItemStack item : mobDrops) {
                        // Only the animal's own meat can be infected; every other drop stays as it
                        // is.
                        if (item.getType().equals(foodItems.get(animal))) {
                            double infectionChance = plugin.getConfig().contains("infected_animals.infection_chance", false) ? plugin.getConfig().getDouble("infected_animals.infection_chance") : 0.8;
                            Random random = new Random();
                            double getChance = random.nextDouble();

                            // The configured chance is clamped: 1.5 becomes 0.9 and 0.05 becomes
                            // 0.1, while exactly 1.0 is kept; with the default 0.8 and nextDouble
                            // in [0, 1), a roll of 0.79 infects and 0.8 does not.
                            if (infectionChance > 1.0) {
                                infectionChance = 0.9;
                            } else if (infectionChance < 0.1) {
                                infectionChance = 0.1;
                            }

                            if (getChance < infectionChance) {
                                // {mob} is replaced with the entity type's enum name, so a cow
                                // gives COW and the default name becomes &2Suspicious COW Flesh.
                                String rottenFleshName = plugin.getConfig().contains("infected_animals.name", false) ? plugin.getConfig().getString("infected_animals.name").replace("{mob}", animal.toString()) : "&2Suspicious " + animal.toString() + " Flesh";

                                ItemStack rottenFlesh = new ItemStack(Material.ROTTEN_FLESH);
                                ItemMeta itemMeta = rottenFlesh.getItemMeta();
                                // The & codes become colour codes, underscores become spaces, and
                                // capitalizeFully gives each word one leading capital, so
                                // MUSHROOM_COW shows as Mushroom Cow.
                                itemMeta.setDisplayName(WordUtils.capitalizeFully(ChatColor.translateAlternateColorCodes('&', rottenFleshName).replace("_", " "))); // Change item name
                                rottenFlesh.setItemMeta(itemMeta);

                                // The flesh is written into the slot where the meat stood, found
                                // by index.
                                e.getDrops().set(index, rottenFlesh);
                                e.getDrops().remove(item);
                            }
                        }
                        index++;
                    }
                }
            }
        }
    }

    @EventHandler
    public void fishing(PlayerFishEvent e) {
        Player player = e.getPlayer();
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        if ( (!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted()) ) {
            if (animalsEnabled) {
                // In the CAUGHT_FISH state the caught entity is the item on the hook, which the
                // cast below relies on.
                Entity caught = e.getCaught();

                // Only when a fish has been caught
                if (e.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
                    ItemStack caughtFish = ((Item) caught).getItemStack();
                    caughtFish.getItemMeta();
                    // Despite the name this list holds fish materials; only COD and SALMON entries
                    // from the shared animals list are taken, and other names are ignored here.
                    List<Material> validAnimalTypes = new ArrayList<>();
                    List<Material> foodItems = new ArrayList<>();
                    foodItems.add(Material.COD);
                    foodItems.add(Material.SALMON);

                    if (plugin.getConfig().contains("infected_animals.animals", false)) {
                        for (String t : plugin.getConfig().getStringList("infected_animals.animals")) {
                            if (t.equals("COD") || t.equals("SALMON")) {
                                validAnimalTypes.add(Material.valueOf(t));
                            }
                        }
                    } else {
                        validAnimalTypes.add(Material.SALMON);
                        validAnimalTypes.add(Material.COD);
                    }

                    // Any other catch, such as treasure, junk or other fish, passes through
                    // unchanged.
                    if (validAnimalTypes.contains(caughtFish.getType())) {
                        // Same default and clamping as the animal handler, so both handlers apply
                        // the same chance.
                        double infectionChance = plugin.getConfig().contains("infected_animals.infection_chance", false) ? plugin.getConfig().getDouble("infected_animals.infection_chance") : 0.8;
                        Random random = new Random();
                        double getChance = random.nextDouble();

                        if (infectionChance > 1.0) {
                            infectionChance = 0.9;
                        } else if (infectionChance < 0.1) {
                            infectionChance = 0.1;
                        }

                        if (getChance < infectionChance) {
                            // Here {mob} is the material name, COD or SALMON, which the
                            // capitalization step turns into Cod or Salmon.
                            String rottenFleshName = plugin.getConfig().contains("infected_animals.name", false) ? plugin.getConfig().getString("infected_animals.name").replace("{mob}", caughtFish.getType().toString()) : "&2Suspicious " + caughtFish.getType().toString() +  " Flesh";

                            ItemStack rottenFlesh = new ItemStack(Material.ROTTEN_FLESH);
                            ItemMeta itemMeta = rottenFlesh.getItemMeta();
                            itemMeta.setDisplayName(WordUtils.capitalizeFully(ChatColor.translateAlternateColorCodes('&', rottenFleshName).replace("_", " "))); // Change item name
                            rottenFlesh.setItemMeta(itemMeta);

                            // The rotten flesh is given straight to the inventory and the catch is
                            // cancelled, so the original fish is not delivered and none of the
                            // player's own fish is taken.
                            player.getInventory().addItem(rottenFlesh);
                            player.updateInventory();
                            player.swingMainHand();
                            e.setCancelled(true);
                        }
                    }
                }
            }
        }
    }
}
