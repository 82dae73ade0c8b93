/*
 * Builds four custom crafting recipes and adds them to the server: a bandage and an antivirus from
 * the medical item factory, and barbed wire and wire cutters from the barbed wire manager. The
 * constructor registers them, and each result stack is built once at that point. Three recipes are
 * shaped grids keyed by single characters. The antivirus is shapeless, so its three ingredients
 * match in any slot arrangement.
 */
package me.garsatra.undeadpandemic.items;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.MedicalItemsManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class CraftingManager implements Listener {

    private final UndeadPandemic plugin;
    private final MedicalItemsManager medicalItemsManager;
    private final BarbedWireManager barbedWireManager;

    /**
     * Both managers are read from the plugin before registerRecipes runs, so they must already
     * exist when this object is built; if one is missing, the first createItem call fails.
     */
    public CraftingManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.medicalItemsManager = plugin.getMedicalItemsManager();
        this.barbedWireManager = plugin.getBarbedWireManager();

        registerRecipes();
    }

    public void registerRecipes() {
        registerBandageRecipe();
        registerAntivirusRecipe();
        registerBarbedWireRecipe();
        registerWireCutterRecipe();
    }

    // =========================================================
    //  RECIPES
    // =========================================================
    private void registerBandageRecipe() {
        ItemStack bandage = medicalItemsManager.createItem("bandage", 1);

        // Keys are namespaced under this plugin, so these bare names only need to be unique among
        // its own recipes.
        NamespacedKey key = new NamespacedKey(plugin, "bandage_recipe");
        ShapedRecipe recipe = new ShapedRecipe(key, bandage);

        // Crafting Grid:
        // PPP
        // PWP
        // PPP
        recipe.shape("PPP", "PWP", "PPP");
        recipe.setIngredient('P', Material.PAPER);
        recipe.setIngredient('W', Material.WHITE_WOOL);

        Bukkit.addRecipe(recipe);
    }

    private void registerAntivirusRecipe() {
        ItemStack antivirus = medicalItemsManager.createItem("antivirus", 1);

        NamespacedKey key = new NamespacedKey(plugin, "antivirus_recipe");
        // A shapeless recipe matches one of each listed ingredient in any grid positions.
        ShapelessRecipe recipe = new ShapelessRecipe(key, antivirus);

        recipe.addIngredient(Material.GLASS_BOTTLE);
        recipe.addIngredient(Material.BLAZE_POWDER);
        recipe.addIngredient(Material.FERMENTED_SPIDER_EYE);

        Bukkit.addRecipe(recipe);
    }

    private void registerBarbedWireRecipe() {
        ItemStack barbedWire = barbedWireManager.createWireItem();
        barbedWire.setAmount(4); // Makes 4 items per craft

        NamespacedKey key = new NamespacedKey(plugin, "barbed_wire_recipe");
        ShapedRecipe recipe = new ShapedRecipe(key, barbedWire);

        // Crafting Grid:
        // I I
        //  S 
        // I I
        recipe.shape("I I", " S ", "I I");
        // Spaces in the shape mark cells that must stay empty, so an item in an edge slot prevents
        // a match.
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('S', Material.IRON_BARS);

        Bukkit.addRecipe(recipe);
    }

    private void registerWireCutterRecipe() {
        ItemStack cutters = barbedWireManager.createCuttersItem();

        NamespacedKey key = new NamespacedKey(plugin, "wire_cutter_recipe");
        ShapedRecipe recipe = new ShapedRecipe(key, cutters);

        // Crafting Grid:
        //  I 
        // I I
        // S S
        recipe.shape(" I ", "I I", "S S");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('S', Material.STICK);

        Bukkit.addRecipe(recipe);
    }
}
