/*
 * Stops milk from being drunk by a fevered player when the use-milk option is off. The drink is
 * cancelled, the bucket is handled by hand and a food point is given back, so the player still
 * gets something for the attempt. Outside allowed worlds, or when use-milk is true, milk behaves
 * normally.
 */
package me.garsatra.undeadpandemic.infection;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class MilkManager implements Listener {
    private final UndeadPandemic plugin;
    private final WorldFilter worldFilter;

    public MilkManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.worldFilter = plugin.getWorldFilter();
    }

    /**
     * At HIGHEST this runs after lower priorities have had their say, and ignoreCancelled skips
     * drinks they already stopped. Cancelling keeps vanilla milk from clearing the player's potion
     * effects, which include the virus effects.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMilkConsume(PlayerItemConsumeEvent event) {
        if(event.getItem().getType() != Material.MILK_BUCKET) return;

        Player player = event.getPlayer();
        if(!this.worldFilter.isWorldAllowed(player.getWorld())) return;

        // With the default false, milk is blocked for fevered players; setting use-milk to true
        // turns this handler into a no-op.
        if(!this.plugin.getConfig().getBoolean("zombies.infection.use-milk", false)) {
            PlayerHealth health = this.plugin.getConditionManager().getHealthData(player);

            if(health.hasFever()) {
                event.setCancelled(true);
                this.returnBucket(player, event.getItem(), event.getHand());
                player.sendMessage(ChatColor.YELLOW + "The milk provides no relief for your infection...");
            }
        }
    }

    private void returnBucket(Player player, ItemStack bucket, EquipmentSlot hand) {
        // A stack holding more than one bucket loses one; a single bucket is swapped for an empty
        // bucket in the hand it was drunk from.
        if(bucket.getAmount() > 1) bucket.setAmount(bucket.getAmount() - 1);
        else player.getInventory().setItem(hand, new ItemStack(Material.BUCKET));
        // Adds one food point, capped at 20, the most the food bar can hold.
        player.setFoodLevel(Math.min(player.getFoodLevel() + 1, 20));
    }
}
