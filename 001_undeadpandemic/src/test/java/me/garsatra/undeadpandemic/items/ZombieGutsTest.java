/*
 * Checks zombie guts. A dying zombie drops a slime-block guts item. Right-clicking guts while
 * wearing a chestplate smears that chestplate: its lore is marked, the wearer is slowed and
 * zombies stop targeting them. Water washes the guts off. The camouflage must also end once the
 * smeared chestplate leaves the armour slot, and guts can never be placed as a block.
 */
package me.garsatra.undeadpandemic.items;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Premium: the plug-in runs FREE, so the test builds ZombieGutsItem as registerListeners would under premium. */
class ZombieGutsTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        // A chance of 1.0 makes every zombie death drop guts, so the first test never depends on
        // luck.
        return Map.of("zombies.guts.chance", 1.0);
    }

    /**
     * Returns true when the zombie is still allowed to target the player, that is, when the target
     * event is not cancelled.
     */
    private boolean targets(Zombie zombie, Player player) {
        return !fire(new EntityTargetLivingEntityEvent(zombie, player, EntityTargetEvent.TargetReason.CLOSEST_PLAYER)).isCancelled();
    }

    @Test
    void gutsDropAndCamouflageUntilWashedOff() {
        server.getPluginManager().registerEvents(new ZombieGutsItem(plugin), plugin);
        World w = server.getWorld("world");
        Zombie zombie = (Zombie) w.spawnEntity(new Location(w, 3, 64, 3), EntityType.ZOMBIE);
        // The death event starts with an empty drop list, so the only slime block in it is the
        // guts.
        ItemStack guts = fire(new EntityDeathEvent(zombie, new ArrayList<>())).getDrops().stream()
                .filter(i -> i.getType() == Material.SLIME_BLOCK).findFirst().orElseThrow();

        Player alex = join("Alex");
        alex.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
        alex.getInventory().setItemInMainHand(guts);
        fire(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_AIR, guts, null, null));
        // The zombie is refused the target straight after smearing, before any timer has run.
        assertFalse(targets(zombie, alex));
        // One second lets the timer run once; it applies slowness and writes the guts line into
        // the chestplate's lore.
        server.tick(20);
        assertTrue(alex.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(alex.getInventory().getChestplate().getItemMeta().getLore().get(0).contains("Smeared with Guts"));

        alex.setInWater(true);
        // Standing in water, the next timer run washes the guts off with a message, and the zombie
        // can target the player again.
        server.tick(20);
        assertTrue(alex.getMessages().contains("§cThe water washes away your camouflage!"));
        assertTrue(targets(zombie, alex));
    }

    /** Smears guts on a worn iron chestplate with a right-click and returns that chestplate. */
    private ItemStack smearedChestplate(Player p) {
        ZombieGutsItem guts = new ZombieGutsItem(plugin);
        server.getPluginManager().registerEvents(guts, plugin);
        p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
        ItemStack item = guts.createItem();
        p.getInventory().setItemInMainHand(item);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null));
        return p.getInventory().getChestplate();
    }

    @Test
    void gutsComeOffAChestplateShiftClickedOutOfTheArmourSlot() {
        Player alex = join("Alex");
        ItemStack chestplate = smearedChestplate(alex);
        // The click event on its own moves nothing, so the test moves the chestplate to slot 9 by
        // hand. It then waits one tick and puts the chestplate back. A fresh zombie must still
        // target the player, so the guts have to be removed from the item during the move and not
        // merely ignored while it is off.
        fire(new InventoryClickEvent(alex.getOpenInventory(), InventoryType.SlotType.ARMOR, 6, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY));
        alex.getInventory().setChestplate(null);
        alex.getInventory().setItem(9, chestplate);
        server.tick(1);
        alex.getInventory().setChestplate(chestplate);
        assertTrue(targets(alex.getWorld().spawn(alex.getLocation(), Zombie.class), alex));
    }

    @Test
    void gutsComeOffAChestplateSwappedIntoTheHandBeforeTheTimerRuns() {
        Player alex = join("Alex");
        ItemStack chestplate = smearedChestplate(alex);
        // The chestplate leaves the armour slot with no event at all. After one timer run it goes
        // back on, and zombies must target the player, so the timer has to strip guts from a
        // chestplate that is not being worn.
        alex.getInventory().setChestplate(null);
        alex.getInventory().setItemInMainHand(chestplate);
        server.tick(20);
        alex.getInventory().setChestplate(chestplate);
        assertTrue(targets(alex.getWorld().spawn(alex.getLocation(), Zombie.class), alex));
    }

    @Test
    void gutsCannotBePlaced() {
        Player alex = join("Alex");
        ItemStack guts = new ZombieGutsItem(plugin).createItem();
        guts.setAmount(2);
        alex.getInventory().setItemInMainHand(guts);
        Block block = server.getWorld("world").getBlockAt(2, 64, 2);
        // The block is already slime before the place event, as a place event expects.
        block.setType(Material.SLIME_BLOCK);
        assertTrue(fire(new BlockPlaceEvent(block, block.getRelative(0, -1, 0), guts, alex, true, EquipmentSlot.HAND)).isCancelled());
        // The place is refused, yet the held stack drops from 2 to 1 and exactly one item entity
        // appears. The refused placement still takes one guts out of the hand as a dropped item.
        assertEquals(1, guts.getAmount());
        assertEquals(1, server.getWorld("world").getEntitiesByClass(Item.class).size());
    }
}
