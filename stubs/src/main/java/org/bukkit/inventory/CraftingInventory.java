// Stand-in for the Bukkit API's org.bukkit.inventory.CraftingInventory: a 3x3 matrix (slots 1-9) and a result (slot 0).
package org.bukkit.inventory;


public class CraftingInventory extends Inventory {
    private Recipe recipe;

    public CraftingInventory(InventoryHolder holder) { super(holder, 10, "Crafting"); }
    public ItemStack getResult() { return getItem(0); }
    public void setResult(ItemStack result) { setItem(0, result); }
    /**
     * Always null here. Bukkit gives the recipe the matrix currently forms.
     */
    public Recipe getRecipe() { return recipe; }
}
