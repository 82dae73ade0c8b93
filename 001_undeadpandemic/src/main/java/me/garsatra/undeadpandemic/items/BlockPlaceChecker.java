/*
 * Reacts to block placement for two custom items. Placing barbed wire sends a notice, while the
 * tracking itself is left to the wire manager. Placing a zombie-guts item, matched by configured
 * material and custom model data, is cancelled, one item is taken from the hand and a single copy
 * is dropped where the block would have gone.
 */
package me.garsatra.undeadpandemic.items;

import me.garsatra.undeadpandemic.UndeadPandemic;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockPlaceChecker implements Listener {
    private final UndeadPandemic plugin;
    private final BarbedWireManager wireManager;

    public BlockPlaceChecker(UndeadPandemic plugin, BarbedWireManager wireManager) {
        this.plugin = plugin;
        this.wireManager = wireManager;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        // An empty hand or an air item leads to neither branch.
        if(item == null || item.getType() == Material.AIR) return;

        if(this.wireManager.isWireItem(item)) {
            // BarbedWireManager.onBlockPlace calls addWire after its world and permission checks;
            // this message is sent even if that later handler cancels.
            event.getPlayer().sendMessage(ChatColor.GRAY + "You have deployed " + ChatColor.RED + "Barbed Wire" + ChatColor.GRAY + ".");
        } else if(this.isGuts(item)) {
            // Cancelling stops the guts from being placed as a block, but it also leaves the hand
            // untouched, so one item is removed by hand below.
            event.setCancelled(true);
            Player player = event.getPlayer();

            if(item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
            else player.getInventory().setItem(event.getHand(), new ItemStack(Material.AIR));

            // The copy is taken after the stack was reduced, and its size is forced to 1, so
            // exactly one item drops whatever size the stack had.
            event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), this.singleCopy(item));
            player.sendMessage(ChatColor.DARK_RED + "The slippery zombie guts fell from your hands!");
        }
    }

    private boolean isGuts(ItemStack item) {
        // Items without meta or without custom model data are rejected before the config is read.
        if(item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if(meta == null || !meta.hasCustomModelData()) return false;
        // The material name comes from config with SLIME_BLOCK as default; a name that does not
        // match gives null, which no item type equals.
        Material gutsMaterial = Material.matchMaterial(this.plugin.getConfig().getString("zombies.guts.material", "SLIME_BLOCK"));
        if(item.getType() != gutsMaterial) return false;
        int gutsModel = this.plugin.getConfig().getInt("zombies.guts.custom-model-data", 12345);
        // The default model value is 12345, so the check needs both the configured material and
        // this exact number.
        return meta.getCustomModelData() == gutsModel;
    }

    private ItemStack singleCopy(ItemStack item) {
        ItemStack copy = item.clone();
        copy.setAmount(1);
        return copy;
    }
}
