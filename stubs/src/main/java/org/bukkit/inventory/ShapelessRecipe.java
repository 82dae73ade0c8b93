// Stand-in for the Bukkit API's org.bukkit.inventory.ShapelessRecipe: a list of ingredient materials.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final List<Material> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }
    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public ShapelessRecipe addIngredient(Material m) {
        if (ingredients.size() >= 9) throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
        ingredients.add(m);
        return this;
    }
}
