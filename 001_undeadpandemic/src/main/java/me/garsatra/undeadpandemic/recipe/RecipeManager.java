/*
 * Turns item definitions into tagged custom items and registers shaped crafting recipes for them.
 * registerItems walks the items section of the plugin's main config. Each item takes its recipe
 * from recipes/<recipe-file> when that file exists, otherwise from its inline recipe section, and
 * both routes end in createItemStack and registerShapedRecipe. After that, every other .yml file
 * in the recipes folder is registered on its own, with its item-name as the id. The set of files
 * already used links the two passes, so it is cleared at the start and filled before the folder
 * scan runs.
 */
package me.garsatra.undeadpandemic.recipe;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class RecipeManager {

    private final UndeadPandemic plugin;
    /**
     * Key under which every built item stores its config id as a string in its persistent data, so
     * the item carries that id apart from its material and name.
     */
    private final NamespacedKey  customIdKey;
    /** Recipe files already registered through a config item's recipe-file. */
    private final Set<File> usedRecipeFiles = new HashSet<>();

    public RecipeManager(UndeadPandemic plugin) {
        this.plugin      = plugin;
        this.customIdKey = new NamespacedKey(plugin, "custom_id");
    }

    /**
     * Main entry point.
     * Registers all items and standalone recipe files.
     */
    public void registerItems() {
        // Cleared on every call so that a file no item points to after a reload is picked up again
        // by the standalone scan.
        usedRecipeFiles.clear();
        ConfigurationSection items = plugin.getConfig().getConfigurationSection("items");
        if (items != null) {
            // Only top-level keys are read, and each one is taken as an item id; for example,
            // items.medkit gives the id "medkit".
            for (String itemId : items.getKeys(false)) {
                // Skip the force-override and blacklist sections
                if (itemId.equals("force-vanilla-override") || itemId.equals("crafting-blacklist")) continue;
                ConfigurationSection section = items.getConfigurationSection(itemId);
                // Only register entries that are sections
                if (section == null) continue;
                registerItem(itemId, section);
            }
        }
        // Register standalone recipe files
        registerStandaloneRecipes();
        }

        /**
         * Register a single item and its recipe.
         * Checks for a standalone recipe file first — if found uses it,
         * otherwise falls back to the recipe defined in config.yml.
         */
        public void registerItem(String itemId, ConfigurationSection section) {
            // Guards direct callers of this public method, since registerItems already skips null
            // sections.
            if (section == null) return;

            // Try standalone recipe file first
            String recipeFileName = section.getString("recipe-file");
            if (recipeFileName != null && !recipeFileName.isBlank()) {
                // The name is resolved inside the recipes folder; for example, recipe-file
                // "bandage.yml" points to <data folder>/recipes/bandage.yml.
                File recipeFile = new File(plugin.getDataFolder(), "recipes" + "/" + recipeFileName);
                if (recipeFile.exists()) {
                    // Recorded before loading, so the later folder scan skips this file even if it
                    // has no recipe section and nothing gets registered from it.
                    usedRecipeFiles.add(recipeFile);
                    FileConfiguration recipeConfig = YamlConfiguration.loadConfiguration(recipeFile);
                    // The item's own config section is passed as the fallback, so fields the file
                    // leaves out still come from config.yml.
                    registerRecipeFile(itemId, section, recipeConfig);
                    return;
                } else {
                    plugin.getLogger().warning("Recipe file '" + recipeFileName
                            + "' for item '" + itemId + "' not found — falling back to config.yml recipe.");
                }
            }

            // Fall back to recipe defined directly in config.yml
            ConfigurationSection recipeSection = section.getConfigurationSection("recipe");
            if (recipeSection == null) {
                plugin.getLogger().info("No recipe defined for item '" + itemId + "' — skipping.");
                return;
            }

            // A null result means the material was missing or unusable, and createItemStack has
            // already logged the warning.
            ItemStack result = buildItemStack(itemId, section);
            if (result == null) return;

            registerShapedRecipe(itemId, result, recipeSection);
        }

        /**
         * Scan the recipes/ folder for standalone recipe files
         * whose recipe is not registered yet.
         */
        private void registerStandaloneRecipes() {
            File recipesFolder = new File(plugin.getDataFolder(), "recipes");
            // A missing folder is created and the scan ends, because a new folder holds no files.
            if (!recipesFolder.exists()) {
                recipesFolder.mkdirs();
                return;
            }

            File[] recipeFiles = recipesFolder.listFiles((dir, name) -> name.endsWith(".yml"));
            // listFiles returns null when the path is not a readable directory.
            if (recipeFiles == null) return;

            for (File recipeFile : recipeFiles) {
                // A file a config item already registered under its own id is not registered again.
                if (usedRecipeFiles.contains(recipeFile)) continue;
                FileConfiguration recipeConfig = YamlConfiguration.loadConfiguration(recipeFile);

                String itemName = recipeConfig.getString("item-name");
                if (itemName == null || itemName.isBlank()) {
                    plugin.getLogger().warning("Standalone recipe file '" + recipeFile.getName()
                            + "' is missing 'item-name' — skipping.");
                    continue;
                }

                // Skip items whose recipe is already registered
                NamespacedKey key = new NamespacedKey(plugin, itemName.toLowerCase().replace(" ", "_"));
                if (Bukkit.getRecipe(key) != null) continue;

                ConfigurationSection itemSection = recipeConfig.getConfigurationSection("item");
                if (itemSection == null) {
                    plugin.getLogger().warning("Standalone recipe file '" + recipeFile.getName()
                            + "' is missing 'item' section — skipping.");
                    continue;
                }

                // Here the fallback is the file's own item section, so the item.* lookups and the
                // fallback lookups read the same keys, and the final defaults fill any gap.
                registerRecipeFile(itemName, itemSection, recipeConfig);
            }
        }

        /**
         * Register a recipe from a standalone recipe YAML file.
         */
        private void registerRecipeFile(String itemId, ConfigurationSection fallbackSection, FileConfiguration recipeConfig) {
            ConfigurationSection recipeSection = recipeConfig.getConfigurationSection("recipe");
            if (recipeSection == null) {
                plugin.getLogger().warning("Recipe file for '" + itemId + "' is missing 'recipe' section — skipping.");
                return;
            }

            // Each field is resolved in three steps: the file's item.* value, then the fallback
            // section, then a default (AIR, the id, no lore, 0).
            String materialName = recipeConfig.getString("item.material",
                    fallbackSection.getString("material", "AIR"));
            String displayName  = recipeConfig.getString("item.name",
                    fallbackSection.getString("name", itemId));
            // isList is checked instead of emptiness, so an explicit empty lore list in the file
            // still overrides the fallback's lore.
            List<String> lore   = recipeConfig.isList("item.lore")
                    ? recipeConfig.getStringList("item.lore")
                    : fallbackSection.getStringList("lore");
            int customModelData = recipeConfig.getInt("item.custom-model-data",
                    fallbackSection.getInt("custom-model-data", 0));

            ItemStack result = createItemStack(itemId, materialName, displayName, lore, customModelData);
            if (result == null) return;

            registerShapedRecipe(itemId, result, recipeSection);
        }

        // ── Helpers ───────────────────────────────────────────────────────────────

        /** Build an ItemStack from basic fields — null if material is invalid. */
        private ItemStack buildItemStack(String itemId, ConfigurationSection section) {
            String materialName = section.getString("material", "AIR");
            String displayName  = section.getString("name", itemId);
            List<String> lore   = section.getStringList("lore");
            int customModelData = section.getInt("custom-model-data", 0);
            return createItemStack(itemId, materialName, displayName, lore, customModelData);
        }

        /** Core ItemStack builder — shared by both config.yml and standalone file paths. */
        private ItemStack createItemStack(String itemId, String materialName, String displayName,
                                          List<String> lore, int customModelData) {
            Material mat = Material.matchMaterial(materialName);
            // Because the default material is AIR, a missing material also ends here;
            // matchMaterial accepts names such as "iron_ingot" as well as "IRON_INGOT".
            if (mat == null || mat == Material.AIR) {
                plugin.getLogger().warning("Could not load item '" + itemId
                        + "': invalid material '" + materialName + "'");
                return null;
            }

            ItemStack item = new ItemStack(mat);
            ItemMeta  meta = item.getItemMeta();
            if (meta != null) {
                // Stores the raw id rather than the display name, so renaming an item in config
                // does not change its tag.
                meta.getPersistentDataContainer().set(customIdKey, PersistentDataType.STRING, itemId);
                // '&' codes become colour codes, so "&aBandage" shows as a green name.
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
                // An empty list leaves the meta's lore as it is instead of setting an empty lore.
                if (!lore.isEmpty()) {
                    meta.setLore(lore.stream()
                            .map(l -> ChatColor.translateAlternateColorCodes('&', l))
                            .collect(Collectors.toList()));
                }
                // Both builders use 0 to mean unset, so a custom model data value of 0 is never
                // applied.
                if (customModelData != 0) meta.setCustomModelData(customModelData);
                item.setItemMeta(meta);
            }
            return item;
        }

        /** Register a shaped crafting recipe. */
        private void registerShapedRecipe(String itemId, ItemStack result, ConfigurationSection recipeSection) {
            // The key is the id in lower case with spaces turned into underscores; for example,
            // "Med Kit" gives med_kit, which matches what registerStandaloneRecipes checks.
            NamespacedKey recipeKey = new NamespacedKey(plugin,
                    itemId.toLowerCase().replace(" ", "_"));
            // Any recipe already under this key is removed first, so registering again on reload
            // replaces it; because this happens before validation, a later shape or ingredient
            // problem leaves no recipe under the key at all.
            Bukkit.removeRecipe(recipeKey);
            ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);

            List<String> shape = recipeSection.getStringList("shape");
            if (shape.isEmpty()) {
                plugin.getLogger().warning("Recipe for '" + itemId + "' has no shape defined — skipping.");
                return;
            }
            // Each string is one row of the crafting grid, for example "ABA", " C ", "ABA".
            recipe.shape(shape.toArray(new String[0]));

            ConfigurationSection ingredients = recipeSection.getConfigurationSection("ingredients");
            if (ingredients == null) {
                plugin.getLogger().warning("Recipe for '" + itemId + "' has no ingredients defined — skipping.");
                return;
            }

            boolean allValid = true;
            for (String key : ingredients.getKeys(false)) {
                String matName  = ingredients.getString(key, "");
                Material ingred = Material.matchMaterial(matName);
                if (ingred != null) {
                    // Only the first character of each key is bound, so a key written as "AB"
                    // binds the symbol 'A'.
                    recipe.setIngredient(key.charAt(0), ingred);
                } else {
                    // The loop continues after a bad ingredient so that every invalid entry is
                    // logged in one pass.
                    plugin.getLogger().warning("Invalid ingredient '" + matName + "' for key '"
                            + key + "' in recipe '" + itemId + "' — recipe will not be craftable.");
                    allValid = false;
                }
            }

            // A single bad ingredient holds back the whole recipe instead of registering it with
            // an unbound symbol.
            if (allValid) {
                Bukkit.addRecipe(recipe);
                plugin.getLogger().info("Registered recipe for '" + itemId + "'.");
            } else {
                plugin.getLogger().warning("Recipe for '" + itemId + "' was not registered due to invalid ingredients.");
            }
        }
}
