/*
 * Rolls infection chances when a player in an allowed world eats rotten flesh or drinks a dirty
 * water bottle, and hands any hit to InfectionHandler.infect. That call still applies its own
 * checks for fever, world and immunity, so a successful roll does not always infect.
 */
package me.garsatra.undeadpandemic.infection;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.water.WaterItemFactory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInfectionListener implements Listener {
    private final UndeadPandemic plugin;
    private final InfectionHandler infectionHandler;
    private final WaterItemFactory dirtyWaterItems;

    public PlayerInfectionListener(UndeadPandemic plugin, InfectionHandler infectionHandler) {
        this.plugin = plugin;
        this.infectionHandler = infectionHandler;
        // A factory of its own is used only to build a reference dirty bottle to compare against.
        this.dirtyWaterItems = new WaterItemFactory(plugin);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        if(!this.plugin.getWorldFilter().isWorldAllowed(player.getWorld())) return;

        ItemStack item = event.getItem();

        if(item.getType() == Material.ROTTEN_FLESH) {
            // The default here is 0.5, so rotten flesh infects on about half of eats when the key
            // is unset.
            double chance = this.plugin.getConfig().getDouble("zombies.infection.flesh-chance", 0.5);
            if(Math.random() <= chance) this.infectionHandler.infect(player);
        } else if(item.isSimilar(this.dirtyWaterItems.createDirtyBottle())) {
            double chance = this.plugin.getConfig().getDouble("zombies.infection.dirty-water-chance", 0.3);
            if(Math.random() <= chance) this.infectionHandler.infect(player);
        }
    }
}
