/*
 * Builds medical ItemStacks from the "items" config section and recognizes medical items by
 * matching their custom model data against each configured entry. Curing reads an entry's lists of
 * injury and illness names and removes each one through HealthManager. Inventories titled "First
 * Aid Kit" receive four items the first time they are opened empty. The constructor reads
 * plugin.getHealthManager(), so that manager has to exist before this object is built. The
 * infection handler is supplied afterward through the setter.
 */
package me.garsatra.undeadpandemic.health;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.infection.InfectionHandler;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class MedicalItemsManager implements Listener {

    private final UndeadPandemic plugin;
    private final HealthManager healthManager;
    private final LanguageManager messages;
    private final PermissionChecker permissionChecker;
    private final WorldFilter worldFilter;
    private InfectionHandler infectionHandler;
    private final NamespacedKey customIdKey;
    /**
     * Records inventories that have already been filled. Entries are never removed, so the set
     * grows with each new kit inventory that gets opened.
     */
    private final Set<Inventory> filledKits = new HashSet<>();

    public MedicalItemsManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.healthManager = plugin.getHealthManager();
        this.messages = plugin.getLanguageManager();
        this.permissionChecker = new PermissionChecker(plugin);
        this.worldFilter = plugin.getWorldFilter();
        this.customIdKey = new NamespacedKey(plugin, "custom_id");
    }
    
    public void setInfectionHandler(InfectionHandler handler) {
        this.infectionHandler = handler;
    }

    public boolean isMedicalItem(ItemStack item) {
        // Returns false for null items and for items without meta.
        if (item == null || !item.hasItemMeta()) return false;
        return findItemKey(item.getItemMeta()) != null;
    }

    private String findItemKey(ItemMeta itemMeta) {
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("items");
        if (sec == null || itemMeta == null) return null;
        // An item without custom model data uses -1, so it matches only an entry configured as -1.
        // Entries with no setting default to 0, so an item with model data 0 matches the first of
        // those entries.
        int targetCmd = itemMeta.hasCustomModelData() ? itemMeta.getCustomModelData() : -1;

        // Keys are checked in section order and the first match wins, so two entries sharing model
        // data resolve to the earlier one. The custom_id tag is not used here.
        for (String key : sec.getKeys(false)) {
            int itemCmd = plugin.getConfig().getInt("items." + key + ".custom-model-data", 0);
            if (targetCmd == itemCmd) {
                return key;
            }
        }
        return null;
    }

    private void applyCures(Player player, String itemKey) {
        FileConfiguration config = plugin.getConfig();
        
        // getStringList returns an empty list for a missing path, so an item with no cures removes
        // nothing.
        List<String> injuriesToCure = config.getStringList("items." + itemKey + ".cures.injuries");
        for (String injuryName : injuriesToCure) {
            try {
                // The name is upper-cased before valueOf, so "bleeding" matches BLEEDING. An
                // unknown name throws IllegalArgumentException and is skipped.
                healthManager.removeInjury(player, Injury.valueOf(injuryName.toUpperCase()));
            } catch (IllegalArgumentException ignored) {}
        }

        List<String> illnessesToCure = config.getStringList("items." + itemKey + ".cures.illnesses");
        for (String illnessName : illnessesToCure) {
            try {
                healthManager.removeCondition(player, Illness.valueOf(illnessName.toUpperCase()));
            } catch (IllegalArgumentException ignored) {}
        }
    }

    // ItemStack Factory
    public ItemStack createItem(String key, int amount) {
        FileConfiguration config = plugin.getConfig();
        String path = "items." + key + ".";

        // The display name falls back to the key itself, and '&' color codes are translated.
        String name = ChatColor.translateAlternateColorCodes('&', config.getString(path + "name", key));
        List<String> lore = new ArrayList<>();
        for (String line : config.getStringList(path + "lore")) {
            lore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        // An unrecognized material name makes getMaterial return null, and the next line then uses
        // PAPER.
        Material material = Material.getMaterial(config.getString(path + "material", "PAPER"));
        ItemStack item = new ItemStack(material != null ? material : Material.PAPER, amount);
        

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            // The default of 0 matches the default findItemKey uses, so an entry without
            // custom-model-data still round-trips when identified.
            meta.setCustomModelData(config.getInt(path + "custom-model-data", 0));
            // Tag item with custom id for lookup
            NamespacedKey idKey = new NamespacedKey(plugin, "custom_id");
            // Stores the config key under "custom_id" as a string in the item's persistent data.
            meta.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, key);
            item.setItemMeta(meta);
        }
        
        return item;
    }

    public ItemStack createAdrenaline() {
        return createItem("adrenaline", 1);
    }

    public ItemStack createAnalgesia() {
        return createItem("analgesia", 1);
    }

    public ItemStack createAntibiotics() {
        return createItem("antibiotics", 1);
    }

    public ItemStack createBandage() {
        return createItem("bandage", 1);
    }

    public ItemStack createFirstAidKit() {
        return createItem("first_aid_kit", 1);
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Matches any inventory whose title contains this text as a substring, not only an exact
        // title.
        if (!event.getView().getTitle().contains("First Aid Kit")) return;
        Inventory inv = event.getInventory();
        // Fills only an empty inventory, and only once, so items left in the kit are not replaced
        // and an emptied kit is not refilled when it is opened again.
        if (inv.isEmpty() && filledKits.add(inv)) {
            // Fills slots 0 through 3, overwriting nothing because the inventory was checked to be
            // empty.
            inv.setItem(0, createAdrenaline());
            inv.setItem(1, createAnalgesia());
            inv.setItem(2, createAntibiotics());
            inv.setItem(3, createBandage());
        }
    }
}
