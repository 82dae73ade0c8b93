/*
 * Sets a potion item's base type by wrapping it in PotionData, a deprecated API, with the extended
 * and upgraded flags left off.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class LegacyPotionTypeSetter implements PotionTypeSetter {
    @Override
    @SuppressWarnings("deprecation")
    public void applyBasePotionType(PotionMeta meta, PotionType type) {
        meta.setBasePotionData(new PotionData(type));
    }
}
