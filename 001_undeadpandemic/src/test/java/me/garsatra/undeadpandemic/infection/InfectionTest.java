/*
 * Tests how the zombie virus is caught and how it runs, with every infection chance at 1.0 and a
 * progression rate of 25. The ways to catch it are a zombie hit, rotten flesh, dirty water and
 * tainted meat. Each fever step adds effects until the fever reaches 100, which kills the player
 * and alerts the others. Immunity, the newcomer grace period, milk and cancelled hits are also
 * covered, and a nested class with all chances at zero shows that only tainted meat still infects.
 * InfectionPluginTest holds the shared steps.
 */
package me.garsatra.undeadpandemic.infection;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.consume.TaintedMeatCookListener;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.water.WaterItemFactory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class InfectionTest extends InfectionPluginTest {

    @Override
    protected Map<String, Object> config() {
        // At a rate of 25 per step, a fever starting at 1 goes to 26, 51, 76 and then 101, so the
        // fourth step passes 100.
        return Map.of("zombies.infection.chance", 1.0, "zombies.infection.flesh-chance", 1.0,
                "zombies.infection.dirty-water-chance", 1.0, "zombies.infection.progression-rate", 25.0);
    }

    @Test
    void zombieHitInfectsWithTheContractedVirusMessage() {
        Player p = veteran("Alex");
        hit(p);
        // Infection starts the fever at 1.0.
        assertEquals(1.0, health(p).getFever());
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("You have contracted the zombie virus!")), p.getMessages().toString());
        assertTrue(p.getSounds().contains(Sound.ENTITY_ZOMBIE_INFECT));
    }

    @Test
    void eatingRottenFleshInfects() {
        Player p = veteran("Alex");
        eat(p, new ItemStack(Material.ROTTEN_FLESH));
        assertTrue(health(p).hasFever());
    }

    @Test
    void feverRisesEveryTenSecondsWithEffectsAndKillsAt100() {
        // HealthEffectTask also adds up to 1 a second at random, so each step checks a band.
        Player p = veteran("Alex");
        Player other = join("Steve");
        hit(p);
        // 199 ticks is one tick short of the first 200-tick step, so Hunger has not started yet.
        server.tick(199);
        assertFalse(p.hasPotionEffect(PotionEffectType.HUNGER));
        server.tick(1);
        // After the first step the fever is at least 1 + 25 = 26; Hunger starts here but Weakness
        // does not.
        assertTrue(health(p).getFever() >= 26.0);
        assertTrue(p.hasPotionEffect(PotionEffectType.HUNGER));
        assertFalse(p.hasPotionEffect(PotionEffectType.WEAKNESS));
        server.tick(200);
        // The second step, at about 51, adds Weakness.
        assertTrue(p.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertFalse(p.hasPotionEffect(PotionEffectType.POISON));
        server.tick(200);
        // The third step, at about 76, adds Poison and Slowness II.
        assertTrue(p.hasPotionEffect(PotionEffectType.POISON));
        assertEquals(1, p.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        server.tick(200);
        // The fourth step passes 100: the player dies, the fever and Poison are cleared, and other
        // players get the death broadcast.
        assertEquals(0.0, p.getHealth());
        assertFalse(health(p).hasFever());
        assertFalse(p.hasPotionEffect(PotionEffectType.POISON));
        assertTrue(other.getMessages().stream().anyMatch(m -> m.contains("Alex has succumbed to the virus...")));
    }

    @Test
    void immunePermissionAndGracePeriodProtect() {
        // As a veteran, Alex is past the grace period, so only the immune node keeps him from
        // being infected.
        Player immune = veteran("Alex");
        immune.setPermission("undeadpandemic.immune", true);
        // A player who has just joined is inside the grace period, so even two hits at chance 1.0
        // do not infect.
        Player newcomer = join("Steve");
        hit(immune);
        hit(newcomer);
        hit(newcomer);
        assertFalse(health(immune).hasFever());
        assertFalse(health(newcomer).hasFever());
    }

    @Test
    void milkGivesNoReliefWhileFevered() {
        Player p = veteran("Alex");
        hit(p);
        PlayerItemConsumeEvent drink = new PlayerItemConsumeEvent(p, new ItemStack(Material.MILK_BUCKET));
        fire(drink);
        // The drink is cancelled, yet the main hand ends up holding an empty bucket.
        assertTrue(drink.isCancelled());
        assertEquals(Material.BUCKET, p.getInventory().getItemInMainHand().getType());
        assertTrue(p.getMessages().contains("§eThe milk provides no relief for your infection..."));
    }

    @Test
    void milkDrunkFromTheOffHandLeavesTheMainHandItem() {
        Player p = veteran("Alex");
        hit(p);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        p.getInventory().setItemInOffHand(new ItemStack(Material.MILK_BUCKET));
        // The event names the OFF_HAND slot, so the empty bucket replaces the off-hand milk and
        // the sword in the main hand is left alone.
        fire(new PlayerItemConsumeEvent(p, new ItemStack(Material.MILK_BUCKET), EquipmentSlot.OFF_HAND));
        assertEquals(Material.IRON_SWORD, p.getInventory().getItemInMainHand().getType());
        assertEquals(Material.BUCKET, p.getInventory().getItemInOffHand().getType());
    }

    @Test
    void aCancelledZombieHitDoesNotInfect() {
        Player p = veteran("Alex");
        EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE), p, DamageCause.ENTITY_ATTACK, 2);
        bite.setCancelled(true);
        fire(bite);
        assertFalse(health(p).hasFever());
    }

    @Test
    void eatingTaintedMeatInfectsAndCookingMakesItSafe() {
        Player p = veteran("Alex");
        eat(p, tainted(Material.BEEF));
        assertTrue(health(p).hasFever());

        FurnaceSmeltEvent smelt = fire(new FurnaceSmeltEvent(null, tainted(Material.BEEF), new ItemStack(Material.COOKED_BEEF)));
        // Smelting tainted beef adds a safe-for-consumption lore line to the cooked result.
        assertTrue(smelt.getResult().getItemMeta().getLore().contains("§aSafe for consumption."));
    }

    @Test
    void drinkingDirtyWaterInfects() {
        Player p = veteran("Alex");
        eat(p, new WaterItemFactory(plugin).createDirtyBottle());
        assertTrue(health(p).hasFever());
    }

    @Nested
    class WithZeroChances extends InfectionPluginTest {
        @Override
        protected Map<String, Object> config() {
            // With use-milk on, milk can be drunk even during a fever.
            return Map.of("zombies.infection.chance", 0.0, "zombies.infection.flesh-chance", 0.0,
                    "zombies.infection.dirty-water-chance", 0.0, "zombies.infection.use-milk", true);
        }

        @Test
        void nothingInfectsAndMilkIsDrunk() {
            Player p = veteran("Alex");
            hit(p);
            eat(p, new ItemStack(Material.ROTTEN_FLESH));
            eat(p, new WaterItemFactory(plugin).createDirtyBottle());
            assertFalse(health(p).hasFever());

            // Tainted meat infects even with every configured chance at 0, so this route does not
            // go through those chances.
            eat(p, tainted(Material.BEEF));
            assertTrue(health(p).hasFever());
            PlayerItemConsumeEvent drink = fire(new PlayerItemConsumeEvent(p, new ItemStack(Material.MILK_BUCKET)));
            assertFalse(drink.isCancelled());
        }
    }
}

/** Shared steps: a long-standing player, a zombie hit, eating an item. */
abstract class InfectionPluginTest extends PluginTest {
    /** A player who joined long before the grace period. */
    Player veteran(String name) {
        Player p = join(name);
        // A first_join_time of 0 puts the first join far in the past, beyond the grace period.
        p.getPersistentDataContainer().set(new NamespacedKey(plugin, "first_join_time"), PersistentDataType.LONG, 0L);
        return p;
    }

    PlayerHealth health(Player p) {
        return plugin.getHealthDataManager().getHealthData(p);
    }

    void hit(Player p) {
        // Each call spawns a new zombie at the player and fires a 2-damage attack from it.
        fire(new EntityDamageByEntityEvent(p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE), p, DamageCause.ENTITY_ATTACK, 2));
    }

    void eat(Player p, ItemStack item) {
        fire(new PlayerItemConsumeEvent(p, item));
    }

    static ItemStack tainted(Material m) {
        ItemStack meat = new ItemStack(m);
        ItemMeta meta = meat.getItemMeta();
        // This custom model data value alone is what marks the meat, and the tests treat meat
        // carrying it as tainted.
        meta.setCustomModelData(12345);
        meat.setItemMeta(meta);
        return meat;
    }
}
