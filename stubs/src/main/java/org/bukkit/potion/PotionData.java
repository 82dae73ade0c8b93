// Stand-in for the Bukkit API's org.bukkit.potion.PotionData: a potion's base type in the older (deprecated) potion API.
package org.bukkit.potion;

@Deprecated
public final class PotionData {
    /**
     * There are no extended or upgraded flags, unlike Bukkit's.
     */
    private final PotionType type;

    public PotionData(PotionType type) { this.type = type; }
    public PotionType getType() { return type; }
}
