/*
 * Bukkit listener that changes zombies in worlds the WorldFilter allows. Any combustion event on a
 * zombie is cancelled unless the server is premium and zombies.sun-burn is true, so by default
 * zombies resist every kind of fire, not only sunlight. When zombies.spawn-vanilla-zombies is
 * false, each naturally spawned zombie is kept but retyped. The type is drawn by the shared
 * ZombieSpawner and applied through this class's own CustomZombie.
 */
package me.garsatra.undeadpandemic.zombies;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.ServerVersion;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.inventory.ItemStack;

public class ZombieManager implements Listener {

    private final FileConfiguration config;
    private final boolean customZombiesEnabled;
    private int counter;
    private final CustomZombie customZombie;
    private ZombieSpawner spawner;
    private UndeadPandemic plugin;
    private final WorldFilter worldFilter;



    public ZombieManager(UndeadPandemic plugin, ZombieSpawner spawner) {
        this.plugin = plugin;
        this.config = plugin.getConfig();
        // Read once here, so a change in premium status only takes effect when a new manager is
        // built.
        this.customZombiesEnabled = plugin.getLicenseChecker().isPremium();
        this.customZombie = new CustomZombie(plugin);
        this.spawner = spawner;
        this.worldFilter = plugin.getWorldFilter();

    }

    @EventHandler
    public void onEntityCombust(EntityCombustEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;

        if (!worldFilter.isWorldAllowed(event.getEntity().getWorld())) {
            return;
        }

        // Both conditions must hold for the event to go ahead. When the key is absent, the default
        // false stops every zombie from burning.
        boolean burnInDay = customZombiesEnabled && config.getBoolean("zombies.sun-burn", false);
        if (!burnInDay) {
            event.setCancelled(true);
        }
    }


    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;

        if (!worldFilter.isWorldAllowed(event.getEntity().getWorld())) {
            return;
        }

        // With the default true nothing is changed. Only when vanilla spawning is off are natural
        // spawns retyped in place; they are never cancelled.
        Boolean vanilla = config.getBoolean("zombies.spawn-vanilla-zombies", true);
        if (!vanilla) {
            if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL) {
                customZombie.applyType(zombie, spawner.chooseZombieType());
            }
        }
    }

    /**
     * Applies the default type's settings under zombies.types.default to one zombie: health, name
     * visibility, helmet, weapon, a fixed speed and item pickup.
     */
    private void configureZombie(Zombie zombie) {
        ServerVersion.getVersionName();


        double maxHealth = config.getDouble("zombies.types.default.health", 20);
        // The maximum is raised before setHealth because Bukkit rejects a health above the current
        // maximum. With health 40, the reverse order would fail against the vanilla 20.
        AttributeInstance healthAttribute = zombie.getAttribute( Attribute.GENERIC_MAX_HEALTH);
        if (healthAttribute != null) {
            healthAttribute.setBaseValue(maxHealth);
            zombie.setHealth(maxHealth);
        }

        String customName = config.getString("zombies.types.default.name", "Undead Zombie");
        if (customName != null && !customName.trim().isEmpty()) {
            zombie.setCustomNameVisible(config.getBoolean("zombies.see-names", true));
        }

        if (config.contains("zombies.types.default.armor.helmet")) {
            String helmetName = config.getString("zombies.types.default.armor.helmet");
            if (helmetName != null) {
                // matchMaterial returns null for an unknown name, and the slot is then left
                // unchanged. The weapon below follows the same rule.
                Material helmetMaterial = Material.matchMaterial(helmetName);
                if (helmetMaterial != null) {
                    zombie.getEquipment().setHelmet(new ItemStack(helmetMaterial));
                }
            }
        }

        if (config.contains("zombies.types.default.weapon")) {
            String weaponName = config.getString("zombies.types.default.weapon");
            if (weaponName != null) {
                Material weaponMaterial = Material.matchMaterial(weaponName);
                if (weaponMaterial != null) {
                    zombie.getEquipment().setItemInMainHand(new ItemStack(weaponMaterial));
                }
            }
        }

        // Speed is fixed at 0.3 whatever the config holds.
        zombie.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.3D);

        Boolean canPickupItems = config.getBoolean("zombies.pick-up-items", false);

        // The pick-up setting is honoured only on premium servers; otherwise pickup is switched
        // off.
        if (customZombiesEnabled) {
            zombie.setCanPickupItems(canPickupItems);
        } else {
            zombie.setCanPickupItems(false);
        }
    }

}
