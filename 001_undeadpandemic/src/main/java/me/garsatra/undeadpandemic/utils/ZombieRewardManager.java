/*
 * Grants a random reward when a player is credited with a zombie kill, if rewards are enabled in
 * config. A percentage roll decides whether anything is given, then a coin flip picks Vault money
 * or an item drawn at random from the configured item list. Money is deposited through the economy
 * captured at construction and announced with a formatted message; items are built from their
 * config section and go to the inventory or, when it is full, to the ground.
 */
package me.garsatra.undeadpandemic.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ZombieRewardManager {

    private final UndeadPandemic plugin;
    private final Economy economy;
    private final ItemCatalog messages;
    private final DecimalFormat moneyFormat = new DecimalFormat("#,###.00");

    public ZombieRewardManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.economy = plugin.getEconomy();
        this.messages = plugin.getItemData();
    }

    public void rewardPlayer(Player player) {
        if (!plugin.getConfig().getBoolean("zombies.reward.enabled", false)) return;

        double rewardChance = plugin.getConfig().getDouble("zombies.reward.reward-chance", 50.0);
        // The roll lies in [0, 100) and only a value above the chance aborts: with 50, rolls up to
        // 50.0 reward; a chance of 100 or more always rewards.
        if (ThreadLocalRandom.current().nextDouble(100.0) > rewardChance) return;

        // 50/50 Coin flip: Money or Random Item
        boolean giveMoney = ThreadLocalRandom.current().nextBoolean();

        // Without a hooked Vault economy the money side falls through to an item, so every passed
        // roll yields an item.
        if (giveMoney && plugin.isVaultHooked() && economy != null) {
            giveMoneyReward(player);
        } else {
            giveItemReward(player);
        }
    }

    private void giveMoneyReward(Player player) {
        double amount = plugin.getConfig().getDouble("zombies.reward.money.amount", 5.0);

        economy.depositPlayer(player, amount);

        // The "#,###.00" pattern gives 1234.5 as 1,234.50 and 0.5 as .50.
        String msg = messages.getMessage("reward-money")
                .replace("{amount}", moneyFormat.format(amount));
        messages.sendMessage(player, msg);
    }

    private void giveItemReward(Player player) {
        // We look for a list of reward items
        ConfigurationSection rewardSection = plugin.getConfig().getConfigurationSection("zombies.reward.items");
        if (rewardSection == null) return;

        // Get list of available item keys (e.g., "apple", "diamond", "blaze_rod")
        List<String> itemKeys = new ArrayList<>(rewardSection.getKeys(false));
        if (itemKeys.isEmpty()) return;

        // 1. Pick a Random Item Key
        String randomKey = itemKeys.get(ThreadLocalRandom.current().nextInt(itemKeys.size()));

        // 2. Build the Item from its config section
        ConfigurationSection itemConf = rewardSection.getConfigurationSection(randomKey);
        // A null result, from a key that is not a section or an unknown material, ends the reward
        // with nothing given.
        ItemStack specialItem = createRewardItem(itemConf);

        if (specialItem != null) {
            // 3. Inventory & Full Check
            Map<Integer, ItemStack> leftOver = player.getInventory().addItem(specialItem);

            // addItem returns the stacks that did not fit; a non-empty map means the inventory
            // could not hold it all.
            if (!leftOver.isEmpty()) {
                // Inventory full: Drop at feet
                player.getWorld().dropItemNaturally(player.getLocation(), specialItem);

                player.sendMessage(ChatColor.YELLOW + "Your inventory was full! Reward dropped at your feet.");
            }
        }
    }

    private ItemStack createRewardItem(ConfigurationSection conf) {
        if (conf == null) return null;

        String matName = conf.getString("material", "PAPER");
        // matchMaterial resolves names like diamond or DIAMOND; an unmatched name gives null and
        // no item.
        Material mat = Material.matchMaterial(matName);
        if (mat == null) return null;

        // amount defaults to 1 when the section omits it.
        ItemStack item = new ItemStack(mat, conf.getInt("amount", 1));
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            // Ampersand codes in the configured name become colours, with Generic Loot when no
            // name is set.
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                    conf.getString("name", "Generic Loot")));

            List<String> lore = conf.getStringList("lore");
            // Each lore line gets the same ampersand colour translation, in place, before being
            // set on the meta.
            lore.replaceAll(s -> ChatColor.translateAlternateColorCodes('&', s));
            meta.setLore(lore);

            item.setItemMeta(meta);
        }
        return item;
    }
}
