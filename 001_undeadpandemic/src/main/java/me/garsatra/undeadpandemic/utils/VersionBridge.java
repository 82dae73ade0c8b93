/*
 * A version-specific hook for setting a potion item's base type.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public interface VersionBridge {
    void setBasePotion(PotionMeta meta, PotionType type);
}
