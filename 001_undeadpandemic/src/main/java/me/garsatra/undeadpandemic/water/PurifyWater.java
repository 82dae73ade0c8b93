/*
 * Lets players fill glass bottles from a water cauldron, giving a clean bottle when a configured
 * heat source sits directly beneath it and a contaminated one otherwise. onClickCauldron acts only
 * when infected_water.enabled and infected_water.purify_water are true (both default true) and the
 * world passes the blacklist or whitelist test. It then swaps one held glass bottle for the
 * result, lowers the cauldron level and cancels the vanilla interaction. The contaminated bottle
 * comes from CollectWater.dirtyWaterBottle, so drinking it infects through that listener.
 * cleanWater builds the purified bottle from the clean_water_bottle config section.
 */
package me.garsatra.undeadpandemic.water;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PurifyWater implements Listener {

    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();
    ConfigManager lang = new ConfigManager(plugin);

    @EventHandler(priority = EventPriority.NORMAL)
    public void onClickCauldron(PlayerInteractEvent e) {

        // declarations
        Action action = e.getAction();
        Player player = e.getPlayer();
        Block block = e.getClickedBlock();
        Material blockType = null;
        boolean checkForCauldron = true;
        // getClickedBlock is null when air is clicked; the caught exception leaves blockType null,
        // so the cauldron test below fails and nothing happens.
        try {
            blockType = block.getType();
        } catch(NullPointerException ex) {
            checkForCauldron = false;
        }
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();
        boolean purifyWaterAllowed = true;
        boolean infectedWaterEnabled = true;

        // check config for infected water settings
        if (plugin.getConfig().contains("infected_water.purify_water", false)) {
            purifyWaterAllowed = plugin.getConfig().getBoolean("infected_water.purify_water");}

        if (plugin.getConfig().contains("infected_water.enabled", false)) {
            infectedWaterEnabled = plugin.getConfig().getBoolean("infected_water.enabled");}

        // check if infected water & filter dirty water is enabled
        if (infectedWaterEnabled && purifyWaterAllowed && ((!useWhitelist && !isBlacklisted.getIsBlacklisted()) ||
                (useWhitelist && isBlacklisted.getIsBlacklisted()))) {

            ItemStack heldItem = player.getInventory().getItemInMainHand();

            // check if clicked block is a water cauldron (empty, lava and powder snow ones hold no water)
            if (action.equals(Action.RIGHT_CLICK_BLOCK) && blockType == Material.WATER_CAULDRON &&
                heldItem.getType() == Material.GLASS_BOTTLE) {

                // declarations
                Block blockBelow;
                // The heat source must sit directly below the cauldron, one block down.
                blockBelow = e.getClickedBlock().getLocation().add(0, -1, 0).getBlock();
                ItemStack contaminatedWater = CollectWater.dirtyWaterBottle();
                ItemStack cleanWater = cleanWater();
                List<Material> validHeatSources = new ArrayList<>();

                // Each name goes through matchMaterial, and names it cannot resolve add null,
                // which no block type equals. Without the key, only campfire, magma block and lava
                // count as heat sources.
                if (plugin.getConfig().contains("infected_water.heat_sources", false)) {
                    for (String m : plugin.getConfig().getStringList("infected_water.heat_sources"))
                    {validHeatSources.add(Material.matchMaterial(m));
                    }
                } else {
                    validHeatSources.add(Material.CAMPFIRE);
                    validHeatSources.add(Material.MAGMA_BLOCK);
                    validHeatSources.add(Material.LAVA);
                }

                BlockData cauldronData = block.getBlockData();
                // The cast holds because a WATER_CAULDRON's data is Levelled, with levels 1 to 3.
                Levelled levelled = (Levelled) cauldronData;
                int cauldronLevel = levelled.getLevel();

                // Purify/filter dirty water with heat source
                if (validHeatSources.contains(blockBelow.getType())) {
                    // Both branches use up one glass bottle in the same way and differ only in
                    // which bottle is added.
                    heldItem.setAmount(heldItem.getAmount() - 1);
                    if(heldItem.getAmount() < 1) {
                        player.getInventory().remove(heldItem);
                    }
                    player.getInventory().addItem(cleanWater);
                } else {
                    // Without a heat source the water stays contaminated
                    heldItem.setAmount(heldItem.getAmount() - 1);
                    if(heldItem.getAmount() < 1) {
                        player.getInventory().remove(heldItem);
                    }
                    player.getInventory().addItem(contaminatedWater);
                }
                // Lower cauldron level; a water cauldron has no level 0, so the last bottle empties it
                if (cauldronLevel > 1) {
                    levelled.setLevel(cauldronLevel - 1);
                    // apply the level change
                    block.setBlockData(levelled);
                } else {
                    block.setType(Material.CAULDRON);
                }
                // Cancelling keeps vanilla from also filling a bottle and lowering the level a
                // second time.
                e.setCancelled(true);
            }
        }
    }

    // change water bottle to the filtered version
    public ItemStack cleanWater() {
        // override defaults if enabled in the config
        ItemStack cleanWater = new ItemStack(Material.POTION);
        ItemMeta cleanWaterMeta = cleanWater.getItemMeta();
        PotionMeta cleanWaterPotionMeta = (PotionMeta) cleanWaterMeta;
        cleanWaterMeta.setDisplayName(ChatColor.AQUA + "Clean Water");
        cleanWaterPotionMeta.setBasePotionData(new PotionData(PotionType.WATER));
        cleanWater.setItemMeta(cleanWaterMeta);

        // declarations from config
        Material bottleMaterial;
        String bottleName;
        String newLoreText;
        int bottleCMD;
        PotionType potionType;

        // Material, name, lore, custom model data and potion type are read from
        // infected_water.clean_water_bottle, each with its own default. The returned bottle is the
        // container assembled from them below.
        List<String> newLore = new ArrayList<>();

        // set bottle material (default = potion)
        if (plugin.getConfig().contains("infected_water.clean_water_bottle.material", false)) {
            // The material must have PotionMeta as its item meta, because the cast below needs it.
            bottleMaterial = Material.matchMaterial(plugin.getConfig().getString("infected_water.clean_water_bottle.material"));
        } else {
            bottleMaterial = Material.POTION;
        }

        // set bottle name (default = "Clean Water")
        if (plugin.getConfig().contains("infected_water.clean_water_bottle.name", false)) {
            bottleName = plugin.getConfig().getString("infected_water.clean_water_bottle.name");
        } else {
            bottleName = "&bClean Water";
        }

        // set bottle lore (default = "Safe to drink.")
        if (plugin.getConfig().contains("infected_water.clean_water_bottle.lore", false)) {
            newLoreText = plugin.getConfig().getString("infected_water.clean_water_bottle.lore");
        } else {
            newLoreText = "&fSafe to drink.";
        }

        // set bottle CMD (default = 12345)
        if (plugin.getConfig().contains("infected_water.clean_water_bottle.custom_model_data", false)) {
            bottleCMD = plugin.getConfig().getInt("infected_water.clean_water_bottle.custom_model_data");
        } else {
            bottleCMD = 12345;
        }

        // set potion type (default = WATER)
        if (plugin.getConfig().contains("infected_water.clean_water_bottle.potion_type", false)) {
            // valueOf needs the exact enum constant name, such as "WATER"; any other text throws
            // IllegalArgumentException.
            potionType = PotionType.valueOf(plugin.getConfig().getString("infected_water.clean_water_bottle.potion_type"));
        } else {
            potionType = PotionType.WATER;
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
