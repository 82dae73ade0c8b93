/*
 * Turns zombie hits on players into a chance of infection: each damage event is filtered by
 * attacker and victim type, then by the world blacklist, then a random roll against a configured
 * chance decides whether InfectionHandler infects the player.
 */
package me.garsatra.undeadpandemic.infection;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;

import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class ZombieInfectionListener implements Listener {

    private final UndeadPandemic plugin;
    private final InfectionHandler infectionHandler;
    private final WorldBlacklistManager blacklist;

    public ZombieInfectionListener(UndeadPandemic plugin, InfectionHandler infectionHandler) {
        this.plugin = plugin;
        this.infectionHandler = infectionHandler;
        this.blacklist = new WorldBlacklistManager(plugin);
    }

    /**
     * Cancelled hits are skipped, so a blocked attack never infects.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onZombieAttack(EntityDamageByEntityEvent event) {

        if (!(event.getDamager() instanceof Zombie) || !(event.getEntity() instanceof Player player)) {
            return;
        }

        if (!blacklist.isWorldAllowed(player.getWorld())) {
            return;
        }

        // Falls back to 0.15 when the key is missing.
        double chance = plugin.getConfig().getDouble("zombies.infection.chance", 0.15);

        // Math.random() yields values in [0, 1), so a chance of 0.15 infects about 15% of hits and
        // any value of 1 or more infects every time.
        if (Math.random() <= chance) {
            infectionHandler.applyInfection(player);
        }
    }
}
