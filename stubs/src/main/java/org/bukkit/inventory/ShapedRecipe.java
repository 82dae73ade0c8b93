// Stand-in for the Bukkit API's org.bukkit.inventory.ShapedRecipe: a shape of rows plus a char -> material map.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = {};
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }
    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public ShapedRecipe shape(String... shape) {
        // Only the row count is checked. Bukkit also rejects rows that are not 1 to 3 characters
        // long.
        if (shape == null || shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        rows = shape.clone();
        return this;
    }
    public ShapedRecipe setIngredient(char c, Material m) {
        boolean found = false;
        for (String r : rows) found |= r.indexOf(c) >= 0;
        if (!found) throw new IllegalArgumentException("Symbol does not appear in the shape:" + c);
        ingredients.put(c, m);
        return this;
    }
}
