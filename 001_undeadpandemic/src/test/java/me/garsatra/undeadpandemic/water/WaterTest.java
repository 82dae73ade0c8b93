/*
 * Checks how the plug-in turns world water into items tagged DIRTY or CLEAN: filling buckets and
 * bottles, pouring into cauldrons, boiling over a heat source, and which hand and click count.
 * Items are told apart by the "water_type" string in their persistent data. block() and use()
 * drive each scenario by setting blocks at x 5, z 5 of the first world and firing right-click
 * events at them.
 */
package me.garsatra.undeadpandemic.water;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class WaterTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        return Map.of("water.dirty-water-chance", 0.0, "water.heat_sources", List.of("SOUL_CAMPFIRE"),
                "water.boiling-time", 5);
    }

    /**
     * Returns null when the tag is missing; an item whose getItemMeta() is null, such as AIR,
     * would throw here.
     */
    String waterType(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "water_type"), PersistentDataType.STRING);
    }

    Block block(int y, Material type) {
        // x and z are fixed, so a block at y 63 sits directly under one at y 64.
        Block b = server.getWorlds().get(0).getBlockAt(5, y, 5);
        b.setType(type);
        return b;
    }

    /** Right-clicks the block with the given item held in the main hand. */
    void use(Player p, Block b, Material item) {
        // POTION means a dirty bottle from WaterItemFactory; any other material is a plain single
        // item.
        ItemStack held = item == Material.POTION ? new WaterItemFactory(plugin).createDirtyBottle() : new ItemStack(item);
        p.getInventory().setItemInMainHand(held);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held, b, BlockFace.UP));
    }

    int level(Block b) {
        // Throws ClassCastException once the cauldron has been emptied to plain CAULDRON, which is
        // not Levelled.
        return ((Levelled) b.getBlockData()).getLevel();
    }

    @Test
    void fillingFromWaterGivesDirtyWaterEvenAtChanceZeroWithoutPremium() {
        Player p = join("Alex");
        Block water = block(64, Material.WATER);
        ItemStack bucket = new ItemStack(Material.BUCKET);
        p.getInventory().setItemInMainHand(bucket);
        PlayerBucketFillEvent fill = fire(new PlayerBucketFillEvent(p, water, water, BlockFace.UP, Material.BUCKET, new ItemStack(Material.WATER_BUCKET), EquipmentSlot.HAND));
        // The event is cancelled and the plug-in's DIRTY item is put in the hand instead.
        assertTrue(fill.isCancelled());
        assertEquals("DIRTY", waterType(p.getInventory().getItemInMainHand()));

        use(p, water, Material.GLASS_BOTTLE);
        assertEquals("DIRTY", waterType(p.getInventory().getItemInMainHand()));
    }

    @Test
    void boilingOverAHeatSourceGivesCleanWaterThatQuenchesThirst() {
        Player p = join("Alex");
        block(63, Material.SOUL_CAMPFIRE);
        Block cauldron = block(64, Material.WATER_CAULDRON);
        use(p, cauldron, Material.POTION);
        // The bottle adds a level to the fresh cauldron, giving 2, and leaves an empty glass
        // bottle in hand.
        assertEquals(2, level(cauldron));
        assertEquals(Material.GLASS_BOTTLE, p.getInventory().getItemInMainHand().getType());

        // 99 ticks is one short of the 100 that a 5-second boil takes at 20 ticks a second, so
        // this bottle is still dirty.
        server.tick(99);
        use(p, cauldron, Material.GLASS_BOTTLE);
        assertEquals("DIRTY", waterType(p.getInventory().getItemInMainHand()));
        use(p, cauldron, Material.POTION);
        server.tick(100);
        use(p, cauldron, Material.GLASS_BOTTLE);
        assertEquals("CLEAN", waterType(p.getInventory().getItemInMainHand()));

        // Thirst is lowered by 50 first so the restore is not cut off at the 100 ceiling.
        plugin.getThirstManager().addThirst(p, -50);
        int thirst = plugin.getThirstManager().getThirst(p);
        ItemStack clean = p.getInventory().getItemInMainHand();
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, clean, null, null));
        assertEquals(thirst + plugin.getConfig().getInt("items.purified-water.restore-amount"), plugin.getThirstManager().getThirst(p));
    }

    @Test
    void waterOverAnUnlistedHeatSourceStaysDirtyToTheLastBottle() {
        Player p = join("Alex");
        block(63, Material.CAMPFIRE);
        Block cauldron = block(64, Material.WATER_CAULDRON);
        use(p, cauldron, Material.POTION);
        // 200 ticks is twice the boiling time, but CAMPFIRE is not a listed heat source.
        server.tick(200);
        use(p, cauldron, Material.GLASS_BOTTLE);
        assertEquals("DIRTY", waterType(p.getInventory().getItemInMainHand()));
        assertTrue(p.getMessages().contains("§eThe water was cold and still contains bacteria."));
        use(p, cauldron, Material.GLASS_BOTTLE);
        assertEquals("DIRTY", waterType(p.getInventory().getItemInMainHand()));
        // Level 2 gives two bottles, both DIRTY; the second empties the cauldron to plain
        // CAULDRON.
        assertEquals(Material.CAULDRON, cauldron.getType());
    }

    @Test
    void fillingOneOfSeveralBucketsKeepsTheRest() {
        Player p = join("Alex");
        Block water = block(64, Material.WATER);
        p.getInventory().setItemInMainHand(new ItemStack(Material.BUCKET, 3));
        fire(new PlayerBucketFillEvent(p, water, water, BlockFace.UP, Material.BUCKET, new ItemStack(Material.WATER_BUCKET), EquipmentSlot.HAND));
        // One of the three buckets is taken from the held stack, and the DIRTY bucket goes to slot
        // 1, the first free slot after the held slot 0.
        assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
        assertEquals("DIRTY", waterType(p.getInventory().getItem(1)));
    }

    @Test
    void milkingACowGivesMilk() {
        Player p = join("Alex");
        Block at = block(64, Material.AIR);
        p.getInventory().setItemInMainHand(new ItemStack(Material.BUCKET));
        // Filling at AIR with MILK_BUCKET as the result is milking, so the event passes
        // uncancelled and the hand keeps its bucket.
        assertFalse(fire(new PlayerBucketFillEvent(p, at, at, BlockFace.UP, Material.BUCKET, new ItemStack(Material.MILK_BUCKET), EquipmentSlot.HAND)).isCancelled());
        assertEquals(Material.BUCKET, p.getInventory().getItemInMainHand().getType());
    }

    @Test
    void aBottleInTheOffHandFillsThere() {
        Player p = join("Alex");
        Block water = block(64, Material.WATER);
        ItemStack bottle = new ItemStack(Material.GLASS_BOTTLE);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        p.getInventory().setItemInOffHand(bottle);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, bottle, water, BlockFace.UP, EquipmentSlot.OFF_HAND));
        assertEquals(Material.IRON_SWORD, p.getInventory().getItemInMainHand().getType());
        // The DIRTY result replaces the off-hand bottle; the main-hand sword is untouched.
        assertEquals("DIRTY", waterType(p.getInventory().getItemInOffHand()));
    }

    @Test
    void onlyARightClickUsesTheCauldronWithTheClickingHand() {
        Player p = join("Alex");
        Block cauldron = block(64, Material.WATER_CAULDRON);
        use(p, cauldron, Material.POTION);
        fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), cauldron, BlockFace.UP));
        // A left click, even while holding the bottle the pour left, does not fill it; the level
        // stays at 2.
        assertEquals(2, level(cauldron));
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, cauldron, BlockFace.UP, EquipmentSlot.OFF_HAND));
        // A right click from an empty off hand does not use the cauldron either.
        assertEquals(2, level(cauldron));
    }

    @Test
    void aBottleInTheOffHandDrainsTheCauldron() {
        Player p = join("Alex");
        Block cauldron = block(64, Material.WATER_CAULDRON);
        ItemStack bottle = new ItemStack(Material.GLASS_BOTTLE);
        p.getInventory().setItemInOffHand(bottle);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, bottle, cauldron, BlockFace.UP, EquipmentSlot.OFF_HAND));
        // The fresh cauldron holds one bottle's worth, so this fill empties it.
        assertEquals(Material.CAULDRON, cauldron.getType());
        assertEquals("DIRTY", waterType(p.getInventory().getItemInOffHand()));
    }
}
