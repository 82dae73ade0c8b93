/*
 * Builds a torch for the target through BuildItem.createTorch, adds it to the target's inventory
 * and plays a chime at the target's location. The giver then sees SENT_TORCH with the target's
 * name, and the target sees RECEIVED_TORCH with the giver's name.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.items.BuildItem;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class GiveItem {

    static Plugin plugin = UndeadPandemic.getPlugin();
    static ConfigManager lang = new ConfigManager(plugin);
    static Logger logger = plugin.getLogger();

    /**
     * No permission is tested here; GiveCommand.giveTorch gates the call. The amount goes only to
     * createTorch, and neither message mentions it.
     */
    public static void giveTorch(Player player, Player target, int giveAmount) {
        ItemStack newTorch = BuildItem.createTorch(player, target, giveAmount);
        target.getInventory().addItem(newTorch);
        String sentTorchMsg = ((lang.getMessage(ConfigMessage.SENT_TORCH)) != null) ? lang.getMessage(ConfigMessage.SENT_TORCH).replace("{player}", target.getDisplayName()) : "&2You have sent a torch to " + target.getDisplayName() + "!";
        String receivedTorchMsg = ((lang.getMessage(ConfigMessage.RECEIVED_TORCH)) != null) ? lang.getMessage(ConfigMessage.RECEIVED_TORCH).replace("{player}", player.getDisplayName()) : "&2You have received a torch from " + player.getDisplayName();
        target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1, 1);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', sentTorchMsg));
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', receivedTorchMsg));
    }

}
