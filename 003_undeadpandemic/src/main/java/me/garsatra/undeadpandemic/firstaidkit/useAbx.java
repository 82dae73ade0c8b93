/*
 * Lets a player use an antibiotics item by right-clicking with it in the main hand, except in
 * worlds named under disable_in_worlds. The item must be of the configured antibiotics material,
 * carry custom model data and hold a medipack string tag equal to MediPackABX, ignoring case. The
 * player also needs undeadpandemic.firstaid.use or undeadpandemic.*, unless require_perms is
 * false. When all of this holds, health is set to 20, a fixed list of potion effects is removed
 * and the held stack shrinks by one. Items built by placeFirstAidKit.getAbx carry the matching tag
 * value.
 */
package me.garsatra.undeadpandemic.firstaidkit;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;

public class useAbx implements Listener
{

    @EventHandler
    public void onUseAbx(PlayerInteractEvent e)
    {
        Player player = e.getPlayer();
        String currentWorld = player.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        // Worlds are compared by their toString() form
        for (String world : getDisabledWorlds)
        {
            disabledWorlds.add("CraftWorld{name=" + world + "}");
        }
        if (!disabledWorlds.contains(currentWorld))
        {
            // Both right-click actions count, so the item works whether the player aims at a block
            // or at air. Left clicks are ignored.
            if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            {
                ItemStack handItem = player.getInventory().getItemInMainHand();
                if (handItem != null)
                {
                    ItemMeta handItemMeta = handItem.getItemMeta();
                    // The type test runs first, so an empty hand (air, which has no meta) never
                    // reaches hasCustomModelData. Only the antibiotics.material item (a MELLOHI disc
                    // by default) with custom model data goes on to the tag check.
                    if (handItem.getType().equals(Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("antibiotics.material", "MUSIC_DISC_MELLOHI"))) && handItemMeta.hasCustomModelData())
                    {
                        PersistentDataContainer handItemPDC = null;
                        NamespacedKey handItemPDCKey = null;
                        // If this block fails, handItemPDC stays null. The call on it below then
                        // throws into the silent catch, so the player only sees this message.
                        try
                        {
                            handItemPDC = handItemMeta.getPersistentDataContainer();
                            handItemPDCKey = new NamespacedKey(UndeadPandemic.getPlugin(), "MediPackID");
                        }
                        catch (Exception ex)
                        {
                            System.out.println("[UndeadPandemic] >>> Could not get item data.");
                            player.sendMessage("" + ChatColor.DARK_RED + "Could not detect an item in hand.");
                        }

                        try
                        {
                            // A missing tag, or a tag of another value, ends the handler without
                            // any message.
                            if (handItemPDC.has(handItemPDCKey, PersistentDataType.STRING))
                            {
                                String PDCValue = handItemPDC.get(handItemPDCKey, PersistentDataType.STRING);
                                // Because the comparison ignores case, "medipackabx" also passes.
                                if (PDCValue.equalsIgnoreCase("MediPackABX"))
                                {
                                    // Any one of the three conditions is enough. getBoolean
                                    // returns false for a missing require_perms key, so without
                                    // that key no permission is needed.
                                    if (player.hasPermission("undeadpandemic.firstaid.use") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms"))
                                    {
                                        // Health is set to exactly 20.0 whatever its current
                                        // value, so a player at 4 goes to 20.
                                        player.setHealth(20.0);

                                        // All seven effects are cleared when the player has every
                                        // one of them. Otherwise each of the six listed below that
                                        // is present is removed. DAMAGE_RESISTANCE is removed only
                                        // in the all-seven case.
                                        if (player.hasPotionEffect(PotionEffectType.POISON) && player.hasPotionEffect(PotionEffectType.SLOW) && player.hasPotionEffect(PotionEffectType.SLOW_DIGGING) && player.hasPotionEffect(PotionEffectType.HARM) && player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE) && player.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE) && player.hasPotionEffect(PotionEffectType.HUNGER))
                                        {
                                            player.removePotionEffect(PotionEffectType.HUNGER);
                                            player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                                            player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                                            player.removePotionEffect(PotionEffectType.HARM);
                                            player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                                            player.removePotionEffect(PotionEffectType.SLOW);
                                            player.removePotionEffect(PotionEffectType.POISON);
                                        }
                                        // If a player has only POISON and SLOW, the all-seven test
                                        // fails, and this check and the next one remove both
                                        // effects.
                                        if (player.hasPotionEffect(PotionEffectType.POISON))
                                        {
                                            player.removePotionEffect(PotionEffectType.POISON);
                                        }
                                        if (player.hasPotionEffect(PotionEffectType.SLOW))
                                        {
                                            player.removePotionEffect(PotionEffectType.SLOW);
                                        }
                                        if (player.hasPotionEffect(PotionEffectType.SLOW_DIGGING))
                                        {
                                            player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                                        }
                                        if (player.hasPotionEffect(PotionEffectType.HARM))
                                        {
                                            player.removePotionEffect(PotionEffectType.HARM);
                                        }
                                        if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE))
                                        {
                                            player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                                        }
                                        if (player.hasPotionEffect(PotionEffectType.HUNGER))
                                        {
                                            player.removePotionEffect(PotionEffectType.HUNGER);
                                        }

                                        // The held stack shrinks by one, so a stack of 3 becomes
                                        // 2.
                                        handItem.setAmount(handItem.getAmount() - 1);
                                        player.getInventory().removeItem(handItem);
                                    }
                                    else
                                    {
                                        // This message is only reached once the item has passed
                                        // every tag test, so players holding other items never see
                                        // it.
                                        player.sendMessage("" + ChatColor.DARK_RED + "You do not have permission to use antibiotics.");
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                }
            }
        }
    }

}
