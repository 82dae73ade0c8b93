/*
 * Sets a potion item's base type directly with setBasePotionType, the PotionMeta method that
 * replaces the PotionData wrapper.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class ModernPotionTypeSetter implements PotionTypeSetter {
    @Override
    public void applyBasePotionType(PotionMeta meta, PotionType type) {
        meta.setBasePotionType(type);
    }
}
