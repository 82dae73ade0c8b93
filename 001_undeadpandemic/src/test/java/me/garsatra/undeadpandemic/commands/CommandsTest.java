/*
 * Sends /up lines through the server's dispatcher as the console, as operators and as plain
 * players, and asserts on the plain text each sender gets back. The tests cover help, reload, the
 * premium checks, moon phase, give, heal and tab completion. They also cover each refusal: a
 * missing permission, console use, an unknown player or a bad argument. The run helper returns
 * only the output of the one command it dispatches, so earlier messages never reach an assertion.
 */
package me.garsatra.undeadpandemic.commands;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.PlayerHealth;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    /**
     * The console sender keeps every message in one growing list, so run takes a slice of it
     * instead of clearing it.
     */
    private List<String> console() {
        return server.getConsoleSender().getMessages();
    }

    /** Messages a sender gets from typing the line (player messages are cleared first). */
    private String run(CommandSender sender, String line) {
        // The console list's length is noted before the command, so only the lines it adds are
        // returned; a player's own list is cleared instead.
        int from = console().size();
        if (sender instanceof Player p) p.getMessages().clear();
        command(sender, line);
        List<String> got = sender instanceof Player p ? p.getMessages() : console().subList(from, console().size());
        // Lines are joined with newlines and their colours stripped, so tests compare plain text
        // and can split on "\n" to read the first line.
        return ChatColor.stripColor(String.join("\n", got));
    }

    private Player player(String name, boolean op) {
        Player p = join(name);
        p.setOp(op);
        return p;
    }

    @Test
    void bareHelpInfoQuestionAndUnknownWordShowInfoByPermission() {
        // Each of these lines, including an unrecognised word, shows the same info screen, and the
        // console's copy lists the admin-only reload entry.
        for (String line : List.of("up", "up help", "up info", "up ?", "undeadpandemic nonsense")) {
            String out = run(server.getConsoleSender(), line);
            assertTrue(out.contains("UNDEADPANDEMIC v3.2.1"), line + ": " + out);
            assertTrue(out.contains("/up reload"), out);
        }
        // A plain player's info lists moonphase but not reload or give, so entries are filtered by
        // what the sender may use.
        String out = run(player("Alex", false), "up help");
        assertTrue(out.contains("/up moonphase") && !out.contains("/up reload") && !out.contains("/up give"), out);
    }

    @Test
    void reloadRereadsConfigAndLanguagePrefix() throws Exception {
        // The prefix is changed in config.yml on disk, so it only shows up if reload reads the
        // file again.
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        yml.set("settings.prefix", "&2NEW ");
        yml.save(file);

        assertEquals("Configuration reloaded.", run(server.getConsoleSender(), "up reload"));
        assertEquals("&2NEW ", plugin.getConfig().getString("settings.prefix"));
        // The ampersand code in the prefix is turned into a chat colour, so "&2NEW " becomes
        // DARK_GREEN followed by "NEW ".
        assertEquals(ChatColor.DARK_GREEN + "NEW ", plugin.getLanguageManager().getPrefix());
        // Subcommand matching ignores case, so "RELOAD" works for an operator too.
        assertEquals("Configuration reloaded.", run(player("Op", true), "up RELOAD"));
    }

    @Test
    void reloadRefusesPlayerWithoutNode() {
        assertTrue(run(player("Alex", false), "up reload").startsWith("You do not have permission to do this!"));
    }

    @Test
    void isPremiumReportsFreeBehindRefusingLicenceServer() {
        // The console gets a single system-wide status line, which reads INACTIVE in this setup.
        assertEquals("Premium status (System-wide): INACTIVE", run(server.getConsoleSender(), "up ispremium"));
        assertTrue(run(player("Op", true), "up ispremium").startsWith("You are currently using the FREE version."));
        Player alex = player("Alex", false);
        assertTrue(run(alex, "up ispremium").startsWith("You do not have permission to do this!"));
        // Granting only the premium check node lets a non-op see the status.
        alex.setPermission("undeadpandemic.premium.check", true);
        assertTrue(run(alex, "up ispremium").startsWith("You are currently using the FREE version."));
    }

    @Test
    void premiumShowsStoreLink() {
        // The console gets just the shop link line, while a player gets a formatted panel.
        assertTrue(run(server.getConsoleSender(), "up premium").startsWith("Premium Shop Link: https://"));
        assertTrue(run(player("Alex", false), "up premium").contains("UNDEAD PANDEMIC PREMIUM"));
    }

    @Test
    void moonphaseFollowsWorldFullTime() {
        Player alex = player("Alex", false);
        // Twelve full days plus 100 ticks is day 12, and 12 mod 8 = 4 is the moon phase this test
        // expects to read as New Moon, with no warning line.
        alex.getWorld().setFullTime(24000L * 12 + 100);
        String out = run(alex, "up moonphase");
        assertTrue(out.contains("Current Moon Phase: New Moon") && !out.contains("air feels thin"), out);
        // Day 8 gives phase 8 mod 8 = 0, the full moon, and the warning line follows right after
        // the phase name.
        alex.getWorld().setFullTime(24000L * 8);
        assertTrue(run(alex, "up moonphase").contains("Full Moon\nBe careful... the air feels thin tonight."));
    }

    @Test
    void moonphaseRefusesConsoleAndPlayerWithoutNode() {
        assertTrue(run(server.getConsoleSender(), "up moonphase").startsWith("This command can only be used by players in-game."));
        Player alex = player("Alex", false);
        // The node is denied outright here, which shows that a default player like Alex in the
        // test above already has it.
        alex.setPermission("undeadpandemic.moonphase", false);
        assertTrue(run(alex, "up moonphase").startsWith("You do not have permission to do this!"));
    }

    @Test
    void giveAddsConfiguredItemsToTarget() {
        Player admin = player("Admin", true);
        Player bob = player("Bob", false);
        // The confirmation repeats the amount and the item id as they were typed.
        assertEquals("Given x3 bandage to Bob", run(admin, "up give Bob bandage 3"));
        // Hyphenated ids in commands become underscored custom_id tags, so first-aid-kit is tagged
        // first_aid_kit.
        command(admin, "up give Bob first-aid-kit 1");

        // Each give fills the next free slot: the stack of 3 bandages goes to slot 0 and the kit
        // to slot 1.
        ItemStack bandage = bob.getInventory().getItem(0);
        assertEquals(Material.PAPER, bandage.getType());
        assertEquals(3, bandage.getAmount());
        ItemMeta meta = bandage.getItemMeta();
        assertEquals(ChatColor.WHITE + "Bandage", meta.getDisplayName());
        // Every given item carries its id in the persistent data container under the plug-in's
        // custom_id key; this is what sets a bandage apart from plain paper.
        assertEquals("bandage", meta.getPersistentDataContainer().get(new NamespacedKey(plugin, "custom_id"), PersistentDataType.STRING));
        ItemStack kit = bob.getInventory().getItem(1);
        assertEquals(Material.CHEST, kit.getType());
        assertEquals("first_aid_kit", kit.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, "custom_id"), PersistentDataType.STRING));
        // The colour code is still on this message because only run strips colours.
        assertTrue(bob.getMessages().contains("§aYou received x3 bandage from Admin"));
    }

    @Test
    void giveRefusals() {
        Player admin = player("Admin", true);
        // Only the first reply line is compared, since the reply may run to more lines. In order,
        // the refusals are: a premium-only item, an unknown item, an unknown player, a missing
        // amount and an amount that is not a number.
        assertEquals("This item needs the premium version.", run(admin, "up give Admin zombie-guts 1").split("\n")[0]);
        assertEquals("Unknown item.", run(admin, "up give Admin stone 1").split("\n")[0]);
        assertEquals("Player not found.", run(admin, "up give Nobody bandage 1").split("\n")[0]);
        assertEquals("Usage: /up give <player> <item> <amount>", run(admin, "up give Admin bandage").split("\n")[0]);
        assertEquals("Please give a valid amount.", run(admin, "up give Admin bandage lots").split("\n")[0]);
        // None of the refused gives put anything into the inventory.
        assertTrue(admin.getInventory().isEmpty());
        assertTrue(run(player("Alex", false), "up give Alex bandage 1").startsWith("You do not have permission to do this!"));
        assertTrue(run(server.getConsoleSender(), "up give Alex bandage 1").startsWith("Only players can use this command."));
    }

    @Test
    void healRestoresAndClearsInfection() {
        Player admin = player("Admin", true);
        Player bob = player("Bob", false);
        // Low health, low food, a fever and the virus are all set so heal has each of them to
        // reset.
        bob.setHealth(4);
        bob.setFoodLevel(3);
        PlayerHealth data = plugin.getConditionManager().getHealthData(bob);
        data.setFever(40);
        data.addCondition(Illness.ZOMBIE_VIRUS);

        assertEquals("Healed Bob.", run(admin, "up heal Bob"));
        assertEquals(bob.getMaxHealth(), bob.getHealth());
        assertEquals(20, bob.getFoodLevel());
        // The same PlayerHealth object fetched before the heal shows both the fever and the virus
        // gone, so heal changes that live object.
        assertFalse(data.hasFever() || data.hasCondition(Illness.ZOMBIE_VIRUS));
        assertTrue(bob.getMessages().contains("§aYou have been fully healed by Admin"));

        admin.setHealth(1);
        // Only the last output line is compared, which is the self-heal confirmation.
        assertEquals("You healed yourself.", run(admin, "up heal").lines().reduce((a, b) -> b).orElse(""));
        assertEquals(admin.getMaxHealth(), admin.getHealth());
        // @all heals each online player, here Admin and Bob, so the count is 2.
        assertTrue(run(admin, "up heal @all").endsWith("Healed 2 players."));
    }

    @Test
    void healRefusals() {
        Player medic = player("Medic", false);
        medic.setPermission("undeadpandemic.heal", true);
        // The heal node gets a medic past the permission check for a named target (the reply for
        // Nobody is about the player) but not for @all.
        assertTrue(run(medic, "up heal @all").startsWith("You do not have permission to do this!"));
        assertTrue(run(medic, "up heal Nobody").startsWith("Player not found."));
        assertTrue(run(player("Alex", false), "up heal").startsWith("You do not have permission to do this!"));
        assertTrue(run(server.getConsoleSender(), "up heal").startsWith("Only players can use this command."));
    }

    @Test
    void tabCompletion() {
        Player admin = player("Admin", true);
        player("Bob", false);
        // The first word offers six subcommands in alphabetical order; heal is not among them.
        assertEquals(List.of("give", "help", "ispremium", "moonphase", "premium", "reload"), server.tabComplete(admin, "up "));
        assertEquals(List.of("premium"), server.tabComplete(admin, "up pr"));
        // Player names are offered only to a sender allowed to give; Alex gets an empty list.
        assertEquals(List.of("Admin", "Bob"), server.tabComplete(admin, "up give "));
        assertEquals(List.of(), server.tabComplete(player("Alex", false), "up give "));
        // Item ids are filtered by the typed prefix "a".
        assertEquals(List.of("adrenaline", "analgesia", "antibiotics"), server.tabComplete(admin, "up give Bob a"));
        // The amount slot offers 1, 16 and 64 even though "9" matches none of them, so these
        // suggestions are not filtered by what is typed.
        assertEquals(List.of("1", "16", "64"), server.tabComplete(admin, "up give Bob bandage 9"));
    }
}
