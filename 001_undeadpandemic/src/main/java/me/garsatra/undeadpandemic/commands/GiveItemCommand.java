/*
 * Runs the give subcommand. It checks that a permitted player sent it, reads the target player,
 * item id and amount from the arguments, builds the item and adds it to the target's inventory.
 * Zombie guts come from ZombieGutsItem and need premium. Medical items come from
 * MedicalItemsManager, and the config items section decides which medical ids exist.
 */
package me.garsatra.undeadpandemic.commands;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.MedicalItemsManager;
import me.garsatra.undeadpandemic.items.ZombieGutsItem;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class GiveItemCommand {
    private final Plugin plugin;
    private final LanguageManager messageManager;
    private final MedicalItemsManager medicalItemsManager;
    private final ZombieGutsItem zombieGuts;
    private final PermissionChecker permCheck;
    /**
     * Read once at construction, so a license change needs a new instance to take effect here.
     */
    private final boolean isPremium;

    public GiveItemCommand(Plugin plugin, MedicalItemsManager medicalItemsManager, ZombieGutsItem zombieGuts) {
        this.plugin = plugin;
        this.messageManager = new LanguageManager(plugin);
        this.medicalItemsManager = medicalItemsManager;
        this.zombieGuts = zombieGuts;
        this.permCheck = new PermissionChecker(plugin);
        this.isPremium = UndeadPandemic.getInstance().getLicenseChecker().isPremium();
    }

    /**
     * args[0] is the subcommand itself, so args[1] is the player, args[2] the item and args[3] the
     * amount, and all four are required.
     */
    public boolean giveItem(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("players-only-cmd"));
            return false;
        }
        Player admin = (Player) sender;

        if (!permCheck.hasAnyPermission(admin, "undeadpandemic.*", "undeadpandemic.give")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return false;
        }

        if (args.length < 4) {
            sender.sendMessage("§cUsage: /up give <player> <item> <amount>");
            return false;
        }

        Player target = plugin.getServer().getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(messageManager.getMessage("player-not-found"));
            return false;
        }

        String itemId = args[2].toLowerCase();
        int amount = 1;

        try {
            // Amounts below 1 become 1, so "0" or "-5" give one item. Text, or a number beyond int
            // range, fails to parse and reports invalid-qty.
            amount = Math.max(1, Integer.parseInt(args[3]));
        } catch (NumberFormatException e) {
            sender.sendMessage(messageManager.getMessage("invalid-qty"));
            return false;
        }

        ItemStack item = null;

        // The fixed ids are checked before the config lookup, so a config entry named zombie-guts
        // or first-aid-kit is never reached.
        if (itemId.equalsIgnoreCase("zombie-guts")) {
            if (!isPremium) {
                admin.sendMessage(messageManager.getMessage("no-premium"));
                return false;
            }
            item = zombieGuts.createItem();

        } else if (itemId.equalsIgnoreCase("first-aid-kit")) {
            item = medicalItemsManager.createFirstAidKit();

        } else if (isValidMedicalItem(itemId)) {
            item = medicalItemsManager.createItem(itemId, 1);
        }

        if (item != null) {
            // Medical items are created with a count of 1, and the requested amount is applied
            // here afterwards.
            item.setAmount(amount);
            target.getInventory().addItem(item);

            sender.sendMessage("§aGiven x" + amount + " " + itemId + " to " + target.getName());
            target.sendMessage("§aYou received x" + amount + " " + itemId + " from " + sender.getName());
            return true;
        }

        sender.sendMessage(messageManager.getMessage("invalid-item"));
        return false;
    }

    /**
     * itemId is already lowercased and contains is case-sensitive, so only lowercase keys under
     * items can match.
     */
    private boolean isValidMedicalItem(String itemId) {
        ConfigurationSection items = plugin.getConfig().getConfigurationSection("items");
        if (items == null) return false;
        return items.contains(itemId);
    }
}
