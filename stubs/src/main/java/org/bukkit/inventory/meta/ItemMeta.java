// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta: display name, lore, custom model data, persistent data.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable, Serializable {
    private String displayName;
    private ArrayList<String> lore;
    private Integer customModelData;
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l) { lore = l == null ? null : new ArrayList<>(l); }
    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }
    public void setCustomModelData(Integer data) { customModelData = data; }
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    @Override public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.pdc = pdc.copy();
            return m;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof ItemMeta m && Objects.equals(displayName, m.displayName)
            && Objects.equals(lore, m.lore) && Objects.equals(customModelData, m.customModelData) && pdc.equals(m.pdc);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData); }
    @Override public String toString() {
        return getClass().getSimpleName() + "{name=" + displayName + ",lore=" + lore + ",cmd=" + customModelData + ",pdc=" + pdc + "}";
    }
}
