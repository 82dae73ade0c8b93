/*
 * Adjusts a player's thirst when they finish consuming an item, using the experience level as a
 * thirst meter from 0 to 100. The amount comes from the consumables config section if the item's
 * material is listed there; otherwise it comes from a built-in table, and items in neither add
 * nothing. The result is clamped to 0..100, and reaching 0 kills the player instead of setting the
 * level.
 */
package me.garsatra.undeadpandemic.thirst;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class consumeDrink implements Listener {

    @EventHandler
    public void consumedDrink(PlayerItemConsumeEvent e) {
        String currentWorld = e.getPlayer().getLocation().getWorld().toString();

        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        for (String world : getDisabledWorlds) {
            // Names are wrapped to match the world's toString form, so "lab" is compared as
            // "CraftWorld{name=lab}".
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            boolean enableThirst = false;

            // Thirst stays off unless enable_thirst is present in the config, defaults included,
            // and set to true.
            if (UndeadPandemic.getPlugin().getConfig().contains("enable_thirst", false)) {
                enableThirst = UndeadPandemic.getPlugin().getConfig().getBoolean("enable_thirst");
            }
            if (enableThirst) {
                ItemStack drink = e.getItem();
                Player player = e.getPlayer();
                // The level shown on the experience bar holds the thirst value that is read and
                // written here.
                int thirst = player.getLevel();
                int addThirst = 0;
                int newThirst = 0;

                // Keys of the consumables section override the built-in values. They must be
                // upper-case material names, and the amount is read from consumables.<MATERIAL>.
                ArrayList<String> consumables = new ArrayList<>();
                if (UndeadPandemic.getPlugin().getConfig().isConfigurationSection("consumables")) {
                    consumables.addAll(UndeadPandemic.getPlugin().getConfig().getConfigurationSection("consumables").getKeys(false));
                }

                // A configured entry takes precedence over the built-in amount for the same
                // material, including materials absent from the table below.
                if (consumables.contains(drink.getType().toString().toUpperCase())) {
                    addThirst = UndeadPandemic.getPlugin().getConfig().getInt("consumables."+drink.getType().toString().toUpperCase());
                } else if (drink.getType().equals(Material.APPLE)) {
                    addThirst = 2;
                } else if (drink.getType().equals(Material.POTION)) {
                    addThirst = 75;
                } else if (drink.getType().equals(Material.BEETROOT_SOUP)) {
                    addThirst = 50;
                } else if (drink.getType().equals(Material.CARROT)) {
                    addThirst = 5;
                } else if (drink.getType().equals(Material.GLISTERING_MELON_SLICE)) {
                    addThirst = 20;
                } else if (drink.getType().equals(Material.GOLDEN_CARROT)) {
                    addThirst = 15;
                } else if (drink.getType().equals(Material.HONEY_BOTTLE)) {
                    addThirst = 15;
                } else if (drink.getType().equals(Material.MELON_SLICE)) {
                    addThirst = 10;
                } else if (drink.getType().equals(Material.MILK_BUCKET)) {
                    addThirst = 75;
                } else if (drink.getType().equals(Material.MUSHROOM_STEW)) {
                    addThirst = 50;
                } else if (drink.getType().equals(Material.RABBIT_STEW)) {
                    addThirst = 50;
                } else if (drink.getType().equals(Material.ROTTEN_FLESH)) {
                    // Rotten flesh and suspicious stew lower thirst rather than raise it.
                    addThirst = -25;
                } else if (drink.getType().equals(Material.SUSPICIOUS_STEW)) {
                    addThirst = -10;
                }
                // For example, level 40 plus a potion's 75 gives 115, which is clamped to 100;
                // level 20 after rotten flesh gives -5, which is clamped to 0.
                newThirst = thirst + addThirst;
                if (newThirst > 100) {
                    newThirst = 100;
                }
                else if (newThirst < 0) {
                    newThirst = 0;
                }
                // Zero is checked after clamping, so any result at or below 0 kills the player and
                // leaves the level itself unchanged.
                if (newThirst == 0) {
                    player.setHealth(0);
                    player.sendMessage(ChatColor.GRAY + "" + ChatColor.BOLD + "You died of thirst!");
                } else {
                    player.setLevel(newThirst);
                }
            }
        }
    }
}
