/*
 * Shapes a zombie from the config section zombies.types.<type>. It sets max and current health,
 * speed and attack damage, adds a display name and a randomly worn helmet, and can add a textured
 * player head. Door breaking is marked by a byte tag in the zombie's persistent data container,
 * but only when the premium flag read at construction is set. The entity-interact handler checks
 * only for that tag, so the mark lasts as long as the entity does. The constructor registers the
 * instance as a listener itself.
 */
package me.garsatra.undeadpandemic.zombies;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class CustomZombie implements Listener {

    private final Plugin plugin;
    private final NamespacedKey canBreakDoorsKey;
    private final boolean doorBreakingEnabled;

    public CustomZombie(Plugin plugin) {
        this.plugin = plugin;
        this.doorBreakingEnabled = UndeadPandemic.getInstance().getLicenseChecker().isPremium();
        this.canBreakDoorsKey = new NamespacedKey(plugin, "can_break_doors");
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Does nothing for a null zombie or an unknown type name. Defaults are 20 health, 0.23 speed
     * and 3 damage.
     */
    public void applyType(Zombie zombie, String typeName) {
        if (zombie == null) return;
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("zombies.types." + typeName);
        if (section == null) return;

        // The max-health base is raised before setHealth is called, because Bukkit rejects a
        // health value above the current maximum. For example, setting health 40 on a zombie whose
        // max is still 20 would throw.
        setAttributeValue(zombie, Attribute.GENERIC_MAX_HEALTH, section.getDouble("health", 20.0), true);
        setAttributeValue(zombie, Attribute.GENERIC_MOVEMENT_SPEED, section.getDouble("speed", 0.23), false);
        setAttributeValue(zombie, Attribute.GENERIC_ATTACK_DAMAGE, section.getDouble("strength", 3.0), false);

        if (doorBreakingEnabled && section.getBoolean("can-break-doors", false)) {
            // Only the key's presence matters to onEntityInteract; the stored 1 is never read.
            zombie.getPersistentDataContainer().set(canBreakDoorsKey, PersistentDataType.BYTE, (byte) 1);
        }

        String name = section.getString("name");
        if (name != null && !name.isEmpty()) {
            // Ampersand colour codes are translated, so "&cRunner" shows as a red "Runner".
            zombie.setCustomName(ChatColor.translateAlternateColorCodes('&', name));
            zombie.setCustomNameVisible(plugin.getConfig().getBoolean("zombies.see-names", true));
        }

        // applySkin runs after applyEquipment and replaces the helmet slot. When skin-base64 is
        // set, the player head wins over any configured armour.helmet.
        applyEquipment(zombie, typeName, section);
        applySkin(zombie, section.getString("skin-base64"));
    }

    private void setAttributeValue(Zombie zombie, Attribute type, double value, boolean applyHealth) {
        AttributeInstance attribute = zombie.getAttribute(type);
        if (attribute != null) {
            attribute.setBaseValue(value);
            if (applyHealth) zombie.setHealth(value);
        }
    }

    private void applyEquipment(Zombie zombie, String typeName, ConfigurationSection section) {
        EntityEquipment equip = zombie.getEquipment();
        if (equip == null) return;

        // The "AIR" default, in any letter case, means no helmet is set. Unknown material names
        // give null from matchMaterial, and createDamagedItem returns null for them.
        String helmetType = section.getString("armour.helmet", "AIR");
        if (!helmetType.equalsIgnoreCase("AIR")) {
            equip.setHelmet(createDamagedItem(Material.matchMaterial(helmetType)));
        }

        // Zero drop chances stop vanilla from dropping the gear. ZombieDropListener still adds
        // equipment to the drops itself.
        equip.setHelmetDropChance(0.0f);
        equip.setChestplateDropChance(0.0f);
        equip.setLeggingsDropChance(0.0f);
        equip.setBootsDropChance(0.0f);
        equip.setItemInMainHandDropChance(0.0f);
    }

    private ItemStack createDamagedItem(Material material) {
        if (material == null || material == Material.AIR) return null;
        ItemStack item = new ItemStack(material);
        if (item.getItemMeta() instanceof Damageable meta) {
            short maxDurability = material.getMaxDurability();
            if (maxDurability > 0) {
                // The damage is drawn from 0 up to half the durability, with the upper bound
                // excluded. An iron helmet with durability 165 gives a bound of 82, so the damage
                // is 0 to 81.
                int damage = ThreadLocalRandom.current().nextInt(0, (int) (maxDurability * 0.5));
                meta.setDamage(damage);
                item.setItemMeta(meta);
            }
        }
        return item;
    }

    /**
     * Public, so a skin can be applied apart from applyType. An empty or null texture string
     * leaves the zombie as it is.
     */
    public void applySkin(Zombie zombie, String base64) {
        if (base64 == null || base64.isEmpty()) return;
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        if (meta == null) return;
        // A random UUID keeps each head's profile distinct. The textures property carries the
        // given base64 value unchanged.
        GameProfile gameProfile = new GameProfile(UUID.randomUUID(), "");
        gameProfile.getProperties().put("textures", new Property("textures", base64));
        try {
            // The profile is written into SkullMeta's private "profile" field by reflection. If
            // the field is missing or locked, the error is swallowed and the head is still
            // equipped, only without the texture.
            Field profileField = meta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(meta, gameProfile);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {}
        skull.setItemMeta(meta);
        if (zombie.getEquipment() != null) {
            zombie.getEquipment().setHelmet(skull);
            zombie.getEquipment().setHelmetDropChance(0.0f);
        }
    }

    @EventHandler
    public void onEntityInteract(EntityInteractEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        // Only zombies tagged by applyType pass this check; every other zombie keeps vanilla
        // behaviour.
        if (!zombie.getPersistentDataContainer().has(canBreakDoorsKey, PersistentDataType.BYTE)) return;

        Block block = event.getBlock();
        String blockType = block.getType().name();
        
        // Substring matching also catches trapdoors, such as OAK_TRAPDOOR, and excludes both
        // IRON_DOOR and IRON_TRAPDOOR. breakNaturally drops the block's item, and the event itself
        // is not cancelled.
        if (blockType.contains("DOOR") && !blockType.contains("IRON")) {
            block.breakNaturally();
            block.getWorld().playSound(block.getLocation(), Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1.0f, 1.0f);
        }
    }
}
