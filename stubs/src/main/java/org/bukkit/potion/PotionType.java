// Stand-in for the Bukkit API's org.bukkit.potion.PotionType: base potion kinds.
package org.bukkit.potion;

public enum PotionType {
    WATER, MUNDANE, THICK, AWKWARD, POISON, HEALING, REGENERATION, SWIFTNESS, STRENGTH, WEAKNESS, SLOWNESS, NIGHT_VISION
}
