/*
 * Sets a potion meta's base type by wrapping it in a PotionData object, the deprecated route of
 * VersionBridge.
 */
package me.garsatra.undeadpandemic.utils;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class LegacyBridge implements VersionBridge {
    @SuppressWarnings("deprecation")
    @Override
    public void setBasePotion(PotionMeta meta, PotionType type) {
        meta.setBasePotionData(new PotionData(type));
    }
}
