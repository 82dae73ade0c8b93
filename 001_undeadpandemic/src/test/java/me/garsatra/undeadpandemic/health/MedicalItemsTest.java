/*
 * Uses each medical item by putting it in the main hand and firing a right-click, then checks what
 * it cured and whether it was used up. A bandage stops bleeding, analgesia mends a broken leg and
 * removes Slowness, antibiotics clear the virus and the fever, and adrenaline gives Speed II and
 * Regeneration. The crafted antivirus clears a fever. Items are kept when there is nothing to
 * treat or the use permission is denied, and a first-aid-kit inventory is filled with tagged items
 * only once.
 */
package me.garsatra.undeadpandemic.health;

import static org.junit.jupiter.api.Assertions.*;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class MedicalItemsTest extends PluginTest {

    /**
     * The item is created by id, placed in the main hand and used with a right-click in the air.
     * The player's live PlayerHealth is returned so the caller can assert on it directly.
     */
    private PlayerHealth use(Player p, String id) {
        ItemStack item = plugin.getMedicalItemsManager().createItem(id, 1);
        p.getInventory().setItemInMainHand(item);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null));
        return plugin.getHealthManager().getPlayerHealth(p);
    }

    @Test
    void aBandageStopsBleedingAndIsUsedUp() {
        Player p = join("Alice");
        plugin.getHealthManager().getPlayerHealth(p).addInjury(Injury.BLEEDING);
        assertFalse(use(p, "bandage").hasInjury(Injury.BLEEDING));
        // The single bandage is used up, leaving AIR in the hand.
        assertEquals(Material.AIR, p.getInventory().getItemInMainHand().getType());
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("Applied")));
    }

    @Test
    void analgesiaSetsALegAntibioticsCureTheVirusAndAdrenalineBuffs() {
        Player p = join("Alice");
        PlayerHealth h = plugin.getHealthManager().getPlayerHealth(p);
        h.addInjury(Injury.BROKEN_LEG);
        h.addCondition(Illness.ZOMBIE_VIRUS);
        h.setFever(30);
        // Slowness is added by hand, as a broken leg would give it, to show that analgesia removes
        // the effect as well as the injury.
        p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
        assertFalse(use(p, "analgesia").hasInjury(Injury.BROKEN_LEG));
        assertFalse(p.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(use(p, "antibiotics").hasCondition(Illness.ZOMBIE_VIRUS));
        // Antibiotics set the fever to exactly 0, not just lower it.
        assertEquals(0.0, h.getFever());
        use(p, "adrenaline");
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(p.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void theCraftedAntivirusClearsAFever() {
        Player p = join("Alice");
        PlayerHealth h = plugin.getHealthManager().getPlayerHealth(p);
        h.addCondition(Illness.ZOMBIE_VIRUS);
        h.setFever(40);
        // The antivirus is taken from the result of the registered antivirus_recipe, so the test
        // uses the crafted item itself.
        ItemStack antivirus = server.getRecipe(new NamespacedKey(plugin, "antivirus_recipe")).getResult();
        p.getInventory().setItemInMainHand(antivirus);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, antivirus, null, null));
        assertFalse(h.hasFever());
    }

    @Test
    void nothingIsUsedWithoutNeedOrWithoutPermission() {
        Player p = join("Alice");
        use(p, "bandage");
        // With nothing to treat, the bandage stays in hand as PAPER and a "cannot help" message is
        // sent.
        assertEquals(Material.PAPER, p.getInventory().getItemInMainHand().getType());
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("cannot help")));

        // With the medical use node denied, the bandage does nothing even though the player is
        // bleeding, and it is not used up.
        p.setPermission("undeadpandemic.use.medical", false);
        plugin.getHealthManager().getPlayerHealth(p).addInjury(Injury.BLEEDING);
        assertTrue(use(p, "bandage").hasInjury(Injury.BLEEDING));
        assertEquals(Material.PAPER, p.getInventory().getItemInMainHand().getType());
    }

    @Test
    void aFirstAidKitFillsWithTaggedMedicalItems() {
        Player p = join("Alice");
        // The kit here is a plain 9-slot inventory, marked only by its title.
        Inventory kit = server.createInventory(null, 9, "§cFirst Aid Kit");
        fire(new InventoryOpenEvent(p.openInventory(kit)));
        NamespacedKey id = new NamespacedKey(plugin, "custom_id");
        // The four items fill slots 0 to 3 in alphabetical order of their ids.
        String[] expected = {"adrenaline", "analgesia", "antibiotics", "bandage"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], kit.getItem(i).getItemMeta().getPersistentDataContainer().get(id, PersistentDataType.STRING));
        }
        assertEquals("§fBandage", kit.getItem(3).getItemMeta().getDisplayName());
    }

    @Test
    void anEmptiedKitIsNotFilledAgain() {
        Player p = join("Alice");
        Inventory kit = server.createInventory(null, 9, "§cFirst Aid Kit");
        fire(new InventoryOpenEvent(p.openInventory(kit)));
        // Once filled, the same inventory is not filled again on a later open, even after it has
        // been emptied.
        kit.clear();
        fire(new InventoryOpenEvent(p.openInventory(kit)));
        assertTrue(kit.isEmpty());
    }
}
