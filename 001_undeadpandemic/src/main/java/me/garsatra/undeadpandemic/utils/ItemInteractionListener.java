/*
 * Lets players drink purified water. A right-click with an item whose display name contains the
 * configured name cancels the normal use, adds thirst through ThirstManager and takes one item
 * from the stack. The item is recognised by display name alone, not by material or stored data.
 */
package me.garsatra.undeadpandemic.utils;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.thirst.ThirstManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemInteractionListener implements Listener {

    private final UndeadPandemic plugin;
    private final ThirstManager thirstManager;

    public ItemInteractionListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.thirstManager = plugin.getThirstManager();
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks count; left-clicks and physical actions pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (item == null || item.getType() == Material.AIR) return;

        Player player = event.getPlayer();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        if (meta.hasDisplayName() && isPurifiedWater(meta.getDisplayName())) {
            // Cancelling stops the held item's normal right-click behaviour from also happening.
            event.setCancelled(true);
            drinkPurifiedWater(player, item, event.getHand());
        }
    }

    private boolean isPurifiedWater(String displayName) {
        // The name is read on each click and matched with contains. The default "&bPurified Water"
        // becomes "§bPurified Water", so a name like "§bPurified Water Bottle" also matches.
        String target = plugin.getConfig().getString("items.purified-water.name", "&bPurified Water");
        return displayName.contains(ChatColor.translateAlternateColorCodes('&', target));
    }

    private void drinkPurifiedWater(Player player, ItemStack item, EquipmentSlot hand) {
        // Restores 30 by default. addThirst caps at max thirst, so at 85 of 100 the player reaches
        // 100.
        int amount = plugin.getConfig().getInt("items.purified-water.restore-amount", 30);
        thirstManager.addThirst(player, amount);
        player.sendMessage(ChatColor.BLUE + "You drank purified water.");

        // Consumes one item; the last one is cleared from the hand that clicked.
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
        } else {
            // The event's hand decides which slot is cleared, so a last bottle held in the off
            // hand is removed from the off hand.
            player.getInventory().setItem(hand, new ItemStack(Material.AIR));
        }
    }
}
