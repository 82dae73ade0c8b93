/*
 * Lets a player use an adrenaline item by right-clicking with it in the main hand, except in
 * worlds named under disable_in_worlds. The item must be a MALL music disc with custom model data
 * and a medipack string tag equal to MediPackADX, ignoring case. The player also needs
 * undeadpandemic.firstaid.use or undeadpandemic.*, unless require_perms is false. When all of this
 * holds, the player is brought to 20 health and the held stack shrinks by one. Unlike useAbx,
 * potion effects are left in place and the material is fixed in code rather than read from config.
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

public class useAdx implements Listener
{

    @EventHandler
    public void onUseAdx(PlayerInteractEvent e)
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
            if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            {
                ItemStack handItem = player.getInventory().getItemInMainHand();
                if (handItem != null)
                {
                    ItemMeta handItemMeta = handItem.getItemMeta();
                    // The material tested here is MUSIC_DISC_MALL, the default that getAdx uses.
                    // Checking the type first means a hand holding air never reaches
                    // hasCustomModelData.
                    if (handItem.getType().equals(Material.MUSIC_DISC_MALL) && handItemMeta.hasCustomModelData())
                    {
                        PersistentDataContainer handItemPDC = null;
                        NamespacedKey handItemPDCKey = null;
                        // If this block fails, handItemPDC stays null. The call on it below then
                        // throws, and the catch at the end logs "Invalid adrenaline data".
                        try
                        {
                            handItemPDC = handItemMeta.getPersistentDataContainer();
                            handItemPDCKey = new NamespacedKey(UndeadPandemic.getPlugin(), "MediPackID");
                        }
                        catch (Exception ex)
                        {
                            System.out.println("[UndeadPandemic] >>> Could not get item data.");
                            player.sendMessage("" + ChatColor.DARK_RED + "You are not holding any adrenaline.");
                        }

                        try
                        {
                            if (handItemPDC.has(handItemPDCKey, PersistentDataType.STRING))
                            {
                                String PDCValue = handItemPDC.get(handItemPDCKey, PersistentDataType.STRING);
                                // Because the comparison ignores case, "medipackadx" also passes.
                                if (PDCValue.equalsIgnoreCase("MediPackADX"))
                                {
                                    // Any one of the three conditions is enough. A missing
                                    // require_perms key reads false, so without that key no
                                    // permission is needed.
                                    if (player.hasPermission("undeadpandemic.firstaid.use") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms"))
                                    {
                                        double remainingHealth = player.getHealth();
                                        // The difference is taken from 20. At 7 health the
                                        // difference is 13, and 7 + 13 = 20, so the result is 20
                                        // whatever the starting value.
                                        double healthDiff = 20.0 - remainingHealth;
                                        player.setHealth(player.getHealth() + healthDiff);
                                        // The held stack shrinks by one, so a stack of 2 becomes
                                        // 1.
                                        handItem.setAmount(handItem.getAmount() - 1);
                                        player.getInventory().removeItem(handItem);
                                    }
                                    else
                                    {
                                        // This message is only reached for items that passed every
                                        // tag test.
                                        player.sendMessage("" + ChatColor.DARK_RED + "You do not have permission to use adrenaline.");
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any exception thrown in the tag lookup or the healing steps lands
                            // here and is only logged to the console.
                            System.out.println("[UndeadPandemic] >>> Invalid adrenaline data.");
                        }
                    }
                }
            }
        }
    }

}
