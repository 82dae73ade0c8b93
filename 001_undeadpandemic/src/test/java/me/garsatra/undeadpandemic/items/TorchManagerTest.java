/*
 * Checks the charged torch. A right-click toggles it on or off. While lit it loses one charge
 * point a second, gives night vision and shows its charge on the action bar, and it goes out at
 * zero. Changing the held slot turns it off. Dropping a battery onto the torch with the cursor
 * moves the battery's charge into the torch and uses the battery up.
 */
package me.garsatra.undeadpandemic.items;

import static org.junit.jupiter.api.Assertions.*;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Nothing in the plug-in makes a torch or battery, so these items carry the tags TorchManager reads. */
class TorchManagerTest extends PluginTest {

    /**
     * Torches get the is_charged_torch byte flag plus an integer charge under the given key;
     * batteries get only the charge. setItemMeta stores the edited meta back on the item.
     */
    private ItemStack tagged(Material type, String key, int charge) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        if (type == Material.TORCH) meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "is_charged_torch"), PersistentDataType.BYTE, (byte) 1);
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, key), PersistentDataType.INTEGER, charge);
        item.setItemMeta(meta);
        return item;
    }

    private int charge(ItemStack torch) {
        return torch.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "torch_battery"), PersistentDataType.INTEGER);
    }

    private void rightClick(Player player) {
        // The event carries the held item but no block or face, like a click into the air.
        fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInMainHand(), null, null));
    }

    @Test
    void litTorchDrainsGivesNightVisionAndGoesOutAtZero() {
        Player alex = join("Alex");
        ItemStack torch = tagged(Material.TORCH, "torch_battery", 2);
        alex.getInventory().setItemInMainHand(torch);
        rightClick(alex);
        assertTrue(alex.getMessages().contains("§eTorch on."));

        // After one second the charge falls from 2 to 1, and the action bar shows it in red as 1%.
        server.tick(20);
        assertEquals(1, charge(torch));
        assertTrue(alex.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        assertTrue(alex.getLastActionBar().contains("Torch: §c1%"));

        // Two more seconds take the charge from 1 to 0. At zero the torch goes out, night vision
        // is removed and the last message says it is out of power.
        server.tick(40);
        assertEquals(0, charge(torch));
        assertFalse(alex.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        assertTrue(alex.getMessages().get(alex.getMessages().size() - 1).contains("Your torch is out of power."));
    }

    @Test
    void torchGoesOffOnClickOrSlotChangeAndBatteryRecharges() {
        Player alex = join("Alex");
        ItemStack torch = tagged(Material.TORCH, "torch_battery", 50);
        alex.getInventory().setItemInMainHand(torch);
        rightClick(alex);
        // The second click turns the torch off again, so a second later the charge is still 50.
        rightClick(alex);
        server.tick(20);
        assertEquals(50, charge(torch));

        rightClick(alex);
        // Moving the held slot from 0 to 1 while lit turns the torch off with a message, and no
        // charge is used afterwards.
        fire(new PlayerItemHeldEvent(alex, 0, 1));
        assertTrue(alex.getMessages().contains("§7Torch off — item switched."));
        server.tick(20);
        assertEquals(50, charge(torch));

        ItemStack battery = tagged(Material.REDSTONE, "battery_charge", 90);
        InventoryView view = alex.getOpenInventory();
        view.setCursor(battery);
        // The battery on the cursor is swapped onto quickbar slot 0, where the torch sits. The
        // torch ends at 90, the battery's value rather than 50 plus 90, and the battery stack
        // drops to 0.
        fire(new InventoryClickEvent(view, InventoryType.SlotType.QUICKBAR, 0, ClickType.LEFT, InventoryAction.SWAP_WITH_CURSOR));
        assertEquals(90, charge(torch));
        assertEquals(0, battery.getAmount());
    }
}
