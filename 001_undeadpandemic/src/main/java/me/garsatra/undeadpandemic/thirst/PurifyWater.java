/*
 * Turns glass bottles into custom water potions at a cauldron and infects players who drink the
 * contaminated kind. A right-click on a cauldron passes through config, world-list and permission
 * checks, then swaps one plain bottle for clean water when a campfire sits directly below, or for
 * contaminated water otherwise. The consume handler spots contaminated water by rebuilding the
 * same item and comparing it. The builder methods set the names and lore the handlers compare
 * against, so those texts must stay identical between builder and check.
 */
package me.garsatra.undeadpandemic.thirst;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.infection.InfectPlayer;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class PurifyWater implements Listener {

    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();

    ConfigManager lang = new ConfigManager(plugin);


    @EventHandler
    public void onClickCauldron(PlayerInteractEvent e) {
        Action action = e.getAction();
        Player player = e.getPlayer();
        ItemStack usedItem = e.getItem();

        // The world's string form is the key that BlacklistedWorld looks up.
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);
        boolean useWhitelist = BlacklistedWorld.whitelisted();

        boolean purifyWaterAllowed = true;
        // With the key absent, purification stays allowed, because the flag starts as true.
        if (plugin.getConfig().contains("thirst.purify_water", false)) {
            purifyWaterAllowed = plugin.getConfig().getBoolean("thirst.purify_water");
        }

        // In whitelist mode the listed worlds are the allowed ones.
        if (!purifyWaterAllowed || isBlacklisted.getIsBlacklisted() != useWhitelist) {
            return;
        }

        // An immune player is skipped only while require_perms is true; if it is false, the
        // permission is ignored.
        if (player.hasPermission("undeadpandemic.immune") && plugin.getConfig().getBoolean("require_perms")) {
            return;
        }


        // Only a right-click on a cauldron block with a glass bottle in the main hand goes
        // further.
        if (action.equals(Action.RIGHT_CLICK_BLOCK)
                && e.getClickedBlock().getType().equals(Material.CAULDRON)
                && e.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.GLASS_BOTTLE)) {

            ItemStack cauldron = cauldron();

            // The item from the event must match the custom filtered cauldron by type, name and
            // lore; an empty hand gives no item, which matches nothing.
            if (cauldron.equals(usedItem)) {
                ItemStack heldItem = player.getInventory().getItemInMainHand();
                Block blockBelow = e.getClickedBlock().getLocation().add(0, -1, 0).getBlock();
                ItemStack contaminatedWater = contaminatedWater();
                ItemStack cleanWater = cleanWater();

                // ItemStack equality also compares amount, so only a single unmodified bottle
                // passes; holding a stack of, say, 3 bottles fails both tests and reaches the
                // cancel below.
                if (heldItem.equals(new ItemStack(Material.GLASS_BOTTLE)) && blockBelow.getType().equals(Material.CAMPFIRE)) {
                    // Takes just the one bottle, not every stack equal to it.
                    player.getInventory().removeItem(heldItem);
                    player.getInventory().addItem(cleanWater);
                } else if (heldItem.equals(new ItemStack(Material.GLASS_BOTTLE)) && !blockBelow.getType().equals(Material.CAMPFIRE)) {
                    player.getInventory().removeItem(heldItem);
                    player.getInventory().addItem(contaminatedWater);
                } else {
                    // Any other held bottle, such as a larger stack or one with meta, just has its
                    // interaction cancelled, with no item swap.
                    e.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void consumeContaminatedWater(PlayerItemConsumeEvent e) {
        Player player = e.getPlayer();
        ItemStack consumable = e.getItem();

        // Creates contaminated water to compare to consumable
        ItemStack contaminatedWater = new ItemStack(Material.POTION);
        ItemMeta contaminatedWaterMeta = contaminatedWater.getItemMeta();
        contaminatedWaterMeta.setDisplayName(ChatColor.DARK_GREEN + "Contaminated Water");
        List<String> cwLore = new ArrayList<>();
        cwLore.add(ChatColor.DARK_RED + "Do not drink it.");
        contaminatedWaterMeta.setLore(cwLore);
        contaminatedWater.setItemMeta(contaminatedWaterMeta);

        // Clean water and vanilla potions lack this name and lore, so they never infect.
        if (consumable.equals(contaminatedWater)) {
            new InfectPlayer().infectPlayer(player);
        }
    }

    /**
     * Builds the item onClickCauldron compares against; changing its name or lore changes which
     * items match.
     */
    public ItemStack cauldron() {
        ItemStack cauldron = new ItemStack(Material.CAULDRON);
        ItemMeta cauldronMeta = cauldron.getItemMeta();

        cauldronMeta.setDisplayName(ChatColor.WHITE + "Filtered Cauldron");

        List<String> cauldronLore = new ArrayList<>();

        cauldronLore.add(ChatColor.GRAY + "Useful for filtering contaminated water.");

        cauldronMeta.setLore(cauldronLore);

        cauldron.setItemMeta(cauldronMeta);

        return cauldron;
    }

    /**
     * Keep this name and lore identical to the copy in consumeContaminatedWater, or drinking the
     * result will no longer infect.
     */
    public ItemStack contaminatedWater() {
        ItemStack contaminatedWater = new ItemStack(Material.POTION);
        ItemMeta contaminatedWaterMeta = contaminatedWater.getItemMeta();
        contaminatedWaterMeta.setDisplayName(ChatColor.DARK_GREEN + "Contaminated Water");
        List<String> cwLore = new ArrayList<>();
        cwLore.add(ChatColor.DARK_RED + "Do not drink it.");
        contaminatedWaterMeta.setLore(cwLore);
        contaminatedWater.setItemMeta(contaminatedWaterMeta);

        return contaminatedWater;
    }

    /**
     * Has a name but no lore, which keeps it unequal to contaminated water.
     */
    public ItemStack cleanWater() {
        ItemStack cleanWater = new ItemStack(Material.POTION);
        ItemMeta cleanWaterMeta = cleanWater.getItemMeta();
        cleanWaterMeta.setDisplayName(ChatColor.AQUA + "Clean Water");
        cleanWater.setItemMeta(cleanWaterMeta);

        return cleanWater;
    }

}
