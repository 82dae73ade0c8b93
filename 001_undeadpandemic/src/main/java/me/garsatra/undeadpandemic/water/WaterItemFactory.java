/*
 * Builds the water items that the water listeners hand out. Each one is styled from the config
 * section water.<key> (name, lore and custom model data, plus material and potion type for
 * bottles). Each is tagged in its persistent data with a water_type string of DIRTY or CLEAN. The
 * public create methods pass a key and a tag to createItem, and the bottle variants go through
 * createPotion, which sets the base potion type afterwards.
 */
package me.garsatra.undeadpandemic.water;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionType;

public class WaterItemFactory {

    private final UndeadPandemic plugin;
    private final FileConfiguration config;
    /**
     * Key name under the plugin's namespace; WaterPurificationListener repeats the same literal
     * when reading the tag, so both must change together.
     */
    public static final String TYPE_KEY = "water_type";

    public WaterItemFactory(Plugin plugin) {
        this.plugin = (UndeadPandemic) plugin;
        this.config = plugin.getConfig();
    }

    public ItemStack createDirtyBucket() {
        Material m = Material.matchMaterial(
                config.getString("water.dirty_bucket.material", "WATER_BUCKET"));
        // An unknown or misspelled material name falls back to a water bucket instead of failing.
        if (m == null) m = Material.WATER_BUCKET;

        return createItem(m, "dirty_bucket", "DIRTY");
    }

    public ItemStack createDirtyBottle() {
        return createPotion("dirty_water_bottle", "DIRTY", PotionType.POISON);
    }

    public ItemStack createCleanBottle() {
        return createPotion("clean_water_bottle", "CLEAN", PotionType.WATER);
    }

    private ItemStack createItem(Material material, String key, String type) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Items without meta are returned bare, with no name, lore or type tag.
        if (meta == null) return item;

        String basekey = "water." + key + ".";

        meta.setDisplayName(colorize(config.getString(basekey + "name", "&7Water Item")));
        meta.setLore(loadLore(basekey + "lore"));

        // Zero is the default and means no custom model data is set at all.
        int cmd = config.getInt(basekey + "custom_model_data", 0);
        if (cmd != 0) meta.setCustomModelData(cmd);

        meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, TYPE_KEY),
                PersistentDataType.STRING,
                type
        );

        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createPotion(String key, String type, PotionType defaultPotion) {
        String basekey = "water." + key + ".";

        // An unknown material name here reaches Material.valueOf, which throws
        // IllegalArgumentException; the same holds for the potion type read below.
        Material mat = Material.valueOf(config.getString(basekey + "material", "POTION"));
        ItemStack item = createItem(mat, key, type);

        // The potion type is applied only when the configured material has potion meta; otherwise
        // the item keeps its name, lore and tag without one.
        if (item.getItemMeta() instanceof PotionMeta meta) {
            PotionType pot = PotionType.valueOf(config.getString(basekey + "potion_type", defaultPotion.name()));
            meta.setBasePotionType(pot);
            item.setItemMeta(meta);
        }
        return item;
    }

    private String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    private List<String> loadLore(String path) {
        List<String> lore = config.getStringList(path);
        if (lore.isEmpty()) return Collections.emptyList();
        return lore.stream().map(this::colorize).collect(Collectors.toList());
    }
}
