/*
 * Sets a potion meta's base type directly through setBasePotionType, with no PotionData wrapper.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class ModernBridge implements VersionBridge {

    @Override
    public void setBasePotion(PotionMeta meta, PotionType type) {
        meta.setBasePotionType(type);
    }
}
