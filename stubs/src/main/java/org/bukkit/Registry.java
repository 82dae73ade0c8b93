// Stand-in for the Bukkit API's org.bukkit.Registry: keyed lookups (only the effect registry is used).
package org.bukkit;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T> {
    Registry<PotionEffectType> EFFECT = PotionEffectType::getByKey;

    T get(NamespacedKey key);
}
