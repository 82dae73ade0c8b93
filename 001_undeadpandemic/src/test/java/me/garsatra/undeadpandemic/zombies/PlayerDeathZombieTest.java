/*
 * Checks that a dying player's items go to a zombie named after them instead of onto the ground.
 * It then checks where they land when that zombie dies: in the zombie's own world even with the
 * owner elsewhere, and nowhere with the owner offline. die() runs the death for every test and
 * fails unless the drops and inventory are cleared and the zombie exists.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerDeathZombieTest extends PluginTest {

    Zombie die(Player player) {
        player.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
        // The non-null contents form the drop list a death would carry; the 3 diamonds are the
        // stack looked for later.
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList());
        PlayerDeathEvent death = fire(new PlayerDeathEvent(player, drops, 0, "Alex died"));
        assertTrue(death.getDrops().isEmpty());
        assertTrue(Arrays.stream(player.getInventory().getContents()).allMatch(Objects::isNull));
        // Looked up by the name "Alex's Zombie", so die() only works for a player named Alex.
        return player.getWorld().getEntitiesByClass(Zombie.class).stream()
                .filter(z -> "Alex's Zombie".equals(z.getCustomName())).findFirst().orElseThrow();
    }

    List<ItemStack> groundItems(World world) {
        return world.getEntitiesByClass(Item.class).stream().map(Item::getItemStack).toList();
    }

    @Test
    void deadPlayersZombieCarriesTheInventoryAndDropsItForTheOwner() {
        Player player = join("Alex");
        Zombie zombie = die(player);
        // The zombie spawns where the player died, and nothing has been dropped yet.
        assertEquals(player.getLocation(), zombie.getLocation());
        assertTrue(groundItems(player.getWorld()).isEmpty());

        // The event itself carries no drops, so any item on the ground came from the plug-in.
        fire(new EntityDeathEvent(zombie, new ArrayList<>()));
        List<ItemStack> ground = groundItems(player.getWorld());
        assertEquals(1, ground.size());
        assertEquals(Material.DIAMOND, ground.get(0).getType());
        assertEquals(3, ground.get(0).getAmount());
    }

    @Test
    void theZombieDropsTheLootInItsOwnWorldWhileTheOwnerIsInAnother() {
        Player player = join("Alex");
        World world = player.getWorld();
        Zombie zombie = die(player);
        player.teleport(new Location(server.addWorld("world_nether"), 0, 64, 0));
        fire(new EntityDeathEvent(zombie, new ArrayList<>()));
        // Counted in the world where Alex died, not the one Alex is now in.
        assertEquals(1, groundItems(world).size());
    }

    @Test
    void withTheOwnerOfflineTheFreeZombieLootIsLost() {
        Player player = join("Alex");
        World world = player.getWorld();
        Zombie zombie = die(player);
        server.quitPlayer(player);
        fire(new EntityDeathEvent(zombie, new ArrayList<>()));
        assertTrue(groundItems(world).isEmpty());
    }
}
