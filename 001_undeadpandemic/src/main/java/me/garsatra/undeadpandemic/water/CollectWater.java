/*
 * Turns freshly collected water into contaminated items and infects players who drink them.
 * Filling a water bucket, or right-clicking water with a glass bottle, rolls against a configured
 * chance. On success the bucket is renamed, or one empty bottle is swapped for the contaminated
 * bottle that dirtyWaterBottle builds. Both handlers act only when infected_water.enabled is true
 * and the world passes the blacklist or whitelist test. Drinking an item equal to a freshly built
 * contaminated bottle passes the player to InfectPlayer. Because of that, dirtyWaterBottle is the
 * one definition that both creating and detecting the bottle rely on.
 */
package me.garsatra.undeadpandemic.water;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.infection.InfectPlayer;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class CollectWater implements Listener {

    /**
     * Resolved once, when the class loads, so the plugin instance must already be available from
     * UndeadPandemic by then; the static dirtyWaterBottle also reads its config through this
     * field.
     */
    static Plugin plugin = UndeadPandemic.getPlugin();
    static Logger logger = plugin.getLogger();
    static ConfigManager lang = new ConfigManager(plugin);

    @EventHandler
    public void collectWater(PlayerBucketFillEvent e) {

        // get some data from the config
        ItemStack container = e.getItemStack();
        Material containerType = container.getType();
        Player player = e.getPlayer();
        // BlacklistedWorld receives the world's toString form, not its getName value.
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        // These defaults apply only when the key is absent; contains with false also counts keys
        // that exist only in the default config.
        boolean infectedWaterEnabled = true;
        double infectionChance = 0.8;
        if (plugin.getConfig().contains("infected_water.enabled", false)) {
            infectedWaterEnabled = plugin.getConfig().getBoolean("infected_water.enabled");
        }
        if (plugin.getConfig().contains("infected_water.infection_chance", false)) {
            infectionChance = plugin.getConfig().getDouble("infected_water.infection_chance");
        }
        Random random = new Random();
        // The roll is uniform in [0,1), and infection happens when roll < chance, so a chance of
        // 0.8 dirties about eight fills in ten.
        double roll = random.nextDouble();

        // check for some config stuff
        if (infectedWaterEnabled
                && ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted()))
                && containerType.equals(Material.WATER_BUCKET)) {

            // limit infectionChance to reasonable values
            if (infectionChance > 1) {
                infectionChance = 0.9;
            } else if (infectionChance < 0.1) {
                infectionChance = 0.1;
            }

            if (roll < infectionChance) {
                // change bucket
                dirtyBucket(container);
            }
        }
    }

    @EventHandler
    public void collectWaterBottle(PlayerInteractEvent e) {

        // get some data from the config
        Player player = e.getPlayer();
        ItemStack container = player.getInventory().getItemInMainHand();
        Material containerType = container.getType();
        boolean infectedWaterEnabled = true;
        double infectionChance = 0.8;
        if (plugin.getConfig().contains("infected_water.enabled", false)) {
            infectedWaterEnabled = plugin.getConfig().getBoolean("infected_water.enabled");
        }
        if (plugin.getConfig().contains("infected_water.infection_chance", false)) {
            infectionChance = plugin.getConfig().getDouble("infected_water.infection_chance");
        }
        Random random = new Random();
        double roll = random.nextDouble();
        Action action = e.getAction();
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        Material clickedBlock;
        // FluidCollisionMode.ALWAYS lets the ray stop on water up to 5 blocks away, so aiming at a
        // water surface yields WATER instead of the block behind it.
        if (player.getTargetBlockExact(5, FluidCollisionMode.ALWAYS) != null) {
            clickedBlock = player.getTargetBlockExact(5, FluidCollisionMode.ALWAYS).getType();
        } else {
            clickedBlock = Material.AIR;
        }


        // make sure the world is not blacklisted (with the whitelist on, that it is listed)
        if (infectedWaterEnabled && ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) || (useWhitelist && isBlacklisted.getIsBlacklisted()))) {

            // Matching "RIGHT" accepts both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK, so aiming at
            // water while clicking counts either way.
            if (action.name().contains("RIGHT") && containerType.equals(Material.GLASS_BOTTLE)
                    && clickedBlock.equals(Material.WATER)) {

                // limit infectionChance to reasonable values
                if (infectionChance > 1) {
                    infectionChance = 0.9;
                } else if (infectionChance < 0.1) {
                    infectionChance = 0.1;
                }
                if (roll < infectionChance) {
                    // swap one glass bottle for a dirty water bottle
                    container.setAmount(container.getAmount() - 1);
                    if (container.getAmount() < 1) {
                        player.getInventory().remove(container);
                    }
                    player.getInventory().addItem(dirtyWaterBottle());
                    // Cancelled so vanilla does not also fill a bottle.
                    e.setCancelled(true);
                }
            }
        }
    }


    @EventHandler
    public void onPlayerItemConsume(PlayerItemConsumeEvent e) {
        ItemStack consumable = e.getItem();
        Player player = e.getPlayer();

        // The bottle is rebuilt from the current config for this comparison, so material, name,
        // lore, custom model data and potion type must all match. A bottle made before a config
        // change no longer infects.
        if (consumable.equals(dirtyWaterBottle())) {
            InfectPlayer ip = new InfectPlayer();
            ip.infectPlayer(player);
        }
    }

    // turn container into dirty water bucket
    public ItemStack dirtyBucket(ItemStack container) {
        // Name, lore and custom model data each come from infected_water.dirty_bucket, falling
        // back to the defaults below; the '&' colour codes are translated before they are applied.
        String bucketName;
        String newLoreText;
        int bucketCMD;

        List<String> newLore = new ArrayList<>();

        if (plugin.getConfig().contains("infected_water.dirty_bucket.name", false)) {
            bucketName = plugin.getConfig().getString("infected_water.dirty_bucket.name");
        } else {
            bucketName = "&5Dirty Water Bucket";
        }

        if (plugin.getConfig().contains("infected_water.dirty_bucket.lore", false)) {
            newLoreText = plugin.getConfig().getString("infected_water.dirty_bucket.lore");
        } else {
            newLoreText = "&fThis water looks a bit off.";
        }

        if (plugin.getConfig().contains("infected_water.dirty_bucket.custom_model_data", false)) {
            bucketCMD = plugin.getConfig().getInt("infected_water.dirty_bucket.custom_model_data");
        } else {
            bucketCMD = 12345;
        }

        // add a space to the top of the lore
        newLore.add("");
        // format the player's choice of lore
        newLore.add(ChatColor.translateAlternateColorCodes('&', newLoreText));
        // get the container's meta data
        ItemMeta containerMeta = container.getItemMeta();
        // change container meta name
        containerMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', bucketName));
        // add formatted lore
        containerMeta.setLore(newLore);
        // change container meta custom model data
        containerMeta.setCustomModelData(bucketCMD);
        // set back to bucket
        container.setItemMeta(containerMeta);
        return container;
    }

    // change water bottle to the dirty version
    public static ItemStack dirtyWaterBottle() {
        Material bottleMaterial;
        String bottleName;
        String newLoreText;
        int bottleCMD;
        PotionType potionType;

        List<String> newLore = new ArrayList<>();

        // set bottle material (default = potion)
        if (plugin.getConfig().contains("infected_water.dirty_water_bottle.material", false)) {
            // The resolved material must have PotionMeta as its item meta, because the cast below
            // depends on it; the default POTION satisfies this.
            bottleMaterial = Material.matchMaterial(plugin.getConfig().getString("infected_water.dirty_water_bottle.material"));
        } else {
            bottleMaterial = Material.POTION;
        }

        // set bottle name (default = "Contaminated Water")
        if (plugin.getConfig().contains("infected_water.dirty_water_bottle.name", false)) {
            bottleName = plugin.getConfig().getString("infected_water.dirty_water_bottle.name");
        } else {
            bottleName = "&2Contaminated Water";
        }

        // set bottle lore (default = "This water looks contaminated")
        if (plugin.getConfig().contains("infected_water.dirty_water_bottle.lore", false)) {
            newLoreText = plugin.getConfig().getString("infected_water.dirty_water_bottle.lore");
        } else {
            newLoreText = "&4This water looks contaminated.";
        }

        // set bottle CMD (default = 12345)
        if (plugin.getConfig().contains("infected_water.dirty_water_bottle.custom_model_data", false)) {
            bottleCMD = plugin.getConfig().getInt("infected_water.dirty_water_bottle.custom_model_data");
        } else {
            bottleCMD = 12345;
        }

        // set potion type (default = POISON)
        if (plugin.getConfig().contains("infected_water.dirty_water_bottle.potion_type", false)) {
            // valueOf needs the exact enum constant name, such as "POISON"; any other text throws
            // IllegalArgumentException.
            potionType = PotionType.valueOf(plugin.getConfig().getString("infected_water.dirty_water_bottle.potion_type"));
        } else {
            potionType = PotionType.POISON;
        }

        // add a space to the top of the lore
        newLore.add("");
        // format the player's choice of lore
        newLore.add(ChatColor.translateAlternateColorCodes('&', newLoreText));
        // add potion material to container
        ItemStack container = new ItemStack(bottleMaterial);
        // get item meta
        ItemMeta containerMeta = container.getItemMeta();
        // get potion meta
        PotionMeta containerPotionMeta = (PotionMeta) containerMeta;
        // set meta name
        containerMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', bottleName));
        // add formatted lore
        containerMeta.setLore(newLore);
        // apply custom model data
        containerMeta.setCustomModelData(bottleCMD);
        // set potion basepot data
        containerPotionMeta.setBasePotionData(new PotionData(potionType));
        // finalise
        container.setItemMeta(containerMeta);
        return container;
    }
}
