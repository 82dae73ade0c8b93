/*
 * Rebuilds the drops of every dying zombie. It clears the vanilla list, may add a guts item by
 * chance, then adds the zombie's equipment and items built from each map in the zombies.drops
 * list. Each list entry is rolled on its own against its weight. A parse error in one entry is
 * logged and only that entry is skipped. The guts roll happens even when zombies.drops is missing,
 * but equipment and list drops need the list to exist.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.items.ZombieGutsItem;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ZombieDropListener implements Listener {
    private final FileConfiguration config;
    private final ZombieGutsItem gutsItem;
    private final boolean gutsEnabled;
    private final Logger logger;
    private final Random random = new Random();

    public ZombieDropListener(UndeadPandemic plugin) {
        this.config = plugin.getConfig();
        this.gutsItem = new ZombieGutsItem(plugin);
        // The premium flag is read once at construction.
        this.gutsEnabled = plugin.getLicenseChecker().isPremium();
        this.logger = plugin.getLogger();
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie)) return;

        // Clearing first removes vanilla drops such as rotten flesh before the custom ones are
        // added.
        event.getDrops().clear();
        Zombie zombie = event.getEntity() instanceof Zombie ? (Zombie) event.getEntity() : null;
        List<?> dropList = config.getList("zombies.drops");

        if (config.getBoolean("zombies.guts.enabled", false)) {
            // Guts need both the config switch and premium. nextDouble is in [0, 1), so a weight
            // of 0.1 succeeds about one time in ten. This weight is not clamped, so any value of 1
            // or more always drops.
            if (gutsEnabled && random.nextDouble() <= config.getDouble("zombies.guts.weight", 0.1)) {
                event.getDrops().add(gutsItem.createItem());
            }
        }

        if (dropList == null) return;

        addEquipmentDrops(zombie, event);

        for (Object dropObj : dropList) {
            if (dropObj instanceof Map<?, ?> dropData) {
                try {
                    double weight = 1.0;
                    if (dropData.get("weight") != null) {
                        // Weights are clamped to [0, 1], so "1.5" becomes 1 and "-0.2" becomes 0.
                        // A weight of 0 passes only when nextDouble returns exactly 0.0.
                        weight = Math.max(0, Math.min(1, Double.parseDouble(dropData.get("weight").toString())));
                    }

                    if (random.nextDouble() <= weight) {
                        // The type is uppercased and defaults to ROTTEN_FLESH. An unmatched name
                        // logs a warning and skips the entry.
                        String typeName = dropData.get("type") != null ? dropData.get("type").toString().toUpperCase() : "ROTTEN_FLESH";
                        Material dropType = Material.matchMaterial(typeName);
                        if (dropType == null) {
                            logger.warning("Invalid material type in drop: " + typeName);
                            continue;
                        }

                        // The "Rotten Flesh" default name is used even when the type is another
                        // material. Colour codes are not translated here.
                        String dropName = dropData.get("name") != null ? dropData.get("name").toString() : "Rotten Flesh";

                        List<String> dropLore = null;
                        Object loreObject = dropData.get("lore");
                        if (loreObject instanceof List<?>) {
                            List<?> loreList = (List<?>) loreObject;
                            // Non-string lore entries are dropped. The resulting list cannot be
                            // modified.
                            dropLore = loreList.stream()
                                    .filter(entry -> entry instanceof String)
                                    .map(Object::toString)
                                    .toList();
                        }

                        // Handle quantity and random amount
                        int quantity;
                        boolean giveRandomAmount = dropData.get("giveRandomAmount") != null &&
                                Boolean.parseBoolean(dropData.get("giveRandomAmount").toString());

                        if (giveRandomAmount) {
                            int min = dropData.get("randomMin") != null
                                    ? Math.max(0, Integer.parseInt(dropData.get("randomMin").toString()))
                                    : 0;
                            int max = dropData.get("randomMax") != null
                                    ? Math.max(0, Integer.parseInt(dropData.get("randomMax").toString()))
                                    : min;

                            if (max < min) max = min;
                            // Both bounds are inclusive. With min 2 and max 5, nextInt(4) gives 0
                            // to 3, so the quantity is 2 to 5. Negative bounds become 0, and a
                            // missing randomMax gives exactly min.
                            quantity = min + random.nextInt((max - min) + 1);
                        } else {
                            quantity = dropData.get("quantity") != null
                                    ? Math.max(0, Integer.parseInt(dropData.get("quantity").toString()))
                                    : 1;
                        }

                        // A zero quantity, from config or from the roll, adds nothing for this
                        // entry.
                        if (quantity == 0) continue;

                        // Entries without custom-model-data still get 12345 set on their item.
                        int customModelData = dropData.get("custom-model-data") != null
                                ? Integer.parseInt(dropData.get("custom-model-data").toString())
                                : 12345;

                        ItemStack item = new ItemStack(dropType, quantity);
                        ItemMeta meta = item.getItemMeta();
                        if (meta != null) {
                            meta.setDisplayName(dropName);
                            if (dropLore != null) meta.setLore(dropLore);
                            meta.setCustomModelData(customModelData);
                            item.setItemMeta(meta);
                        }
                        event.getDrops().add(item);
                    }
                } catch (Exception e) {
                    logger.warning("Failed to process zombie drop: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Equipment is added whatever its drop chance, so gear that CustomZombie marked with zero
     * chance still drops here. Six slots are read, and null ones are skipped.
     */
    private void addEquipmentDrops(Zombie zombie, EntityDeathEvent event) {
        if (zombie.getEquipment() == null) return;
        
        ItemStack[] equipment = {
            zombie.getEquipment().getHelmet(),
            zombie.getEquipment().getChestplate(),
            zombie.getEquipment().getLeggings(),
            zombie.getEquipment().getBoots(),
            zombie.getEquipment().getItemInMainHand(),
            zombie.getEquipment().getItemInOffHand()
        };
        
        for (ItemStack item : equipment) {
            if (item != null) {
                event.getDrops().add(item);
            }
        }
    }
}
