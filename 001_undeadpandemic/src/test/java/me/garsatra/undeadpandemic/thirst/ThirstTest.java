/*
 * Checks the thirst cycle under a fast drain: loss over ticks, the action-bar and boss-bar
 * displays, the low-thirst warning and dry effect, death by thirst with a refill, exemption for
 * creative players, drinking purified water from either hand, and the off switch. The nested
 * classes extend PluginTest rather than this class, so they rebuild their config from fastDrain().
 */
package me.garsatra.undeadpandemic.thirst;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.health.Illness;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** Drain 45 every second (first run 100 ticks after enable): 100 -> 55 -> 10 -> 0. */
class ThirstTest extends PluginTest {

    /**
     * Returns a new mutable map on each call so nested classes can add keys. Buffer-thirst 15 sits
     * above the 10 reached at tick 120, where SLOWNESS shows.
     */
    static Map<String, Object> fastDrain() {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("thirst.dehydration_rate", 1);
        c.put("thirst.dehydration_amount", 45);
        c.put("thirst.buffer-thirst", 15);
        c.put("thirst.buffers.dry.effect", "SLOWNESS");
        return c;
    }

    @Override
    protected Map<String, Object> config() {
        return fastDrain();
    }

    private int thirst(Player p) {
        return plugin.getThirstManager().getThirst(p);
    }

    @Test
    void drainsOverTicksAndShowsItOnTheActionBar() {
        Player p = join("Alex");
        // One tick short of the first drain at tick 100.
        server.tick(99);
        assertEquals(100, thirst(p));
        server.tick(1);
        assertEquals(55, thirst(p));
        assertEquals("§b💧 Thirst: §f55§7/§f100", p.getLastActionBar());
        server.tick(20);
        assertEquals(10, thirst(p));
    }

    @Test
    void warnsBelowWarningThenDiesOfThirstAndRefillsOnDeath() {
        Player p = join("Alex");
        // Tick 120 runs the second drain, from 55 to 10, which warns and applies the dry effect
        // but does not kill.
        server.tick(120);
        assertTrue(p.getMessages().contains("§cYou are very thirsty!"), p.getMessages().toString());
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(p.isDead());

        // Tick 140 drains 10 to 0, which kills; after death thirst is back at 100.
        server.tick(20);
        assertTrue(p.isDead());
        assertTrue(p.getMessages().contains("§cYou died of thirst."));
        assertTrue(p.getMessages().contains("Alex died of dehydration."), p.getMessages().toString());
        assertEquals(100, thirst(p));
    }

    @Test
    void creativePlayerIsNotDrained() {
        Player p = join("Alex");
        p.setGameMode(GameMode.CREATIVE);
        // 140 ticks would take a survival player down to 0.
        server.tick(140);
        assertEquals(100, thirst(p));
    }

    @Test
    void statusIconsShareTheActionBarAndLeaveWhenHealed() {
        Player p = join("Alex");
        plugin.getHealthManager().getPlayerHealth(p).addCondition(Illness.COLD);
        server.tick(100);
        // A condition icon comes before the thirst text, set off by a grey bar.
        assertEquals("§b❄  §7|  §b💧 Thirst: §f55§7/§f100", p.getLastActionBar());

        plugin.getHealthManager().getPlayerHealth(p).removeCondition(Illness.COLD);
        // 121 ticks in all, so the drain at tick 120 has run and the bar is redrawn without the
        // COLD icon.
        server.tick(21);
        assertEquals("§b💧 Thirst: §f10§7/§f100", p.getLastActionBar());
    }

    @Test
    void purifiedWaterRestoresThirstAndUsesOneItemFromTheClickingHand() {
        Player p = join("Alex");
        server.tick(100);
        ItemStack water = purifiedWater(2);
        p.getInventory().setItemInMainHand(water);
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, water, null, null));
        // 55 + 30 = 85; one of the two potions is used and the click is cancelled.
        assertEquals(85, thirst(p));
        assertEquals(1, water.getAmount());
        assertTrue(click.isCancelled());

        ItemStack last = purifiedWater(1);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        p.getInventory().setItemInOffHand(last);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, last, null, null, org.bukkit.inventory.EquipmentSlot.OFF_HAND));
        // 85 + 30 would be 115, so the 100 ceiling holds; the off-hand potion is used up and the
        // main-hand sword is left alone.
        assertEquals(100, thirst(p));
        assertEquals(Material.IRON_SWORD, p.getInventory().getItemInMainHand().getType());
        assertEquals(Material.AIR, p.getInventory().getItemInOffHand().getType());
    }

    /**
     * Marked only by its display name; amount sets the stack size.
     */
    private static ItemStack purifiedWater(int amount) {
        ItemStack item = new ItemStack(Material.POTION, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§bPurified Water");
        item.setItemMeta(meta);
        return item;
    }

    @Nested
    class WhenDisabled extends PluginTest {
        @Override
        protected Map<String, Object> config() {
            Map<String, Object> c = fastDrain();
            c.put("thirst.enabled", false);
            return c;
        }

        @Test
        void nothingDrains() {
            Player p = join("Alex");
            // With thirst on, 140 ticks would reach 0.
            server.tick(140);
            assertEquals(100, plugin.getThirstManager().getThirst(p));
        }
    }

    @Nested
    class WithBossBar extends PluginTest {
        @Override
        protected Map<String, Object> config() {
            Map<String, Object> c = fastDrain();
            c.put("thirst.display.boss-bar", true);
            return c;
        }

        private BossBar barOf(Player p) {
            // Returns the first bar listing p, or null, which would make the assertions after it
            // throw.
            return server.getCreatedBossBars().stream().filter(b -> b.getPlayers().contains(p)).findFirst().orElse(null);
        }

        @Test
        void showsThirstAndIsRemovedOnCreativeAndQuit() {
            Player alex = join("Alex");
            Player bob = join("Bob");
            server.tick(100);
            BossBar bar = barOf(alex);
            assertEquals("§bThirst: §f55%", bar.getTitle());
            // 55 of 100 gives a progress of 0.55 and the title 55%.
            assertEquals(0.55, bar.getProgress(), 1e-9);
            assertEquals(BarColor.YELLOW, bar.getColor());

            fire(new PlayerGameModeChangeEvent(alex, GameMode.CREATIVE));
            // Switching to creative empties and hides the bar; Bob's quit below empties his own
            // bar.
            assertTrue(bar.getPlayers().isEmpty());
            assertFalse(bar.isVisible());

            BossBar bobs = barOf(bob);
            server.quitPlayer(bob);
            assertTrue(bobs.getPlayers().isEmpty());
        }
    }
}
