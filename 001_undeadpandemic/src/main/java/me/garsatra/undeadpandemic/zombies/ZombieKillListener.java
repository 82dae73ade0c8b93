/*
 * Rewards players for zombie kills, at MONITOR priority, when the killer stands in a world the
 * WorldFilter allows. The kill counter is skipped for zombies with headshot_processed metadata,
 * but the RewardManager reward and the optional sound are given either way.
 */
package me.garsatra.undeadpandemic.zombies;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.RewardManager;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class ZombieKillListener implements Listener {
    private final UndeadPandemic plugin;
    private final RewardManager rewardManager;

    public ZombieKillListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.rewardManager = new RewardManager(plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onZombieKill(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;

        Player killer = zombie.getKiller();
        // getKiller is null when no player caused the death, such as deaths from sunlight or other
        // mobs.
        if (killer == null) return;

        // The killer's world is checked, not the zombie's.
        if (!plugin.getWorldFilter().isWorldAllowed(killer.getWorld())) return;

        // The zombie kill counter goes up only when the zombie lacks "headshot_processed" metadata.
        if (!isHeadshotProcessed(zombie)) {
            plugin.incrementZombieKills(killer);
        }

        rewardManager.giveReward(killer);

        if (plugin.getConfig().getBoolean("zombies.play-kill-sound", true)) {
            // The sound is sent to the killer alone, at half volume and low pitch.
            killer.playSound(killer.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 0.5f);
        }
    }

    private boolean isHeadshotProcessed(Zombie zombie) {
        return zombie.hasMetadata("headshot_processed");
    }
}
