/*
 * Gets the shared plugin instance when constructed, then a logger and a ConfigManager from it, and
 * declares a handler method that takes entity death events but does nothing with them.
 */
package me.garsatra.undeadpandemic.infection;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;

public class InfectedAnimals {

    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();

    ConfigManager lang = new ConfigManager(plugin);

    @EventHandler
    public void DropInfectedMeat(EntityDeathEvent e) {
    }
}
