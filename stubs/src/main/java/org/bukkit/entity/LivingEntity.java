// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity: health, potion effects, attributes and equipment.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private double health = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    protected EntityEquipment equipment = new EntityEquipment(null);
    private Player killer;
    private boolean canPickupItems, removeWhenFarAway = true;

    public LivingEntity(EntityType type, Location location) { super(type, location); }

    public AttributeInstance getAttribute(Attribute a) {
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, k.getDefaultValue()));
    }
    /** Stand-in helper for subclasses: set a default base value. */
    protected void setAttributeDefault(Attribute a, double v) { attributes.put(a, new AttributeInstance(a, v)); }

    public double getHealth() { return Math.min(health, getMaxHealth()); }
    /** Clamped to [0, max health]; at 0 the entity is dead. */
    public void setHealth(double h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    /**
     * Only subtracts from health. In Bukkit, damage goes through the server's damage handling,
     * including armour and invulnerability time, and fires EntityDamageEvent.
     */
    public void damage(double amount) { setHealth(getHealth() - amount); }
    /** Like damage(amount); a player source (or a player's projectile) is remembered as the killer. */
    public void damage(double amount, Entity source) {
        if (source instanceof Projectile p && p.getShooter() instanceof Player s) source = s;
        if (source instanceof Player p) killer = p;
        damage(amount);
    }
    @Override public boolean isDead() { return super.isDead() || health <= 0; }
    public Player getKiller() { return isDead() ? killer : null; }
    /** Stand-in helper. */
    public void setKiller(Player p) { killer = p; }

    /** Replaces an existing effect of the type only when the new one is stronger, or as strong and longer. */
    public boolean addPotionEffect(PotionEffect e) {
        PotionEffect old = effects.get(e.getType());
        if (old == null || e.getAmplifier() > old.getAmplifier()
            || (e.getAmplifier() == old.getAmplifier() && e.getDuration() > old.getDuration())) effects.put(e.getType(), e);
        return true;
    }
    public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    public PotionEffect getPotionEffect(PotionEffectType t) { return effects.get(t); }

    public EntityEquipment getEquipment() { return equipment; }
    public double getEyeHeight() { return getHeight() * 0.85; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    public void setCanPickupItems(boolean b) { canPickupItems = b; }
    public void setRemoveWhenFarAway(boolean b) { removeWhenFarAway = b; }
}
