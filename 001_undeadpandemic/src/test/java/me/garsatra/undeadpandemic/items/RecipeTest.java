/*
 * Checks recipe registration from three sources: built-in recipes, a recipe defined by config
 * keys, and YAML files in the plug-in's recipes folder. Each result must carry the plug-in's data
 * tag. The crafting blacklist must cancel a craft unless the player holds the bypass permission.
 * Awkward recipe files are also covered: a name with punctuation, an ingredient letter the shape
 * never uses, and a shape taller than the grid.
 */
package me.garsatra.undeadpandemic.items;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class RecipeTest extends PluginTest {

    /**
     * The spear is a column of two iron ingots above a stick, made from IRON_SWORD. The blacklist
     * names that same material, so crafting the spear is what the blacklist test refuses.
     */
    @Override
    protected Map<String, Object> config() {
        return Map.of(
                "items.spear.material", "IRON_SWORD",
                "items.spear.name", "&fSpear",
                "items.spear.recipe.shape", List.of(" I ", " I ", " S "),
                "items.spear.recipe.ingredients.I", "IRON_INGOT",
                "items.spear.recipe.ingredients.S", "STICK",
                "items.crafting-blacklist", List.of("IRON_SWORD"));
    }

    @Override
    protected void beforeEnable() throws Exception {
        File recipes = dir.resolve("plugins/UndeadPandemic/recipes").toFile();
        recipes.mkdirs();
        Files.writeString(new File(recipes, "lamp.yml").toPath(), String.join("\n",
                "item-name: Lamp", "item:", "  material: TORCH", "recipe:", "  shape: ['C', 'S']",
                "  ingredients:", "    C: COAL", "    S: STICK", ""));
    }

    /**
     * Looks up one of the plug-in's recipes by key and returns its result. Anything that is not
     * shaped is cast to shapeless, so an unknown key gives null and fails with a
     * NullPointerException.
     */
    private ItemStack result(String key) {
        Object r = server.getRecipe(new NamespacedKey(plugin, key));
        return r instanceof ShapedRecipe s ? s.getResult() : ((ShapelessRecipe) r).getResult();
    }

    private String customId(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "custom_id"), PersistentDataType.STRING);
    }

    @Test
    void builtInRecipesGiveTaggedItems() {
        ItemStack wire = result("barbed_wire_recipe");
        assertTrue(plugin.getBarbedWireManager().isWireItem(wire));
        // One barbed wire craft yields 4 pieces.
        assertEquals(4, wire.getAmount());
        assertTrue(result("wire_cutter_recipe").getItemMeta().getPersistentDataContainer()
                .has(new NamespacedKey(plugin, "is_wire_cutters"), PersistentDataType.BYTE));
        assertEquals("bandage", customId(result("bandage_recipe")));
        assertEquals("antivirus", customId(result("antivirus_recipe")));
    }

    @Test
    void configAndFileRecipesGiveTaggedItems() {
        ItemStack spear = result("spear");
        assertEquals("spear", customId(spear));
        // The config name "&fSpear" is stored with its & colour code turned into the § form.
        assertEquals("§fSpear", spear.getItemMeta().getDisplayName());
        // The file recipe's key comes from its item-name in lower case ("Lamp" gives "lamp"). The
        // custom id keeps the name exactly as written.
        assertEquals("Lamp", customId(result("lamp")));
    }

    @Test
    void blacklistedCraftIsRefusedUnlessBypassed() {
        Player alex = join("Alex");
        ShapedRecipe spear = (ShapedRecipe) server.getRecipe(new NamespacedKey(plugin, "spear"));
        CraftingInventory grid = new CraftingInventory(alex);
        grid.setResult(spear.getResult());
        CraftItemEvent craft = fire(new CraftItemEvent(spear, alex.openInventory(grid),
                InventoryType.SlotType.RESULT, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertTrue(craft.isCancelled());
        // Refusing the craft also empties the result slot. The message names the material in lower
        // case with spaces, so IRON_SWORD becomes "iron sword".
        assertNull(grid.getResult());
        assertTrue(alex.getMessages().contains("§cCrafting iron sword is disabled."));

        alex.setPermission("undeadpandemic.bypass.crafting", true);
        // The result is put back because the refused craft above cleared it.
        grid.setResult(spear.getResult());
        assertFalse(fire(new CraftItemEvent(spear, alex.openInventory(grid),
                InventoryType.SlotType.RESULT, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL)).isCancelled());
    }

    @Test
    void aFileNameWithPunctuationGetsAValidKey() throws Exception {
        Files.writeString(dir.resolve("plugins/UndeadPandemic/recipes/bob.yml"), String.join("\n",
                "item-name: Bob's Lamp", "item:", "  material: TORCH", "recipe:", "  shape: ['C', 'S']",
                "  ingredients:", "    C: COAL", "    S: STICK", ""));
        // Restarting makes the plug-in read the file that was just written.
        restart();
        // The key is built from item-name, not from the file name bob.yml. "Bob's Lamp" is
        // lowered, and the apostrophe and the space each become an underscore, giving bob_s_lamp.
        assertEquals("Bob's Lamp", customId(result("bob_s_lamp")));
    }

    @Test
    void anIngredientMissingFromTheShapeIsSkipped() throws Exception {
        // Ingredient X never appears in the shape ['C', 'S']. The recipe is still registered
        // rather than rejected.
        Files.writeString(dir.resolve("plugins/UndeadPandemic/recipes/flare.yml"), String.join("\n",
                "item-name: Flare", "item:", "  material: TORCH", "recipe:", "  shape: ['C', 'S']",
                "  ingredients:", "    C: COAL", "    S: STICK", "    X: IRON_INGOT", ""));
        restart();
        assertEquals("Flare", customId(result("flare")));
    }

    @Test
    void aBadShapeSkipsOnlyItsRecipe() throws Exception {
        // Four rows are more than the three-row crafting grid allows. Only this recipe is dropped,
        // and the plug-in stays enabled.
        Files.writeString(dir.resolve("plugins/UndeadPandemic/recipes/pole.yml"), String.join("\n",
                "item-name: Pole", "item:", "  material: STICK", "recipe:", "  shape: ['S', 'S', 'S', 'S']",
                "  ingredients:", "    S: STICK", ""));
        restart();
        assertTrue(plugin.isEnabled());
        assertNull(server.getRecipe(new NamespacedKey(plugin, "pole")));
    }
}
