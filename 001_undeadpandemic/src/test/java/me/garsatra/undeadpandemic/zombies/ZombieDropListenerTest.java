/*
 * Checks that a dying zombie's vanilla loot is thrown away and replaced by what it wears plus an
 * entry from the configured drop table, with that entry's amount, name, lore and custom model data
 * applied. config() supplies the settings for the shared PluginTest setup, and fire returns the
 * death event after the plugin has handled it, so its drop list can be read back.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ZombieDropListenerTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        // The bone entry is written in lower case and still has to come out as BONE, and the
        // diamond's weight of 0.0 means it must never be picked, so BONE is the only configured
        // item the assertions allow.
        c.put("zombies.drops", List.of(
                Map.of("type", "bone", "weight", 1.0, "name", "Old Bone", "lore", List.of("dusty"),
                        "quantity", 2, "custom-model-data", 7),
                Map.of("type", "DIAMOND", "weight", 0.0)));
        // Guts are switched on with full weight, yet the expected drops contain no guts item, so a
        // plain death must not add one.
        c.put("zombies.guts.enabled", true);
        c.put("zombies.guts.weight", 1.0);
        return c;
    }

    @Test
    void zombieLootIsReplacedByTheConfiguredDropsAndEquipmentWithoutFreeGuts() {
        World world = server.getWorlds().get(0);
        Zombie zombie = (Zombie) world.spawnEntity(new Location(world, 3, 64, 3), EntityType.ZOMBIE);
        zombie.getEquipment().setHelmet(new ItemStack(Material.IRON_HELMET));

        // The drop list is a mutable ArrayList because the plugin changes it in place, and the
        // ROTTEN_FLESH put in here must be gone afterwards.
        List<ItemStack> drops = fire(new EntityDeathEvent(zombie,
                new ArrayList<>(List.of(new ItemStack(Material.ROTTEN_FLESH))))).getDrops();
        // Air entries are dropped so that only real items are compared.
        List<ItemStack> real = drops.stream().filter(i -> !i.getType().isAir()).toList();

        // Order matters: the worn helmet comes first, then the configured bone.
        assertEquals(List.of(Material.IRON_HELMET, Material.BONE), real.stream().map(ItemStack::getType).toList());
        ItemStack bone = real.get(1);
        assertEquals(2, bone.getAmount());
        assertEquals("Old Bone", bone.getItemMeta().getDisplayName());
        assertEquals(List.of("dusty"), bone.getItemMeta().getLore());
        assertEquals(7, bone.getItemMeta().getCustomModelData());
    }
}
