/*
 * Builds a custom item from one config section and, when a "recipe" subsection exists, registers a
 * shaped crafting recipe that yields it. The material is resolved first, and a missing, unknown or
 * air material aborts with a warning. The item's persistent data is tagged with the raw item name
 * under "custom_id", then its name, lore and model data are taken from config. Any recipe already
 * registered under the name-derived key is removed before the new one is added.
 */
package me.garsatra.undeadpandemic.recipes;

import java.util.List;
import java.util.stream.Collectors;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class RecipeManager {

    private final UndeadPandemic plugin;

    public RecipeManager(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    public void loadCustomRecipe(String itemName, ConfigurationSection section) {
        if (section == null) return;

        // The "AIR" default sends a missing material into the warning branch below.
        String matName = section.getString("material", "AIR");
        Material resultMat = Material.matchMaterial(matName);

        if (resultMat == null || resultMat == Material.AIR) {
            plugin.getLogger().warning("Could not load item '" + itemName + "': Invalid material '" + matName + "'");
            return;
        }

        // 1. Create the result ItemStack
        ItemStack resultItem = new ItemStack(resultMat);
        ItemMeta meta = resultItem.getItemMeta();

        if (meta != null) {
            // 2. Stamp the Persistent Data
            NamespacedKey itemKey = new NamespacedKey(plugin, "custom_id");
            // The raw itemName is stored, not the colored display name.
            meta.getPersistentDataContainer().set(itemKey, PersistentDataType.STRING, itemName);

            // 3. Apply Visuals from Config
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', section.getString("name", itemName)));

            List<String> lore = section.getStringList("lore");
            if (!lore.isEmpty()) {
                meta.setLore(lore.stream().map(line -> ChatColor.translateAlternateColorCodes('&', line))
                        .collect(Collectors.toList()));
            }

            // Zero means "unset", so a configured value of 0 is never applied.
            int cmd = section.getInt("custom-model-data", 0);
            if (cmd != 0) meta.setCustomModelData(cmd);

            resultItem.setItemMeta(meta);
        }

        // 4. Load the Crafting Logic
        ConfigurationSection recipeSection = section.getConfigurationSection("recipe");
        // Without a recipe section the item is built but never used or registered.
        if (recipeSection == null) return;

        // Only spaces are replaced, e.g. "Infected Sword" becomes "infected_sword".
        NamespacedKey key = new NamespacedKey(plugin, itemName.toLowerCase().replace(" ", "_"));

        // Remove old recipe instance if it exists
        if (Bukkit.getRecipe(key) != null) {
            // Removing first lets a reload re-add a recipe under the same key.
            Bukkit.removeRecipe(key);
        }

        ShapedRecipe recipe = new ShapedRecipe(key, resultItem);

        // Setup Shape
        List<String> shapeList = recipeSection.getStringList("shape");
        // The old recipe is already gone here, so an empty shape leaves the item with no recipe at
        // all.
        if (shapeList.isEmpty()) return;
        recipe.shape(shapeList.toArray(new String[0]));

        // Setup Ingredients
        ConfigurationSection ingredients = recipeSection.getConfigurationSection("ingredients");
        if (ingredients != null) {
            for (String keyChar : ingredients.getKeys(false)) {
                Material ingredientMat = Material.matchMaterial(ingredients.getString(keyChar));
                if (ingredientMat != null) {
                    // Only the first character of each key counts, and unknown ingredient
                    // materials are skipped silently.
                    recipe.setIngredient(keyChar.charAt(0), ingredientMat);
                }
            }
        }

        // 5. Register with Bukkit
        Bukkit.addRecipe(recipe);
    }
}
