// Stand-in for the Bukkit API's org.bukkit.inventory.meta.PotionMeta: item meta with a base potion type.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private PotionType basePotionType;

    public void setBasePotionType(PotionType type) { basePotionType = type; }
    /**
     * Only the data's type is kept, unlike Bukkit, which also keeps its extended and upgraded
     * state.
     */
    @Deprecated public void setBasePotionData(PotionData data) { basePotionType = data.getType(); }
    @Override public PotionMeta clone() { return (PotionMeta) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && ((PotionMeta) o).basePotionType == basePotionType; }
    @Override public String toString() { return super.toString() + "[base=" + basePotionType + "]"; }
}
