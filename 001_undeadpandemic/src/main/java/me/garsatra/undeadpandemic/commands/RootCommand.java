/*
 * Routes the plugin's root command by its first argument to one of seven handler objects built
 * once in the constructor, and supplies tab completions. With no arguments, or with an unknown
 * subcommand, it shows the plugin info. The boolean returned to Bukkit is whatever the chosen
 * handler returns. Completion suggests subcommand names for the first argument, and for give it
 * suggests online player names, item ids and stack sizes for the next three.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.events.MoonPhase;
import me.garsatra.undeadpandemic.health.MedicalItemsManager;
import me.garsatra.undeadpandemic.items.ZombieGutsItem;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class RootCommand implements CommandExecutor, TabCompleter {
    private final ReloadConfigCommand reloadConfigCommand;
    private final GiveItemCommand giveItemCommand;
    private final HelpCommand helpCommand;
    private final IsPremiumCommand isPremiumCommand;
    private final PremiumCommand premiumCommand;
    private final MoonStageCommand moonCommand;
    private final HealCommand healCommand;


    /**
     * Every handler gets the plugin. The license checker, medical manager, zombie-guts item and
     * moon checker go only to the handlers that take them.
     */
    public RootCommand(UndeadPandemic plugin, MedicalItemsManager medicalManager, ZombieGutsItem zombieGuts, MoonPhase moonChecker) {
        this.reloadConfigCommand = new ReloadConfigCommand(plugin);
        this.helpCommand = new HelpCommand(plugin);
        this.isPremiumCommand = new IsPremiumCommand(plugin, plugin.getLicenseChecker());
        this.premiumCommand = new PremiumCommand(plugin);
        this.moonCommand = new MoonStageCommand(plugin, moonChecker);
        this.giveItemCommand = new GiveItemCommand(plugin, medicalManager, zombieGuts);
        this.healCommand = new HealCommand(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            return helpCommand.showPluginInfo(sender);
        }

        // Lower-casing makes the match ignore case, so "RELOAD" reaches the reload handler. Only
        // args[0] is examined here, and give and heal receive the whole array to parse their own
        // arguments.
        return switch (args[0].toLowerCase()) {
            case "reload" -> reloadConfigCommand.reloadConfig(sender);
            case "help", "info", "?" -> helpCommand.showPluginInfo(sender);
            case "ispremium" -> isPremiumCommand.showPremiumStatus(sender);
            case "premium" -> premiumCommand.showPremiumShop(sender);
            case "moonphase" -> moonCommand.showMoonStage(sender);
            case "give" -> giveItemCommand.giveItem(sender, args);
            case "heal" -> healCommand.heal(sender, args);
            default -> helpCommand.showPluginInfo(sender);
        };
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> suggestions = new ArrayList<>();
        
        if (args.length == 1) {
            // copyPartialMatches keeps the names that start with the typed prefix, ignoring case;
            // typing "p" yields only premium.
            List<String> subCommands = new ArrayList<>(List.of("reload", "help", "give", "ispremium", "premium", "moonphase"));
            StringUtil.copyPartialMatches(args[0], subCommands, suggestions);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            // Player names are offered only to senders with undeadpandemic.give; everyone else
            // gets an empty list at this position.
            if (sender.hasPermission("undeadpandemic.give")) {
                 for (Player p : Bukkit.getOnlinePlayers()) {
                     suggestions.add(p.getName());
                 }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
             List<String> items = List.of("adrenaline", "analgesia", "antibiotics", "bandage", "zombie-guts", "first-aid-kit");
             StringUtil.copyPartialMatches(args[2], items, suggestions);
        } else if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
             // Amount hints are offered whatever has been typed so far, with no prefix filtering.
             suggestions.addAll(List.of("1", "16", "64"));
        }

        // This is a string sort, so the amount hints come back in the order 1, 16, 64, and names
        // and items are listed alphabetically.
        Collections.sort(suggestions);
        return suggestions;
    }
}
