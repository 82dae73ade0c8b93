/*
 * Builds medical items and a first aid kit chest from config and applies each medicine's effect
 * when used. Items are built by createItem from the items.<key> config section, with fallbacks for
 * a missing name, model data or material. useItem checks the world and permissions, picks an
 * effect by the item's exact display name, then takes one item from the stack. Opening an empty
 * chest titled "First Aid Kit" fills it with one each of adrenaline, analgesia and antibiotics,
 * five bandages and six clean water bottles.
 */
package me.garsatra.undeadpandemic.items;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.utils.MessageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;
import me.garsatra.undeadpandemic.water.WaterItems;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MedicalItemsManager implements Listener {

    private final WorldBlacklistManager worldBlacklistManager;
    private final MessageManager messageManager;
    private final FileConfiguration config;
    private final PermissionChecker permCheck;
    private final WaterItems waterItems;

    public MedicalItemsManager(Plugin plugin) {
        messageManager = new MessageManager(plugin);
        worldBlacklistManager = new WorldBlacklistManager(plugin);
        config = plugin.getConfig();
        permCheck = new PermissionChecker(plugin);
        waterItems = new WaterItems(plugin);
    }

    public ItemStack createAnalgesia() {
        return createItem("analgesia");
    }

    public ItemStack createBandage() {
        return createItem("bandage");
    }

    public ItemStack createAntibiotics() {
        return createItem("antibiotics");
    }

    public ItemStack createAdrenaline() {
        return createItem("adrenaline");
    }

    public ItemStack createFirstAidKit() {
        ItemStack firstAidKit = new ItemStack(Material.CHEST, 1);
        ItemMeta meta = firstAidKit.getItemMeta();

        if (meta != null) {
            // The kit's display name comes from items.first-aid-kit.name, with '&' colour codes
            // translated, and defaults to "First Aid Kit".
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("items.first-aid-kit.name", "First Aid Kit")));

            List<String> lore = new ArrayList<>();
            // Config lore replaces the default line completely; the default is used only when the
            // lore key is missing.
            if (config.contains("items.first-aid-kit.lore")) {
                for (String loreLine : config.getStringList("items.first-aid-kit.lore")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', loreLine));
                }
            } else {
                lore.add("Contains: Adrenaline, Antibiotics, Bandages, and Water Bottles");
            }
            meta.setLore(lore);

            firstAidKit.setItemMeta(meta);
        }

        return firstAidKit;
    }

    public ItemStack createItem(String key) {
        return createItem(key, 1);
    }

    /**
     * Reads items.<key>.name, lore, custom-model-data and material. For example, ("bandage", 5)
     * reads items.bandage.* and returns a stack of 5. A missing name falls back to the key itself,
     * missing lore gives an empty list, and missing model data gives 0.
     */
    public ItemStack createItem(String key, Integer qty) {
        String name = ChatColor.translateAlternateColorCodes('&', config.getString("items." + key + ".name", key));

        List<String> lore = new ArrayList<>();
        for (String loreLine : config.getStringList("items." + key + ".lore")) {
            lore.add(ChatColor.translateAlternateColorCodes('&', loreLine));
        }

        int modelData = config.getInt("items." + key + ".custom-model-data", 0);

        String materialName = config.getString("items." + key + ".material", "MUSIC_DISC_13");
        // getMaterial returns null for a name that is not an exact Material constant, such as a
        // misspelling. That case is handled below.
        Material material = Material.getMaterial(materialName);

        // Check for invalid material.
        if(material == null) {
            material = Material.MUSIC_DISC_13;
        }

        ItemStack item = new ItemStack(material, qty);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            meta.setCustomModelData(modelData);
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Does nothing in a disallowed world. Otherwise the player needs any one of the three
     * permission nodes, or gets the no-permission message and keeps the item.
     */
    public void useItem(Player player, ItemStack item) {
        if (worldBlacklistManager.isWorldAllowed(player)) {
            if (!(permCheck.canUsePermissions(player, "undeadpandemic.*", "undeadpandemic.use", "undeadpandemic.use.medical"))) {
                player.sendMessage(messageManager.getMessage("no-permission"));
            } else {
                // Matches must be exact and case-sensitive, so a configured name with colour codes
                // or different wording selects no effect.
                if (item.getItemMeta().getDisplayName().equals("Analgesia")) {
                    useAnalgesia(player);
                } else if (item.getItemMeta().getDisplayName().equals("Bandage")) {
                    useBandage(player);
                } else if (item.getItemMeta().getDisplayName().equals("Antibiotics")) {
                    useAntibiotics(player);
                } else if (item.getItemMeta().getDisplayName().equals("Adrenaline")) {
                    useAdrenaline(player);
                }

                // Reduce the amount of the item in the player's hand.
                if (item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                } else {
                    player.getInventory().removeItem(item);
                }

                // Update the player's inventory.
                player.updateInventory();
            }
        }
    }

    private void useAnalgesia(Player player) {
        // Adds 5 health, capped at the max-health attribute: at 18 of 20 the result is 20, not 23.
        player.setHealth(Math.min(player.getHealth() + 5.0, player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()));
        player.sendMessage(messageManager.getMessage("analgesia-used"));
    }


    private void useBandage(Player player) {
        // Regeneration lasts 200 ticks (10 s) at amplifier 1, which is level II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
        player.sendMessage(messageManager.getMessage("bandage-used"));
    }

    private void useAntibiotics(Player player) {
        player.getActivePotionEffects().forEach(potionEffect -> {
            // Only effect types in isNegativeEffect are removed; positive effects stay.
            if (isNegativeEffect(potionEffect.getType())) {
                player.removePotionEffect(potionEffect.getType());
            }
        });
        player.sendMessage(messageManager.getMessage("antibiotics-used"));
    }

    private boolean isNegativeEffect(PotionEffectType effectType) {
        // Compares by reference against the PotionEffectType constants; any type not listed counts
        // as not negative.
        return effectType == PotionEffectType.POISON ||
                effectType == PotionEffectType.WITHER ||
                effectType == PotionEffectType.SLOWNESS ||
                effectType == PotionEffectType.MINING_FATIGUE ||
                effectType == PotionEffectType.WEAKNESS ||
                effectType == PotionEffectType.BLINDNESS ||
                effectType == PotionEffectType.INSTANT_DAMAGE ||
                effectType == PotionEffectType.NAUSEA ||
                effectType == PotionEffectType.SLOWNESS ||
                effectType == PotionEffectType.UNLUCK ||
                effectType == PotionEffectType.LEVITATION;
    }

    private void useAdrenaline(Player player) {
        // Sets health straight to the max-health value, then adds Resistance II for 600 ticks (30
        // s).
        player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 600, 1));
        player.sendMessage(messageManager.getMessage("adrenaline-used"));
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // If the inventory is of type CHEST.
        Inventory inventory = event.getInventory();
        // The opener is cast to Player without a check, so the handler assumes every inventory
        // opener is a player.
        Player player = (Player) event.getPlayer();

        if (inventory.getType() == InventoryType.CHEST) {
            // Check if it's our custom First Aid Kit.
            // Fills an empty kit once: the chest then loses the kit name, so it is not refilled.
            if (event.getView().getTitle().equals("First Aid Kit") && inventory.isEmpty()) {
                addItemsToFirstAidKitInventory(inventory);
                if (inventory.getHolder() instanceof Chest) {
                    Chest chest = (Chest) inventory.getHolder();
                    chest.setCustomName(null);
                    chest.update();
                }
            }
        }
    }

    /**
     * Counts an item as a kit only when the display name and one lore line match these literal
     * strings exactly.
     */
    private boolean isFirstAidKit(ItemStack item) {
        if (item.getItemMeta() == null) return false;

        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();

        if (meta.getDisplayName().equals("First Aid Kit") && lore != null &&
                lore.contains("Contains: Adrenaline, Antibiotics, Bandages, Water Bottles")) {
            return true;
        }

        return false;
    }

    private void addItemsToFirstAidKitInventory(Inventory inventory) {
        inventory.setItem(0, createAdrenaline());
        inventory.setItem(1, createAnalgesia());
        inventory.setItem(2, createAntibiotics());
        // Slot 3 holds one stack of five bandages.
        inventory.setItem(3, createItem("bandage", 5)); // 5 bandages.
        // Slots 4 through 9 each get one clean water bottle, six in total, so the chest needs at
        // least ten slots.
        for(int i = 4; i <= 9; i++) {
            inventory.setItem(i, waterItems.cleanWaterBottle());
        }
    }


}
