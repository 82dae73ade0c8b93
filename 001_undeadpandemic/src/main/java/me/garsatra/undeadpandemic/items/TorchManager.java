/*
 * Turns tagged torch items into battery-powered lights that grant night vision while switched on.
 * A right-click with a torch in the main hand toggles it and records the held hotbar slot in
 * litTorchSlots. The entry is removed by a second right-click, switching away from that slot,
 * quitting, the torch leaving the slot or the charge running out. A repeating task runs once per
 * second for each lit torch: it drains the stored charge, rewrites the torch's lore, refreshes a
 * short night vision effect and shows the level on the action bar. Clicking a torch in an
 * inventory while holding a battery copies the battery's charge onto the torch and uses up one
 * battery.
 */
package me.garsatra.undeadpandemic.items;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class TorchManager implements Listener {

    private final UndeadPandemic plugin;
    /**
     * The three keys have separate roles: chargedTorchKey marks an item as a torch, batteryKey
     * holds a torch's current charge, and batteryChargeKey holds the charge a battery item carries
     * before insertion.
     */
    private final NamespacedKey batteryKey;
    private final NamespacedKey chargedTorchKey;
    private final NamespacedKey batteryChargeKey;
    private final LanguageManager messages;
    private final WorldFilter worldRestrictions;
    private final PermissionChecker permissionChecker;

    // Tracks which torches are currently lit: UUID -> slot index
    private final Map<UUID, Integer> litTorchSlots = new ConcurrentHashMap<>();

    public TorchManager(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.batteryKey = new NamespacedKey(plugin, "torch_battery");
        this.chargedTorchKey = new NamespacedKey(plugin, "is_charged_torch");
        this.batteryChargeKey = new NamespacedKey(plugin, "battery_charge");
        this.messages = new LanguageManager(plugin);
        this.worldRestrictions = plugin.getWorldFilter();
        this.permissionChecker = plugin.getPermissionChecker();

        // Each instance starts its own timer, so a second instance would drain lit torches twice
        // per second.
        startDrainTask();
    }

    public boolean isTorch(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(chargedTorchKey, PersistentDataType.BYTE);
    }

    public boolean hasBatteryCharge(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(batteryChargeKey, PersistentDataType.INTEGER);
    }

    private int getBatteryCharge(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;
        // A torch with no stored charge reads as 0, so it cannot be switched on until a battery is
        // inserted.
        return meta.getPersistentDataContainer().getOrDefault(batteryKey, PersistentDataType.INTEGER, 0);
    }

    // =========================================================
    //  INTERACT — bind/unbind
    // =========================================================
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only main hand, right-click only
        if (event.getHand() != EquipmentSlot.HAND) return;
        // Matching on the name accepts both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK.
        if (!event.getAction().name().contains("RIGHT_CLICK")) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (!isTorch(item)) return;
        // The event is cancelled before the world and permission checks, so a torch never performs
        // its base item's default interaction, even when use is refused.
        event.setCancelled(true);

        // World check
        if (!worldRestrictions.isWorldAllowed(player.getWorld())) {
            player.sendMessage(ChatColor.RED + "Torches cannot be used in this world.");
            return;
        }

        // Permission check
        if (!permissionChecker.checkPermission(player, "undeadpandemic.use.misc")) return;

        UUID uuid = player.getUniqueId();
        int slot = player.getInventory().getHeldItemSlot();

        if (litTorchSlots.containsKey(uuid)) {
            // Already lit — unbind
            extinguish(player, true);
        } else {
            // Check battery
            int charge = getBatteryCharge(item);
            if (charge <= 0) {
                player.sendMessage(ChatColor.RED + messages.getMessage("torch-out-of-power"));
                return;
            }

            // The slot is stored rather than the item, so the drain task keeps reading whatever
            // sits in that slot.
            litTorchSlots.put(uuid, slot);
            player.playSound(player.getLocation(), Sound.BLOCK_LEVER_CLICK, 1.0f, 2.0f);
            player.sendMessage(ChatColor.YELLOW + "Torch on.");
        }
    }

    // =========================================================
    //  SLOT SWITCH — auto unbind
    // =========================================================
    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (!litTorchSlots.containsKey(uuid)) return;

        int boundSlot = litTorchSlots.get(uuid);
        // Comparing with the previous slot catches the move away from the bound slot; for example,
        // with slot 2 bound, switching from 2 to 5 turns the torch off.
        if (boundSlot == event.getPreviousSlot()) {
            // They switched away from the lit torch
            extinguish(player, false);
            player.sendMessage(ChatColor.GRAY + "Torch off — item switched.");
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        litTorchSlots.remove(event.getPlayer().getUniqueId());
    }

    // =========================================================
    //  HELPERS
    // =========================================================
    private void extinguish(Player player, boolean playSound) {
        litTorchSlots.remove(player.getUniqueId());
        // Night vision is removed at once rather than left to run out its short refreshed
        // duration.
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        if (playSound) {
            player.playSound(player.getLocation(), Sound.BLOCK_LEVER_CLICK, 1.0f, 0.8f);
        }
    }

    // =========================================================
    //  DRAIN TASK — runs every second
    // =========================================================
    private void startDrainTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Entries can be removed inside this loop because a ConcurrentHashMap key set
                // tolerates changes during iteration.
                for (UUID uuid : litTorchSlots.keySet()) {
                    Player player = Bukkit.getPlayer(uuid);
                    if (player == null || !player.isOnline()) {
                        litTorchSlots.remove(uuid);
                        continue;
                    }

                    int slot = litTorchSlots.get(uuid);
                    ItemStack item = player.getInventory().getItem(slot);

                    // The bound slot is rechecked every second; if the torch is no longer there,
                    // the light goes off.
                    if (!isTorch(item)) {
                        extinguish(player, false);
                        player.sendMessage(ChatColor.GRAY + "Torch off — no longer in hand.");
                        continue;
                    }

                    int charge = getBatteryCharge(item);
                    if (charge <= 0) {
                        extinguish(player, false);
                        player.sendMessage(ChatColor.RED + messages.getMessage("torch-out-of-power"));
                        continue;
                    }

                    // Drain
                    int drainRate = plugin.getConfig().getInt("items.torch.drain-rate", 1);
                    int newCharge = Math.max(0, charge - drainRate);
                    setBatteryCharge(item, newCharge);

                    // Apply night vision with short duration
                    player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 100, 0, false, false, false));

                    // Show remaining charge on the action bar
                    player.spigot().sendMessage(
                        ChatMessageType.ACTION_BAR,
                        new TextComponent(
                            ChatColor.YELLOW + "Torch: " + getBatteryColor(newCharge) + newCharge + "%"
                        )
                    );
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    private void setBatteryCharge(ItemStack item, int charge) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(batteryKey, PersistentDataType.INTEGER, charge);

        // The lore is replaced with a single battery line, dropping any other lore the torch had.
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Battery: " + getBatteryColor(charge) + charge + "%");
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    private String getBatteryColor(int charge) {
        // Above 50 shows green, 21 to 50 gold, and 20 or below red; for example, 51 is green and
        // 50 is gold.
        if (charge > 50) return ChatColor.GREEN.toString();
        if (charge > 20) return ChatColor.GOLD.toString();
        return ChatColor.RED.toString();
    }

    // =========================================================
    //  BATTERY INSERT — click torch with charged battery
    // =========================================================
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack cursor = event.getCursor();
        ItemStack clickedItem = event.getCurrentItem();

        // Both must hold: the clicked slot has a torch and the cursor has an item with a battery
        // charge tag; any other click is left to vanilla handling.
        if (!isTorch(clickedItem) || !hasBatteryCharge(cursor)) return;

        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        ItemMeta batteryMeta = cursor.getItemMeta();
        if (batteryMeta == null) return;

        // The torch takes the battery's charge outright rather than adding to what remains; for
        // example, a torch at 30 with an 80 battery ends at 80.
        int newCharge = batteryMeta.getPersistentDataContainer()
            .getOrDefault(batteryChargeKey, PersistentDataType.INTEGER, 0);

        setBatteryCharge(clickedItem, newCharge);
        cursor.setAmount(cursor.getAmount() - 1);

        player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 1.0f, 1.5f);
        player.sendMessage(ChatColor.GREEN + "Battery replaced.");
    }
}
