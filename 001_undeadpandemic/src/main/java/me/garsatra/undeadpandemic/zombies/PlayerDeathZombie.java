/*
 * Turns a dying player into a named zombie at the death spot that keeps the player's inventory in
 * its persistent data container. The zombie also gets metadata for the player's UUID and,
 * optionally, the time its loot unlocks. When that zombie dies, each stored item drops if the
 * owner is online. Otherwise an item drops only if looting is allowed and the unlock time has
 * passed. Config values are consulted only when the premium flag read at construction is set;
 * otherwise the zombie always spawns, the inventory is taken, looting is off and the delay is 30
 * seconds. The two handlers share state only through the zombie's data container and metadata.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.infection.InfectionHandler;
import me.garsatra.undeadpandemic.utils.ItemStackArrayDataType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class PlayerDeathZombie implements Listener {
    private final Plugin plugin;
    private final boolean featureEnabled;
    private final FileConfiguration config;
    private final InfectionHandler infectionHandler;

    public PlayerDeathZombie(Plugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        this.featureEnabled = UndeadPandemic.getInstance().getLicenseChecker().isPremium();
        this.infectionHandler = UndeadPandemic.getInstance().getInfectionHandler();
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Location deathLocation = player.getLocation();

        // Without premium this is always true, so every player death spawns a zombie unless the
        // infection check below stops it.
        boolean zombieOnDeath = featureEnabled ? config.getBoolean("zombies.zombie-on-death", true) : true;
        boolean infectedOnly = featureEnabled ? config.getBoolean("zombies.deaths.infected-only", false) : false;

        // With infected-only on, healthy players die normally and no zombie appears.
        if (infectedOnly && !infectionHandler.isInfected(player)) return;

        boolean keepInventory = featureEnabled ? config.getBoolean("zombies.keep-inv-on-death", false) : false;
        if (!zombieOnDeath) return;

        // With keepInventory an empty array is used. In that case the data-container key is never
        // set, so onZombieDeath ignores this zombie.
        ItemStack[] inventoryContents = keepInventory ? new ItemStack[0] : player.getInventory().getContents();
        // The inventory and the death drops are cleared only after the contents have been read
        // into inventoryContents, so the items live only in the zombie.
        if (!keepInventory) { player.getInventory().clear(); event.getDrops().clear(); }

        Zombie zombie = deathLocation.getWorld().spawn(deathLocation, Zombie.class);
        zombie.setCustomName(player.getName() + "'s Zombie");
        zombie.setCustomNameVisible(true);
        zombie.setAdult();
        // The zombie does not despawn when players move away. It also cannot pick up ground items
        // that would mix with the stored inventory.
        zombie.setRemoveWhenFarAway(false);
        zombie.setCanPickupItems(false);
        
        // Metadata values live only in server memory, while the inventory in the data container is
        // saved with the entity.
        zombie.setMetadata("original-player", new FixedMetadataValue(plugin, player.getUniqueId().toString()));

        // Store inventory in PDC
        if (inventoryContents.length > 0) {
            NamespacedKey inventoryKey = new NamespacedKey(plugin, "player-inventory");
            zombie.getPersistentDataContainer().set(inventoryKey, new ItemStackArrayDataType(), inventoryContents);
        }

        // With premium, a delay-before-loot of zero or less turns the delay off.
        boolean delayEnabled = featureEnabled ? config.getInt("zombies.delay-before-loot", 10) > 0 : true;
        int delaySeconds = featureEnabled ? config.getInt("zombies.delay-before-loot", 30) : 30;

        if (delayEnabled) {
            // The multiplication is done in long arithmetic. A 30-second delay at death time T
            // milliseconds stores T + 30000.
            long unlockTimestamp = System.currentTimeMillis() + delaySeconds * 1000L;
            zombie.setMetadata("loot-unlock-timestamp", new FixedMetadataValue(plugin, unlockTimestamp));
        }
    }

    @EventHandler
    public void onZombieDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        NamespacedKey inventoryKey = new NamespacedKey(plugin, "player-inventory");
        // Zombies without the player-inventory key, which covers all ordinary zombies, are
        // skipped.
        if (!zombie.getPersistentDataContainer().has(inventoryKey, new ItemStackArrayDataType())) return;

        ItemStack[] inventoryContents = zombie.getPersistentDataContainer().get(inventoryKey, new ItemStackArrayDataType());
        if (inventoryContents == null || inventoryContents.length == 0) return;

        String originalPlayerUUID = null;
        if (zombie.hasMetadata("original-player")) {
            // Only the first metadata value under this key is read.
            originalPlayerUUID = zombie.getMetadata("original-player").get(0).asString();
        }
        UUID originalUUID = originalPlayerUUID != null ? UUID.fromString(originalPlayerUUID) : null;

        boolean delayEnabled = featureEnabled ? config.getInt("zombies.delay-before-loot", 30) > 0 : true;
        long currentTime = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the time check always passes for such a zombie.
        long unlockTimestamp = zombie.hasMetadata("loot-unlock-timestamp") ? 
            zombie.getMetadata("loot-unlock-timestamp").get(0).asLong() : 0;

        // Without premium this is false, so items drop only while the original owner is online.
        boolean allowLooting = featureEnabled ? config.getBoolean("zombies.player-zombie-lootable", false) : false;

        for (ItemStack item : inventoryContents) {
            if (item != null) {
                if (originalUUID != null) {
                    Player originalPlayer = Bukkit.getPlayer(originalUUID);
                    // An online owner gets every item back at the zombie's spot, whatever the
                    // delay or lootable settings say.
                    if (originalPlayer != null && originalPlayer.isOnline()) {
                        zombie.getWorld().dropItemNaturally(zombie.getLocation(), item);
                        continue;
                    }
                }

                // Items that pass neither check are not dropped at all. dropItemNaturally spawns
                // items straight into the world, so ZombieDropListener clearing the event's drops
                // does not remove them.
                if (allowLooting && (!delayEnabled || currentTime >= unlockTimestamp)) {
                    zombie.getWorld().dropItemNaturally(zombie.getLocation(), item);
                }
            }
        }
    }
}
