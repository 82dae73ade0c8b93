/*
 * Stops players from crafting any material listed under items.crafting-blacklist in the config,
 * unless they hold the crafting bypass permission. The handler runs at the highest priority and
 * skips events another listener has already cancelled. When it blocks a craft, it cancels the
 * craft, empties the result slot, tells the player which item was refused and logs the attempt.
 */
package me.garsatra.undeadpandemic.items;

import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.ItemStack;

public class ItemCraftListener implements Listener {

    private final UndeadPandemic plugin;
    private final FileConfiguration config;
    private final LanguageManager messages;
    private final Logger logger;

    public ItemCraftListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.messages = new LanguageManager(plugin);
        this.logger = plugin.getLogger();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftItem(CraftItemEvent event) {
        ItemStack result = event.getCurrentItem();
        if (result == null || result.getType() == Material.AIR) return;

        // The check uses the exact enum name, so config entries must be uppercase with
        // underscores, such as DIAMOND_SWORD.
        String id = result.getType().name();
        List<String> blacklist = config.getStringList("items.crafting-blacklist");

        if (!blacklist.contains(id)) return;

        // Permission bypass
        if (event.getWhoClicked().hasPermission("undeadpandemic.bypass.crafting")) return;

        event.setCancelled(true);
        // Besides cancelling, the output slot is emptied so the blocked item no longer shows as a
        // result.
        event.getInventory().setResult(new ItemStack(Material.AIR));

        if (event.getWhoClicked() instanceof Player player) {
            // The item name is made readable for the message: DIAMOND_SWORD becomes diamond sword.
            player.sendMessage(messages.getMessage("crafting-disabled-message")
                .replace("{item}", id.replace("_", " ").toLowerCase()));
            
            // Extra feedback for shift-clicking
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                player.closeInventory();
            }
        }

        logger.info("[Blacklist] Blocked " + event.getWhoClicked().getName() + " from crafting " + id);
    }
}
