/*
 * Heals players on command. It picks the caller, a named player or, with an extra permission,
 * every online player. It then restores health, food and saturation and clears infection and cold
 * through InfectionHandler. Each healed player other than the caller is told who healed them, and
 * the caller gets one summary line.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.ArrayList;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.infection.InfectionHandler;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HealCommand {
    private final Plugin plugin;
    private final LanguageManager messageManager;
    private final PermissionChecker permCheck;
    private final InfectionHandler infectionHandler;

    public HealCommand(Plugin plugin) {
        this.plugin = plugin;
        this.messageManager = new LanguageManager(plugin);
        this.permCheck = new PermissionChecker(plugin);
        // Taken from the plugin instance at construction, so the handler must already exist when
        // this command is built.
        this.infectionHandler = UndeadPandemic.getInstance().getInfectionHandler();
    }

    public boolean heal(CommandSender sender, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(messageManager.getMessage("players-only-cmd"));
            return false;
        }
        Player admin = (Player) sender;

        if (!permCheck.hasAnyPermission(admin, "undeadpandemic.*", "undeadpandemic.heal")) {
            sender.sendMessage(messageManager.getMessage("no-permission"));
            return false;
        }

        List<Player> targets = new ArrayList<>();

        // With no target argument, the caller heals themselves.
        if (args.length < 2) {
            targets.add(admin);
        }

        else if (args[1].equalsIgnoreCase("@all")) {
            // Healing everyone needs undeadpandemic.heal.all on top of the basic heal permission.
            if (!permCheck.hasAnyPermission(admin, "undeadpandemic.*", "undeadpandemic.heal.all")) {
                sender.sendMessage(messageManager.getMessage("no-permission"));
                return false;
            }
            // The list includes the caller, since the caller is an online player.
            targets.addAll(plugin.getServer().getOnlinePlayers());
        }

        else {
            Player target = plugin.getServer().getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(messageManager.getMessage("player-not-found"));
                return false;
            }
            targets.add(target);
        }

        for (Player p : targets) {
            fullHeal(p);
            if (!p.equals(admin)) {
                p.sendMessage("§aYou have been fully healed by " + admin.getName());
            }
        }

        // The wording follows the target list: @all with 5 players online gives "Healed 5
        // players." If the caller is the only one online, @all counts as healing yourself.
        if (targets.size() == 1 && targets.get(0).equals(admin)) {
            admin.sendMessage("§aYou healed yourself.");
        } else if (targets.size() == 1) {
            admin.sendMessage("§aHealed " + targets.get(0).getName() + ".");
        } else {
            admin.sendMessage("§aHealed " + targets.size() + " players.");
        }

        return true;
    }

    /**
     * Health is set to the current value of the max health attribute and skipped when that
     * attribute is absent. Food and saturation are both set to 20.
     */
    private void fullHeal(Player player) {
        AttributeInstance maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealth != null) {
            player.setHealth(maxHealth.getValue());
        }
        player.setFoodLevel(20);
        player.setSaturation(20f);

        infectionHandler.clearInfection(player);
        infectionHandler.clearCold(player);
    }
}
