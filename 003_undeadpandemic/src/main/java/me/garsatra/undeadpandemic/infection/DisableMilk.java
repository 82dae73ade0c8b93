package me.garsatra.undeadpandemic.infection;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Stops milk buckets from being drunk unless cure_with_milk is true, so milk cannot clear the
 * infection effects.
 */
public class DisableMilk implements Listener {

    /**
     * Disables the ability to use milk unless enabled in config.
     * @param e The event
     */
    @EventHandler
    public void drinkMilk(PlayerItemConsumeEvent e) {

        //Check if player in world where plugin is disabled
        String currentWorld = e.getPlayer().getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        if (!(isBlacklisted.getIsBlacklisted())) {
            //Check if milk is enabled in config
            boolean enableMilk = false;
            // A missing key keeps milk disabled.
            if (UndeadPandemic.getPlugin().getConfig().contains("cure_with_milk", false)) {
                enableMilk = UndeadPandemic.getPlugin().getConfig().getBoolean("cure_with_milk");
            }
            if (!enableMilk) {
                //If they are attempting to use milk
                if (e.getItem().getType().equals(Material.MILK_BUCKET)) {
                    // Cancelling the consume event keeps both the bucket and the current potion
                    // effects.
                    e.setCancelled(true); //Disable it.!
                }
            }
        }
    }
}
