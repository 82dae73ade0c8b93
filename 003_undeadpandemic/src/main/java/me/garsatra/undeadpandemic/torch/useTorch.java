/*
 * Handles right clicks with a handheld torch in worlds not listed under disable_in_worlds, when
 * the player passes the permission check. It reads a battery count from the item's localized name,
 * which must have the form handheld_torch:N. It lowers the count by one, updates the matching
 * <<N>> marker in the display name, and gives night vision. All torch state lives in the item's
 * own metadata.
 */
package me.garsatra.undeadpandemic.torch;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class useTorch implements Listener {
    @EventHandler
    public void torchOn(PlayerInteractEvent e) {
        Player player = e.getPlayer();

        // Disabled Worlds.
        String currentWorld = player.getLocation().getWorld().toString();
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<String>();
        for (String world : getDisabledWorlds) {
            // Config world names are wrapped in the same form that the world's toString produces,
            // so a plain string match decides whether this world is disabled.
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld)) {
            // Permissions.
            if ((!player.hasPermission("undeadpandemic.*") && !player.hasPermission("undeadpandemic.use")) && UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic]" + ChatColor.WHITE + " You do not have permission to use torches.");
            } else {
                // Torch!
                List<Action> actions = new ArrayList<>();
                actions.add(Action.RIGHT_CLICK_AIR);
                actions.add(Action.RIGHT_CLICK_BLOCK);

                // This stays null when torch.material is absent or names no material, and then the
                // type check below never matches, so the click is ignored.
                Material torchMaterial = null;
                if (UndeadPandemic.getPlugin().getConfig().contains("torch.material",false)) {
                    torchMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("torch.material"));
                }

                if (player.getInventory().getItemInMainHand().getType().equals(torchMaterial)) {
                    ItemStack torch = player.getInventory().getItemInMainHand();
                    ItemMeta torchMeta = torch.getItemMeta();

                    if (torchMeta.hasLocalizedName() && torchMeta.getLocalizedName().contains("handheld_torch") && (actions.contains(e.getAction()))) {
                        String[] splitLocName = torchMeta.getLocalizedName().split(":");
                        int getBattery = Integer.valueOf(splitLocName[1]);

                        // At zero the item is left unchanged and no night vision is given.
                        if (getBattery > 0) {
                            int newBattery = getBattery - 1;
                            String newLocName = "handheld_torch:"+newBattery;
                            // Only the exact marker is swapped, e.g. <<5>> becomes <<4>>; a
                            // display name without it keeps its text.
                            String newDisplayName = torchMeta.getDisplayName().replace("<<"+getBattery+">>","<<"+newBattery+">>");

                            torchMeta.setLocalizedName(newLocName);
                            torchMeta.setDisplayName(newDisplayName);
                            torch.setItemMeta(torchMeta);
                            // The night vision lasts 30 ticks at amplifier 1.
                            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION,30,1));
                        }
                    }
                }
            }
        }
    }
}
