/*
 * Drives injury causes and cures by firing damage events. A fall of 10 or more breaks a leg and
 * adds Slowness II, a zombie hit starts bleeding, and cancelled events cause nothing. The premium
 * InjuryManager turns a broken leg into bleeding, and death clears injuries and a cold. Both
 * injury chances are set to 1.0, so every random outcome here is certain.
 */
package me.garsatra.undeadpandemic.health;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class InjuryTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        // A chance of 1.0 can never fail its roll, so no test has to retry.
        return Map.of("health.injuries.bleeding-from-zombie.hit-chance", 1.0,
                "health.injuries.broken-leg.bleeding-chance", 1.0);
    }

    private PlayerHealth health(Player p) {
        return plugin.getHealthManager().getPlayerHealth(p);
    }

    @Test
    void aHardFallBreaksALegWithSlownessAndALightOneDoesNot() {
        Player light = join("Light");
        // A fall of 9.0 is just below the break threshold; the 10.0 fall in the next case meets
        // it.
        fire(new EntityDamageEvent(light, DamageCause.FALL, 9.0));
        assertFalse(health(light).hasInjury(Injury.BROKEN_LEG));
        assertFalse(light.hasPotionEffect(PotionEffectType.SLOWNESS));

        Player hard = join("Hard");
        fire(new EntityDamageEvent(hard, DamageCause.FALL, 10.0));
        assertTrue(health(hard).hasInjury(Injury.BROKEN_LEG));
        // Amplifier 1 is Slowness level II.
        assertEquals(1, hard.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void aZombieHitStartsBleeding() {
        Player p = join("Alice");
        Zombie z = p.getWorld().spawn(p.getLocation(), Zombie.class);
        fire(new EntityDamageByEntityEvent(z, p, DamageCause.ENTITY_ATTACK, 3.0));
        assertTrue(health(p).hasInjury(Injury.BLEEDING));
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("bleeding")));
    }

    @Test
    void aCancelledZombieHitStartsNoBleeding() {
        Player p = join("Alice");
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(p.getWorld().spawn(p.getLocation(), Zombie.class), p, DamageCause.ENTITY_ATTACK, 3.0);
        // The event is cancelled before it is fired, so the injury listener has to check for
        // cancellation to keep the player from bleeding.
        hit.setCancelled(true);
        fire(hit);
        assertFalse(health(p).hasInjury(Injury.BLEEDING));
    }

    @Test
    void aCancelledFallBreaksNoLeg() {
        Player p = join("Alice");
        EntityDamageEvent fall = new EntityDamageEvent(p, DamageCause.FALL, 10.0);
        fall.setCancelled(true);
        fire(fall);
        assertFalse(health(p).hasInjury(Injury.BROKEN_LEG));
        assertFalse(p.hasPotionEffect(PotionEffectType.SLOWNESS));
    }

    @Test
    void premiumInjuryManagerLetsABrokenLegStartBleeding() {
        Player p = join("Alice");
        // InjuryManager is registered by hand here; with bleeding-chance at 1.0, the broken leg
        // turns into bleeding within two ticks.
        server.getPluginManager().registerEvents(new InjuryManager(plugin, plugin.getConditionManager()), plugin);
        health(p).addInjury(Injury.BROKEN_LEG);
        server.tick(2);
        assertTrue(health(p).hasInjury(Injury.BLEEDING));
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("now bleeding")));
    }

    @Test
    void deathClearsInjuriesAndACold() {
        Player p = join("Alice");
        health(p).addInjury(Injury.BROKEN_LEG);
        health(p).addInjury(Injury.BLEEDING);
        health(p).addCondition(Illness.COLD);
        // Setting health to 0 kills the player, and both injuries and the cold are cleared at
        // once, without any ticks.
        p.setHealth(0);
        assertFalse(health(p).hasInjury(Injury.BROKEN_LEG));
        assertFalse(health(p).hasInjury(Injury.BLEEDING));
        assertFalse(health(p).hasCondition(Illness.COLD));
    }
}
