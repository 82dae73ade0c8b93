/*
 * Adds a renamed, flagged raw-meat drop to the deaths of configured animals. Each death passes, in
 * order, the animal check, the animal-drops section's enabled flag, the premium flag and the
 * animals list. Only then does the drop chance decide whether getDropMaterial and
 * createTaintedDrop build the item.
 */
package me.garsatra.undeadpandemic.mobs;

import java.util.Random;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class AnimalDropListener implements Listener {
    private final UndeadPandemic plugin;
    private final Random random = new Random();
    /**
     * Read once when the listener is built, so a later change in premium status has no effect on
     * this instance.
     */
    private final boolean dropsEnabled;
    private final NamespacedKey taintedMeatKey;

    public AnimalDropListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.dropsEnabled = UndeadPandemic.getInstance().getLicenseChecker().isPremium();
        this.taintedMeatKey = new NamespacedKey(plugin, "is_tainted_meat");
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Animals)) return;
        
        ConfigurationSection dropSection = plugin.getConfig().getConfigurationSection("animal-drops");
        if (dropSection == null || !dropSection.getBoolean("enabled", true)) return;
        
        // Require premium features to be enabled
        if (!dropsEnabled) return;
        
        // Only animals listed in the config drop tainted meat
        double dropChance = dropSection.getDouble("drop-chance", 0.75);
        // Entity types are matched by their enum name, such as COW, so the config list must use
        // those upper-case names.
        if (!dropSection.getStringList("animals").contains(event.getEntity().getType().toString())) return;
        
        // Apply drop chance
        if (random.nextDouble() <= dropChance) {
            // Reached when nextDouble is at most drop-chance, about three deaths in four at the
            // default 0.75. Listed animals other than the five mapped in getDropMaterial get null
            // and drop nothing.
            Material dropMaterial = getDropMaterial(event.getEntity().getType());
            if (dropMaterial == null) return;
            
            event.getDrops().add(createTaintedDrop(dropMaterial, event.getEntity().getType().toString()));
        }
    }

    private Material getDropMaterial(EntityType type) {
        switch (type) {
            case COW: return Material.BEEF;
            case PIG: return Material.PORKCHOP;
            case SHEEP: return Material.MUTTON;
            case CHICKEN: return Material.CHICKEN;
            case RABBIT: return Material.RABBIT;
            default: return null;
        }
    }

    private ItemStack createTaintedDrop(Material material, String animalType) {
        ItemStack drop = new ItemStack(material);
        ItemMeta meta = drop.getItemMeta();
        if (meta != null) {
            // Capitalize animal name
            String animalName = animalType.charAt(0) + animalType.substring(1).toLowerCase();
            
            // animalName keeps the first letter and lowercases the rest, so COW becomes Cow and
            // the item shows as Tainted Cow.
            meta.setDisplayName(ChatColor.DARK_RED + "Tainted " + animalName);
            meta.getPersistentDataContainer().set(taintedMeatKey, PersistentDataType.BYTE, (byte) 1);
            meta.setCustomModelData(plugin.getConfig().getInt("animal-drops.custom-model-data", 12345));
            drop.setItemMeta(meta);
        }
        return drop;
    }
}
