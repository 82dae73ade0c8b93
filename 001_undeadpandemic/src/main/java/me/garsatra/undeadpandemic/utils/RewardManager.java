/*
 * Gives a player an optional reward, configured under zombies.reward: either a Vault money deposit
 * or a random configured item. giveReward rolls the chance first, then picks money or item with a
 * coin flip. Money is possible only when the economy is enabled and present; otherwise the item
 * branch runs. The economy and language manager are read from the plugin once, in the constructor.
 */
package me.garsatra.undeadpandemic.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import me.garsatra.undeadpandemic.UndeadPandemic;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RewardManager {
    private final UndeadPandemic plugin;
    private final Economy economy;
    private final LanguageManager language;
    /**
     * Shows two decimals with thousands grouping, e.g. 1234.5 as 1,234.50 and 5 as 5.00.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("#,###.00");

    public RewardManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.economy = plugin.getEconomy();
        this.language = plugin.getLanguageManager();
    }

    public void giveReward(Player player) {
        if (!plugin.getConfig().getBoolean("zombies.reward.enabled", false)) return;

        double chance = plugin.getConfig().getDouble("zombies.reward.reward-chance", 50.0);
        // The chance is a percentage checked against a roll in [0,100): 50 gives about even odds,
        // 0 almost never rewards, and 100 or more always rewards.
        if (ThreadLocalRandom.current().nextDouble(100.0) > chance) return;

        // The coin flip comes first, so even with an economy about half of all rewards are items.
        if (ThreadLocalRandom.current().nextBoolean() && plugin.isEconomyEnabled() && economy != null) {
            giveMoneyReward(player);
        } else {
            giveItemReward(player);
        }
    }

    private void giveMoneyReward(Player player) {
        double amount = plugin.getConfig().getDouble("zombies.reward.money.amount", 5.0);
        economy.depositPlayer(player, amount);

        // The {amount} placeholder in reward-money takes the formatted amount, and the text goes
        // to the action bar without the prefix.
        String msg = language.getMessage("reward-money")
                .replace("{amount}", priceFormat.format(amount));
        language.sendActionBar(player, msg);
    }

    private void giveItemReward(Player player) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("zombies.reward.items");
        // A missing or empty items section means no reward at all, even though the chance roll
        // passed.
        if (section == null) return;

        List<String> keys = new ArrayList<>(section.getKeys(false));
        if (keys.isEmpty()) return;

        // Each configured item key is equally likely.
        String randomKey = keys.get(ThreadLocalRandom.current().nextInt(keys.size()));
        ItemStack reward = createRewardItem(section.getConfigurationSection(randomKey));

        if (reward != null) {
            // addItem returns whatever did not fit; an empty map means the whole stack went into
            // the inventory.
            HashMap<Integer, ItemStack> overflow = player.getInventory().addItem(reward);
            if (!overflow.isEmpty()) {
                player.getWorld().dropItemNaturally(player.getLocation(), reward);
                player.sendMessage(ChatColor.YELLOW + "Your inventory was full! Reward dropped at your feet.");
            }
        }
    }

    /**
     * Returns null when the section is missing or the material name does not match, and the caller
     * then gives nothing.
     */
    private ItemStack createRewardItem(ConfigurationSection cfg) {
        if (cfg == null) return null;

        // matchMaterial accepts names in any case, such as diamond or DIAMOND; an unknown name
        // gives null.
        Material mat = Material.matchMaterial(cfg.getString("material", "PAPER"));
        if (mat == null) return null;

        ItemStack item = new ItemStack(mat, cfg.getInt("amount", 1));
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                    cfg.getString("name", "Generic Loot")));

            List<String> lore = cfg.getStringList("lore");
            // Each lore line has its & colour codes translated in place before the lore is set.
            lore.replaceAll(s -> ChatColor.translateAlternateColorCodes('&', s));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
