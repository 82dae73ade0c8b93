// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: a material, an amount and optional item meta.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable, Serializable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() {
        String n = type.name();
        // The stack size is guessed from the name and the durability, so only these cases give 1
        // or 16. For example, beds, boats and saddles (1 in Minecraft) and signs (16) come out as
        // 64.
        if (type.getMaxDurability() > 0 || n.contains("POTION") || (n.endsWith("_BUCKET"))) return 1;
        return n.equals("BUCKET") || n.equals("SNOWBALL") || n.equals("ENDER_PEARL") || n.equals("EGG") ? 16 : 64;
    }

    private static ItemMeta newMeta(Material m) {
        if (m == null || m.isAir()) return null;
        String n = m.name();
        return n.endsWith("POTION") ? new PotionMeta() : n.equals("PLAYER_HEAD") ? new SkullMeta() : m.getMaxDurability() > 0 ? new Damageable() : new ItemMeta();
    }
    /** A copy of this stack's meta (a fresh one of the right kind if none was set); null for air. */
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : newMeta(type); }
    public boolean hasItemMeta() { return meta != null && !meta.equals(newMeta(type)); }
    /**
     * This always returns true and stores any meta, even one of the wrong kind. Bukkit returns
     * false for meta that does not apply to the material.
     */
    public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }

    public boolean isSimilar(ItemStack o) {
        if (o == null) return false;
        if (o == this) return true;
        return type == o.type && hasItemMeta() == o.hasItemMeta() && (!hasItemMeta() || meta.equals(o.meta));
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }
    @Override public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            s.meta = meta == null ? null : meta.clone();
            return s;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
