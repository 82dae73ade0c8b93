/*
 * Removes experience drops from mobs that die in worlds the WorldFilter allows, and blocks eating
 * enchanted golden apples, but only while the config key xp.enabled is false. The flag is read
 * once when the listener is built, so changing the config later has no effect on an existing
 * instance.
 */
package me.garsatra.undeadpandemic.xp;

import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class XPRestrictionManager implements Listener {
    private final FileConfiguration config;
    private final boolean xpEnabled;
    private final WorldFilter restriction;
    private final LanguageManager messages;

    public XPRestrictionManager(Plugin plugin) {
        this.config = plugin.getConfig();
        // Defaults to true when the key is missing, so a config without it leaves experience
        // untouched.
        this.xpEnabled = config.getBoolean("xp.enabled", true);
        this.restriction = new WorldFilter(plugin);
        this.messages = new LanguageManager(plugin);
    }

    @EventHandler
    public void onItemPickup(EntityPickupItemEvent event) {
        if (xpEnabled || !(event.getEntity() instanceof Player player)) return;
        if (restriction.isPlayerWorldAllowed(player)) return;
        ItemStack item = event.getItem().getItemStack();
        if (!item.getType().toString().contains("ENCHANTED_BOOK") && item.getType().toString().equals("LAPIS_LAZULI")) {
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // With XP disabled, dying mobs in allowed worlds drop no experience orbs.
        if (!xpEnabled) {
            if (restriction.isWorldAllowed(event.getEntity().getWorld())) event.setDroppedExp(0);
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        // The name is tested with contains, so any material whose name holds
        // ENCHANTED_GOLDEN_APPLE matches. Unlike onEntityDeath, this check runs in every world
        // with no WorldFilter lookup.
        if (!xpEnabled && event.getItem().getType().toString().contains("ENCHANTED_GOLDEN_APPLE")) {
            event.setCancelled(true);
            // Cancelling the event keeps the item and its effects, and the player gets the
            // localized xp-restricted-item text.
            event.getPlayer().sendMessage(messages.getMessage("xp-restricted-item"));
        }
    }
}
