/*
 * Builds custom items from YAML and registers a shaped crafting recipe for each one. Items come
 * from two sources, taken in order by loadAll: entries under items: in config.yml, then .yml files
 * in the recipes folder inside the plugin's data folder. Each item passes through one of two
 * readers that gather material, name, lore and model data. buildItemStack then makes the stack,
 * and registerRecipe turns a recipe section into a Bukkit ShapedRecipe. Both passes derive the
 * recipe key with the same lower-casing and underscore rule, so a folder file whose key the config
 * pass already registered is passed over.
 */
package me.garsatra.undeadpandemic.recipes;

import java.io.File;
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

/**
 * Reads item definitions from config.yml and registers them as ItemStacks.
 * Also handles standalone recipe files in a /recipes/ folder.
 */
public class ItemRecipeLoader {

    private final UndeadPandemic plugin;
    /**
     * Key under which each built item's persistent data holds its item id as a string.
     */
    private final NamespacedKey itemKey;

    public ItemRecipeLoader(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.itemKey = new NamespacedKey(plugin, "custom_id");
    }

    // -------------------------------------------------------------------------
    //  Public API
    // -------------------------------------------------------------------------

    /**
     * Reads every item under `items:` in config.yml, then the standalone recipe files.
     */
    public void loadAll() {
        // Config items are loaded first so the folder scan afterwards can tell, by recipe key,
        // which ids are already taken.
        ConfigurationSection itemsSection = this.plugin.getConfig().getConfigurationSection("items");
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                // These two keys are skipped, so they never reach loadItem even when they are
                // sections.
                if (key.equals("force-vanilla-override")
                        || key.equals("crafting-blacklist")) {
                    continue;
                }
                // A non-section value under items: gives null here and is ignored.
                ConfigurationSection section = itemsSection.getConfigurationSection(key);
                if (section != null) {
                    this.loadItem(key, section);
                }
            }
        }

        this.loadStandaloneRecipes();
    }

    /**
     * Reads the recipe-file attribute first; falls back to a recipe: section if it is
     * absent or the file does not exist. Drops any existing Bukkit recipe with the
     * same key and re-registers it.
     *
     * @param id      the section key under `items:`
     * @param section the ConfigurationSection for that item
     */
    public void loadItem(String id, ConfigurationSection section) {
        if (section == null) {
            return;
        }

        ConfigurationSection recipeSection;
        String recipeFile = section.getString("recipe-file");

        // A named file that exists takes over the recipe and may override item fields. A missing
        // file falls back to the inline recipe: section, so an item can name a file and still work
        // without it.
        if (recipeFile != null && !recipeFile.isBlank()) {
             File file = new File(this.plugin.getDataFolder(), "recipes/" + recipeFile);
            if (!file.exists()) {
                this.plugin.getLogger().warning("Recipe file '" + recipeFile
                        + "' for item '" + id + "' not found — falling back to config.yml recipe.");
                recipeSection = section.getConfigurationSection("recipe");
                if (recipeSection == null) {
                    this.plugin.getLogger().info("No recipe defined for item '" + id + "' — skipping.");
                    return;
                }
                // createItem returns null for a bad material and logs the warning itself, so this
                // return adds no message.
                ItemStack itemStack = this.createItem(id, section);
                if (itemStack == null) {
                    return;
                }
                this.registerRecipe(id, itemStack, recipeSection);
            } else {
                // Field by field, values in the file take precedence over this section's values
                // inside loadItemFile.
                this.loadItemFile(id, section, YamlConfiguration.loadConfiguration(file));
            }
        } else {
            recipeSection = section.getConfigurationSection("recipe");
            if (recipeSection == null) {
                this.plugin.getLogger().info("No recipe defined for item '" + id + "' — skipping.");
                return;
            }
            ItemStack itemStack = this.createItem(id, section);
            if (itemStack == null) {
                return;
            }
            this.registerRecipe(id, itemStack, recipeSection);
        }
    }

    // -------------------------------------------------------------------------
    //  Standalone recipe files
    // -------------------------------------------------------------------------

    /**
     * Scans the plugin's recipes/ folder and registers any file whose item-name
     * has no recipe registered yet.
     *
     * File structure:
     *   item-name: "Custom Sword"
     *   item:
     *     material: DIAMOND_SWORD
     *     name: "&bReinforced Sword"
     *     lore: [...]
     *   recipe:
     *     shape: [...]
     *     ingredients: {...}
     */
    private void loadStandaloneRecipes() {
        // A missing folder is created and the scan ends, since a new folder holds no files to
        // read.
        File recipesDir = new File(plugin.getDataFolder(), "recipes");
        if (!recipesDir.exists()) {
            recipesDir.mkdirs();
            return;
        }

        // listFiles gives null when the path is not a readable directory, for example a plain file
        // named recipes.
        File[] files = recipesDir.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) {
            return;
        }

        for (File file : files) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);

            String itemName = config.getString("item-name");
            if (itemName == null || itemName.isBlank()) {
                this.plugin.getLogger().warning("Standalone recipe file '"
                        + file.getName() + "' is missing 'item-name' — skipping.");
                continue;
            }

            // Same key rule as registerRecipe: item-name "Custom Sword" becomes "custom_sword". If
            // config.yml or an earlier file already registered that key, this file is skipped with
            // no warning.
            NamespacedKey testKey = new NamespacedKey(plugin, itemName.toLowerCase().replaceAll("[^a-z0-9/._-]", "_"));
            if (Bukkit.getRecipe(testKey) != null) {
                continue;
            }

            ConfigurationSection itemSection = config.getConfigurationSection("item");
            if (itemSection == null) {
                this.plugin.getLogger().warning("Standalone recipe file '"
                        + file.getName() + "' is missing 'item' section — skipping.");
                continue;
            }

            // The file's own item: section serves as the base, and loadItemFile also reads item.*
            // from the same file, so both lookups see the same values.
            this.loadItemFile(itemName, itemSection, config);
        }
    }

    // -------------------------------------------------------------------------
    //  Item builder
    // -------------------------------------------------------------------------

    private void loadItemFile(String id, ConfigurationSection base, FileConfiguration file) {
        // A recipe: section in the file is required even when the base section has one.
        ConfigurationSection recipeSection = file.getConfigurationSection("recipe");
        if (recipeSection == null) {
            this.plugin.getLogger().warning("Recipe file for '" + id + "' is missing 'recipe' section — skipping.");
            return;
        }

        // Each field comes from item.* in the file first, then the base section, then a fixed
        // default. With no material in either, the default AIR makes buildItemStack reject the
        // item.
        String material = file.getString("item.material", base.getString("material", "AIR"));
        String name = file.getString("item.name", base.getString("name", id));
        // isList picks the source, so even an empty list in the file overrides lore from the base
        // section.
        List<String> lore = file.isList("item.lore")
                ? file.getStringList("item.lore")
                : base.getStringList("lore");
        // 0 means no custom model data, and buildItemStack then leaves it unset.
        int customModelData = file.getInt("item.custom-model-data", base.getInt("custom-model-data", 0));

        ItemStack itemStack = this.buildItemStack(id, material, name, lore, customModelData);
        if (itemStack == null) {
            return;
        }

        this.registerRecipe(id, itemStack, recipeSection);
    }

    private ItemStack createItem(String id, ConfigurationSection section) {
        return this.buildItemStack(
                id,
                section.getString("material", "AIR"),
                section.getString("name", id),
                section.getStringList("lore"),
                section.getInt("custom-model-data", 0)
        );
    }

    /**
     * Returns null only for an unknown material or AIR. matchMaterial accepts "diamond_sword" as
     * well as "DIAMOND_SWORD".
     */
    private ItemStack buildItemStack(String id, String materialStr, String name, List<String> lore, int customModelData) {
        Material material = Material.matchMaterial(materialStr);
        if (material == null || material == Material.AIR) {
            this.plugin.getLogger().warning("Could not load item '" + id + "': invalid material '" + materialStr + "'");
            return null;
        }

        ItemStack itemStack = new ItemStack(material);
        ItemMeta meta = itemStack.getItemMeta();
        // A stack whose type has no meta is returned bare, without the id tag, name or lore.
        if (meta == null) {
            return itemStack;
        }

        meta.getPersistentDataContainer().set(this.itemKey, PersistentDataType.STRING, id);
        // & codes in the name and in each lore line become colour codes, so "&bSword" shows in
        // aqua.
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));

        if (!lore.isEmpty()) {
            List<String> translated = lore.stream()
                    .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                    .collect(Collectors.toList());
            meta.setLore(translated);
        }

        // A value of 0 is treated as unset, so 0 itself can never be applied as model data.
        if (customModelData != 0) {
            meta.setCustomModelData(customModelData);
        }

        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Adds the recipe to the server only when the shape, the ingredients section and every
     * ingredient material are valid. Any failure logs a warning and leaves nothing under the key,
     * because the old recipe has already been removed.
     */
    private void registerRecipe(String id, ItemStack itemStack, ConfigurationSection recipeSection) {
        // The text is lower-cased and spaces and other characters a NamespacedKey cannot hold
        // become underscores, so the key fits the NamespacedKey format.
        NamespacedKey recipeKey = new NamespacedKey(plugin,  
                id.toLowerCase().replaceAll("[^a-z0-9/._-]", "_"));

        // Always drop any existing recipe before re-registering.
        Bukkit.removeRecipe(recipeKey);

        ShapedRecipe recipe = new ShapedRecipe(recipeKey, itemStack);

        List<String> shape = recipeSection.getStringList("shape");
        // An empty or missing shape list stops here, after the old recipe is gone.
        if (shape.isEmpty()) {
            this.plugin.getLogger().warning("Recipe for '" + id + "' has no shape defined — skipping.");
            return;
        }
        try {
            // shape() throws IllegalArgumentException for a layout Bukkit rejects. It is caught so
            // one bad item does not abort the rest of the load.
            recipe.shape(shape.toArray(new String[0]));
        } catch (IllegalArgumentException e) {
            this.plugin.getLogger().warning("Recipe for '" + id + "' has an invalid shape — skipping.");
            return;
        }

        ConfigurationSection ingredients = recipeSection.getConfigurationSection("ingredients");
        if (ingredients == null) {
            this.plugin.getLogger().warning("Recipe for '" + id + "' has no ingredients defined — skipping.");
            return;
        }

        boolean ingredientsFailed = false;
        // Only the first character of each key is used, so a key such as "AB" binds to 'A'. A
        // letter used in shape but missing here leaves the recipe incomplete; one listed here but
        // not used in shape is skipped.
        for (String key : ingredients.getKeys(false)) {
            String materialStr = ingredients.getString(key, "");
            Material material = Material.matchMaterial(materialStr);
            if (material == null) {
                this.plugin.getLogger().warning("Invalid ingredient '" + materialStr
                        + "' for key '" + key + "' in recipe '" + id + "' — recipe will not be craftable.");
                // The loop keeps going after a bad ingredient, so every invalid entry is logged in
                // one pass.
                ingredientsFailed = true;
            } else if (String.join("", shape).indexOf(key.charAt(0)) >= 0) {
                recipe.setIngredient(key.charAt(0), material);
            }
        }

        if (!ingredientsFailed) {
            Bukkit.addRecipe(recipe);
            this.plugin.getLogger().info("Registered recipe for '" + id + "'.");
        } else {
            this.plugin.getLogger().warning("Recipe for '" + id + "' was not registered due to invalid ingredients.");
        }
    }
}
