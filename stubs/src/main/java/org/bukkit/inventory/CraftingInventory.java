// Stand-in for the Bukkit API's org.bukkit.inventory.CraftingInventory: a 3x3 matrix (slots 1-9) and a result (slot 0).
package org.bukkit.inventory;

import java.util.Arrays;

public class CraftingInventory extends Inventory {
    private Recipe recipe;

    public CraftingInventory(InventoryHolder holder) { super(holder, 10, "Crafting"); }
    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack result) { setItem(0, result); }
    public ItemStack[] getMatrix() { return Arrays.copyOfRange(items, 1, 10); }
    public void setMatrix(ItemStack[] m) { for (int i = 0; i < 9; i++) setItem(i + 1, i < m.length ? m[i] : null); }
    public Recipe getRecipe() { return recipe; }
    /** Stand-in helper: the recipe being crafted. */
    public void setRecipe(Recipe r) { recipe = r; }
}
