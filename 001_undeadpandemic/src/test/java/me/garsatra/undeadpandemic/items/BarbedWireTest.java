/*
 * Checks that wire placed as a cobweb hurts and slows players and mobs standing in it, and still
 * does so after a plug-in restart. It also checks that placing wire needs a permission, that
 * removing it needs cutters, and that wire turned into another block stops hurting. Each test
 * places wire at block 5, 64, 5 through placeWire and moves a player onto it through walkIn. Mobs
 * are hurt by a timer, which the tests drive with server.tick.
 */
package me.garsatra.undeadpandemic.items;

import static org.junit.jupiter.api.Assertions.*;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class BarbedWireTest extends PluginTest {

    /**
     * The block is turned into cobweb before the event is fired, because a place event describes a
     * block that has already changed. The block below is given as the one placed against. The
     * manager's own wire item is the item in hand, so the plug-in can tell this wire from an
     * ordinary cobweb.
     */
    private BlockPlaceEvent placeWire(Player player) {
        Block block = server.getWorld("world").getBlockAt(5, 64, 5);
        block.setType(Material.COBWEB);
        return fire(new BlockPlaceEvent(block, block.getRelative(0, -1, 0),
                plugin.getBarbedWireManager().createWireItem(), player, true, EquipmentSlot.HAND));
    }

    /**
     * The move starts two blocks away at z 3.5 and ends at the centre of the wire block, 5.5, 64,
     * 5.5, so only the destination lies in wire.
     */
    private void walkIn(Player player) {
        World w = server.getWorld("world");
        fire(new PlayerMoveEvent(player, new Location(w, 5.5, 64, 3.5), new Location(w, 5.5, 64, 5.5)));
    }

    @Test
    void placedWireHurtsPlayersAndMobsAcrossRestart() throws Exception {
        Player alex = join("Alex");
        assertFalse(placeWire(alex).isCancelled());
        walkIn(alex);
        // Walking into wire costs a player 2 health (20 becomes 18) and gives slowness at
        // amplifier 2.
        assertEquals(18.0, alex.getHealth());
        assertEquals(2, alex.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());

        // The zombie can only be hurt after the restart if the wire location was saved on the way
        // down and read back on enable.
        restart();
        World w = server.getWorld("world");
        w.getBlockAt(5, 64, 5).setType(Material.COBWEB); // the stand-in world keeps no blocks across a restart
        LivingEntity zombie = (LivingEntity) w.spawnEntity(new Location(w, 5, 64, 5), EntityType.ZOMBIE);
        double before = zombie.getHealth();
        server.tick(20);
        // One manager, one timer: 2 damage a second, not twice that.
        assertEquals(before - 2, zombie.getHealth());
        // A mob gets slowness at amplifier 3, one level stronger than the 2 a player gets.
        assertEquals(3, zombie.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void wireNeedsPermissionToPlaceAndCuttersToRemove() {
        Player alex = join("Alex");
        // Without the misc-use permission the place event is cancelled, so the wire is never
        // recorded and walking in afterwards leaves health at 20.
        alex.setPermission("undeadpandemic.use.misc", false);
        assertTrue(placeWire(alex).isCancelled());
        walkIn(alex);
        assertEquals(20.0, alex.getHealth());

        alex.setPermission("undeadpandemic.use.misc", true);
        placeWire(alex);
        Block block = server.getWorld("world").getBlockAt(5, 64, 5);
        // Breaking wire with an empty hand is refused and costs 1 health, so health goes from 20
        // to 19.
        assertTrue(fire(new BlockBreakEvent(block, alex)).isCancelled());
        assertEquals(19.0, alex.getHealth());

        alex.getInventory().setItemInMainHand(plugin.getBarbedWireManager().createCuttersItem());
        // With cutters in hand the break goes through, but the block's normal drops are turned
        // off. A wire item is dropped into the world instead, and the next assertion looks for it
        // among the world's Item entities by using isWireItem.
        BlockBreakEvent cut = fire(new BlockBreakEvent(block, alex));
        assertFalse(cut.isCancelled());
        assertFalse(cut.isDropItems());
        assertTrue(server.getWorld("world").getEntitiesByClass(Item.class).stream()
                .anyMatch(i -> plugin.getBarbedWireManager().isWireItem(i.getItemStack())));
        // Health stays at 19 after walking in again, so cutting also removes the location from the
        // set that hurts players.
        walkIn(alex);
        assertEquals(19.0, alex.getHealth());
    }

    @Test
    void cuttersKeepWireWhereAnotherHandlerRefusesTheBreak() {
        Player alex = join("Alex");
        placeWire(alex);
        // This listener cancels every break. The cutters must then leave the wire in place: no
        // item is dropped, and walking in still costs 2 health.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void protect(BlockBreakEvent event) { event.setCancelled(true); }
        }, plugin);
        alex.getInventory().setItemInMainHand(plugin.getBarbedWireManager().createCuttersItem());
        assertTrue(fire(new BlockBreakEvent(server.getWorld("world").getBlockAt(5, 64, 5), alex)).isCancelled());
        assertTrue(server.getWorld("world").getEntitiesByClass(Item.class).isEmpty());
        walkIn(alex);
        assertEquals(18.0, alex.getHealth());
    }

    @Test
    void wireWashedAwayHurtsNoMore() {
        Player alex = join("Alex");
        placeWire(alex);
        World w = server.getWorld("world");
        // The cobweb is swapped for water directly, with no break event. Both the move check and
        // the per-second timer must then see that the block is no longer wire.
        w.getBlockAt(5, 64, 5).setType(Material.WATER);
        walkIn(alex);
        assertEquals(20.0, alex.getHealth());
        LivingEntity zombie = (LivingEntity) w.spawnEntity(new Location(w, 5, 64, 5), EntityType.ZOMBIE);
        double before = zombie.getHealth();
        server.tick(20);
        assertEquals(before, zombie.getHealth());
    }
}
