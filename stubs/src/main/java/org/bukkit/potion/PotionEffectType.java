// Stand-in for the Bukkit API's org.bukkit.potion.PotionEffectType: named effect kinds, looked up by key or name.
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.NamespacedKey;

/**
 * A fixed set of 19 constants, each added to ALL by the constructor as the statics initialise; on
 * a real server the effect types come from the server.
 */
public final class PotionEffectType {
    private static final List<PotionEffectType> ALL = new ArrayList<>();
    public static final PotionEffectType SPEED = new PotionEffectType("speed"), SLOWNESS = new PotionEffectType("slowness"),
        HASTE = new PotionEffectType("haste"), STRENGTH = new PotionEffectType("strength"),
        INSTANT_HEALTH = new PotionEffectType("instant_health"), JUMP_BOOST = new PotionEffectType("jump_boost"),
        NAUSEA = new PotionEffectType("nausea"), REGENERATION = new PotionEffectType("regeneration"),
        RESISTANCE = new PotionEffectType("resistance"), FIRE_RESISTANCE = new PotionEffectType("fire_resistance"),
        WATER_BREATHING = new PotionEffectType("water_breathing"), BLINDNESS = new PotionEffectType("blindness"),
        NIGHT_VISION = new PotionEffectType("night_vision"), HUNGER = new PotionEffectType("hunger"),
        WEAKNESS = new PotionEffectType("weakness"), POISON = new PotionEffectType("poison"),
        WITHER = new PotionEffectType("wither"), ABSORPTION = new PotionEffectType("absorption"),
        SATURATION = new PotionEffectType("saturation");

    private final String key;
    private PotionEffectType(String key) { this.key = key; ALL.add(this); }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(key); }
    public String getName() { return key.toUpperCase(); }
    public static PotionEffectType[] values() { return ALL.toArray(new PotionEffectType[0]); }
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType t : ALL) if (t.key.equalsIgnoreCase(name)) return t;
        return null;
    }
    public static PotionEffectType getByKey(NamespacedKey k) {
        if (k == null || !"minecraft".equals(k.getNamespace())) return null;
        for (PotionEffectType t : ALL) if (t.key.equals(k.getKey())) return t;
        return null;
    }
    @Override public String toString() { return "PotionEffectType[" + key + "]"; }
}
