/*
 * Sets a potion item's base type; there are legacy and modern implementations.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public interface PotionTypeSetter {
    void applyBasePotionType(PotionMeta meta, PotionType type);
}
