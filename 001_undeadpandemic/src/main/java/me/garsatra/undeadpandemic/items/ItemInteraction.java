/*
 * Handles right-clicks with custom items tagged with a custom_id to treat the player's health
 * state. Each click must pass several checks: hand, action, tag, a config section under
 * items.<id>, an allowed world, the category permission and a loaded health record. The section's
 * cures.injuries and cures.illnesses lists then decide which conditions are removed, and the
 * adrenaline id adds speed and regeneration instead. The interaction is cancelled and one item
 * consumed only if something was actually applied; otherwise the player is told the item does not
 * help.
 */
package me.garsatra.undeadpandemic.items;

import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.Injury;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ItemInteraction implements Listener {

    private final UndeadPandemic plugin;
    private final WorldFilter worldRestrictions;
    private final PermissionChecker permissionChecker;
    /**
     * Items marked with this byte flag are left alone here even if they carry a custom id.
     */
    private final NamespacedKey zombieGutsItemKey;
    private final NamespacedKey customIdKey;

    public ItemInteraction(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.worldRestrictions = plugin.getWorldFilter();
        this.permissionChecker = plugin.getPermissionChecker();
        this.zombieGutsItemKey = new NamespacedKey(plugin, "is_zombie_guts_item");
        this.customIdKey = new NamespacedKey(plugin, "custom_id");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only main hand, right-click only
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR
                && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (item == null || !item.hasItemMeta()) return;

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();

        // Must have our custom_id tag
        String customId = data.get(customIdKey, PersistentDataType.STRING);
        if (customId == null) return;

        // Zombie guts items are not handled here
        if (data.has(zombieGutsItemKey, PersistentDataType.BYTE)) return;

        // Look up this item's config
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("items." + customId);
        // An id with no config section is ignored without a message, so tagged items need a
        // matching items.<id> entry.
        if (section == null) return;

        Player player = event.getPlayer();

        // World check
        if (!worldRestrictions.isWorldAllowed(player.getWorld())) {
            player.sendMessage("§cYou cannot use items in this world.");
            return;
        }

        // Permission check
        String usePermission = getUsePermission(section);
        if (!permissionChecker.checkPermission(player, usePermission)) return;

        PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);
        // Without a health record there is nothing to treat, so the click passes through
        // uncancelled.
        if (health == null) return;

        boolean applied = false;

        // === Cure injuries ===
        List<String> cures = section.getStringList("cures.injuries");
        // Entries match case-insensitively and only remove an injury the player actually has;
        // listing BLEEDING twice removes it once, because the second entry finds it already gone.
        for (String cure : cures) {
            if (cure.equalsIgnoreCase("BLEEDING") && health.hasInjury(Injury.BLEEDING)) {
                health.removeInjury(Injury.BLEEDING);
                applied = true;
            }
            if (cure.equalsIgnoreCase("BROKEN_LEG") && health.hasInjury(Injury.BROKEN_LEG)) {
                health.removeInjury(Injury.BROKEN_LEG);
                // A broken leg also clears slowness, which is removed whatever gave it.
                player.removePotionEffect(PotionEffectType.SLOWNESS);
                applied = true;
            }
        }

        // === Cure illnesses ===
        List<String> illnessCures = section.getStringList("cures.illnesses");
        for (String cure : illnessCures) {
            if (cure.equalsIgnoreCase("COLD")) {
                // Antibiotics don't cure viral cold
                player.sendMessage("§cAntibiotics won't help a viral cold. You need warmth and rest.");
                // Listing COLD only sends this warning; it never cures anything and does not count
                // as applied.
                continue;
            }
            // The virus entry acts only while hasFever is true; otherwise it changes nothing and
            // leaves applied untouched.
            if (cure.equalsIgnoreCase("ZOMBIE_VIRUS") && health.hasFever()) {
                health.setFever(0.0);
                health.removeCondition(Illness.ZOMBIE_VIRUS);
                player.removePotionEffect(PotionEffectType.POISON);
                player.removePotionEffect(PotionEffectType.HUNGER);
                player.removePotionEffect(PotionEffectType.WEAKNESS);
                player.removePotionEffect(PotionEffectType.SLOWNESS);
                applied = true;
            }
        }

        // === Adrenaline special case — no injuries/illness, just effects ===
        if (customId.equalsIgnoreCase("adrenaline")) {
            // Durations are in ticks at 20 per second, and amplifier 1 means level II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1));       // 30s
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1)); // 10s
            applied = true;
        }

        // The event is cancelled only on success, so a click that cures nothing still lets the
        // vanilla interaction go ahead.
        if (applied) {
            event.setCancelled(true);
            consumeOne(player, item);
            player.sendMessage("§aApplied: " + meta.getDisplayName());
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1.0f, 0.5f);
        } else {
            player.sendMessage("§cThis item cannot help your current condition.");
        }
    }

    private String getUsePermission(ConfigurationSection section) {
        // A missing category falls back to misc, and any unknown value also maps to the misc
        // permission.
        String category = section.getString("category", "misc").toLowerCase();
        return switch (category) {
            case "zombie"  -> "undeadpandemic.use.zombie";
            case "medical" -> "undeadpandemic.use.medical";
            default        -> "undeadpandemic.use.misc";
        };
    }

    private void consumeOne(Player player, ItemStack item) {
        // The last item is removed by clearing the main hand, which matches the hand filter at the
        // top of the handler.
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(null);
        }
    }
}
