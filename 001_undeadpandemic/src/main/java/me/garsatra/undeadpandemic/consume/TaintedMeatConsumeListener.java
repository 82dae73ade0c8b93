/*
 * Reinfects a player who finishes eating an item whose custom model data equals the configured
 * animal-drops value. Items without meta or without custom model data are ignored, and the
 * reinfection itself is delegated to InfectionHandler.
 */
package me.garsatra.undeadpandemic.consume;

import me.garsatra.undeadpandemic.infection.InfectionHandler;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class TaintedMeatConsumeListener implements Listener {

    private final FileConfiguration config;
    private final InfectionHandler infectionHandler;

    public TaintedMeatConsumeListener(Plugin plugin, InfectionHandler infectionHandler) {
        this.config = plugin.getConfig();
        this.infectionHandler = infectionHandler;
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        ItemMeta meta = item.getItemMeta();

        if (meta == null || !meta.hasCustomModelData()) {
            return;
        }

        // Looked up on every consume event; 12345 is used when the key is absent, so an item must
        // carry exactly that number to count.
        int customModelData = config.getInt("animal-drops.custom-model-data", 12345);
        if (meta.getCustomModelData() == customModelData) {
            infectionHandler.reinfect(event.getPlayer());
        }
    }
}
