package me.garsatra.undeadpandemic.water;

import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LicenseChecker;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

/**
 * Turns water collected by affected players into dirty water, for buckets filled from water and
 * for glass bottles used on water or a water cauldron.
 */
public class DirtyWaterListener implements Listener {
    private final UndeadPandemic plugin;
    private final WaterItemFactory itemFactory;
    private final LicenseChecker licenseChecker;

    public DirtyWaterListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.itemFactory = new WaterItemFactory(plugin);
        this.licenseChecker = plugin.getLicenseChecker();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBucketFill(PlayerBucketFillEvent event) {
        if (!plugin.getConfig().getBoolean("water.enabled", true)) return;
        // The event's item is the filled bucket, so lava, powder snow and milk are left alone.
        if (event.getItemStack().getType() != Material.WATER_BUCKET) return;

        Player player = event.getPlayer();
        if (!plugin.getWorldFilter().isPlayerWorldAllowed(player)) return;

        // Without premium the configured chance is ignored and water is always dirty
        double chance = licenseChecker.isPremium()
                ? plugin.getConfig().getDouble("water.dirty-water-chance", 0.75)
                : 1.0;

        // nextDouble() returns [0,1), so a chance of 1.0 always makes the water dirty and 0.0
        // still does so only on an exact zero roll.
        if (ThreadLocalRandom.current().nextDouble() <= chance) {
            // Cancelling stops the normal water bucket so the dirty bucket given below replaces
            // it.
            event.setCancelled(true);
            ItemStack dirtyBucket = itemFactory.createDirtyBucket();
            giveItem(player, player.getInventory().getItem(event.getHand()), dirtyBucket, event.getHand());
            player.playSound(player.getLocation(), Sound.ITEM_BUCKET_FILL, 1f, 0.8f);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (!plugin.getConfig().getBoolean("water.enabled", true)) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) return;

        Block block = event.getClickedBlock();
        if (block.getType() != Material.WATER && block.getType() != Material.WATER_CAULDRON) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Right-clicks without a glass bottle pass through untouched. The player filter is checked
        // after the bottle test so other interactions skip it.
        if (item != null && item.getType() == Material.GLASS_BOTTLE) {
            if (!plugin.getWorldFilter().isPlayerWorldAllowed(player)) return;

            // Cancelled before the roll, so the normal fill never happens and both outcomes are
            // handed out by giveItem.
            event.setCancelled(true);

            double chance = licenseChecker.isPremium()
                    ? plugin.getConfig().getDouble("water.dirty-water-chance", 0.75)
                    : 1.0;

            if (ThreadLocalRandom.current().nextDouble() <= chance) {
                ItemStack dirtyBottle = itemFactory.createDirtyBottle();
                giveItem(player, item, dirtyBottle, event.getHand());
                player.playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1f, 1f);
            } else {
                // A plain water bottle, as opposed to the factory's clean bottle with its type tag.
                ItemStack cleanBottle = new ItemStack(Material.POTION);
                PotionMeta meta = (PotionMeta) cleanBottle.getItemMeta();
                meta.setBasePotionType(PotionType.WATER);
                cleanBottle.setItemMeta(meta);
                giveItem(player, item, cleanBottle, event.getHand());
            }
        }
    }

    /**
     * Uses up one of the held items. With a stack, the rest stay in hand and the result goes to
     * the inventory, or drops at the player if it does not fit. With a single item, the result
     * takes its place in the hand that used it.
     */
    private void giveItem(Player player, ItemStack oldItem, ItemStack newItem, EquipmentSlot hand) {
        if (oldItem.getAmount() > 1) {
            oldItem.setAmount(oldItem.getAmount() - 1);
            if (!player.getInventory().addItem(newItem).isEmpty()) {
                player.getWorld().dropItemNaturally(player.getLocation(), newItem);
            }
        } else {
            player.getInventory().setItem(hand, newItem);
        }
    }
}
