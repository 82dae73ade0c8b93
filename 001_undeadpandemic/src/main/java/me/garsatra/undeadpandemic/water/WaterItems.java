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

public class WaterItems {

    private final UndeadPandemic plugin;
    private final FileConfiguration config;
    public static final String WATER_TYPE_KEY = "water_type"; // For internal tagging

    public WaterItems(Plugin plugin) {
        this.plugin = (UndeadPandemic) plugin;
        this.config = plugin.getConfig();
    }

    /**
     * @return A dirty water bucket item.
     */
    public ItemStack dirtyWaterBucket() {
        // We use the generic createWaterItem and pass the material from the config
        String matString = config.getString("water.dirty_bucket.material", "WATER_BUCKET");
        Material material = Material.matchMaterial(matString);
        if (material == null) material = Material.WATER_BUCKET;

        // Tagged "DIRTY" in persistent data so the item can later be told apart from vanilla
        // water.
        return createWaterItem(material, "dirty_bucket", "DIRTY");
    }

    /**
     * @return A dirty water bottle item.
     */
    public ItemStack dirtyWaterBottle() {
        // Dirty bottles default to the POISON potion type
        return createPotionItem("dirty_water_bottle", "DIRTY", PotionType.POISON);
    }

    /**
     * @return A clean water bottle item.
     */
    public ItemStack cleanWaterBottle() {
        return createPotionItem("clean_water_bottle", "CLEAN", PotionType.WATER);
    }

    /**
     * Helper to create a generic water item (Bucket)
     */
    private ItemStack createWaterItem(Material material, String configPath, String typeTag) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            String path = "water." + configPath + ".";

            meta.setDisplayName(format(config.getString(path + "name", "&7Water Item")));
            meta.setLore(getLore(path + "lore"));

            // Custom model data from config; 0 means none
            int cmd = config.getInt(path + "custom_model_data", 0);
            // Zero is treated as unset, so custom model data 0 cannot be applied.
            if (cmd != 0) {
                meta.setCustomModelData(cmd);
            }

            // Key is namespaced by the plugin; renaming WATER_TYPE_KEY makes existing items
            // unreadable.
            meta.getPersistentDataContainer().set(
                    new NamespacedKey(plugin, WATER_TYPE_KEY),
                    PersistentDataType.STRING,
                    typeTag
            );

            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Helper to create a Potion based item (Bottles)
     */
    private ItemStack createPotionItem(String configPath, String typeTag, PotionType defaultType) {
        String path = "water." + configPath + ".";

        // Reads material from config first, then create the base ItemStack
        Material material = Material.valueOf(config.getString(path + "material", "POTION"));
        ItemStack item = createWaterItem(material, configPath, typeTag);

        ItemMeta meta = item.getItemMeta();
        // The potion type is set only if the configured material gives potion meta; other
        // materials keep the display name, lore and tag alone.
        if (meta instanceof PotionMeta) {
            PotionMeta potionMeta = (PotionMeta) meta;

            // Allow overriding the potion type in config (e.g., "POISON" or "WATER")
            String typeStr = config.getString(path + "potion_type", defaultType.name());
            // Like the material, an unknown potion type name throws IllegalArgumentException.
            PotionType type = PotionType.valueOf(typeStr);

            potionMeta.setBasePotionType(type);
            item.setItemMeta(potionMeta);
        }
        return item;
    }

    private String format(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    private List<String> getLore(String path) {
        List<String> lore = config.getStringList(path);
        // An empty or missing lore list gives an immutable empty list.
        if (lore.isEmpty()) return Collections.emptyList();
        return lore.stream()
                .map(this::format)
                .collect(Collectors.toList());
    }
}
