/*
 * Builds a keycard item and hands it to a named player, all inside the constructor. Door
 * co-ordinates are resolved from absolute or "~"-relative text, lore and a use count are parsed,
 * and all four numbers are written to the item's persistent data container. The item is named and
 * given only after those keys are confirmed present. Feedback goes to the sender in chat, or to
 * the plugin logger when the caller is the console. The config keys keycard.lore, keycard.name and
 * keycard.data override the built-in defaults.
 */
package me.garsatra.undeadpandemic.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class giveKeycard {

    Logger logger = UndeadPandemic.getPlugin().getLogger();
    public giveKeycard(Player player, String target, String coordX, String coordY, String coordZ, String getLore, String uses, int getAmount) {

        // Selects where warnings go: chat for a player sender, the plugin logger for the console.
        String errType = "player";

        // The console passes no player.
        if(player == null) {
            errType = "console";
        }

        Integer doorX;
        Integer doorY;
        Integer doorZ;
        // A leading '~' makes the co-ordinate relative to the sender's position
        try {
            // Forms accepted: a plain integer, "~" for the sender's own block co-ordinate, or
            // "~+n"/"~-n" as an offset. Example: sender at X -100.3 (block -101) with "~-5" gives
            // -106.
            if (coordX.contains("~")) {
                if(coordX.contains("+")) {
                    // The plus sign is a regex metacharacter, so it is escaped: "~+3" splits to
                    // ["~","3"] and adds 3. A bare "~+" splits to just ["~"], so index 1 throws
                    // and the catch below handles it.
                    String[] getX = coordX.split("\\+");
                    doorX = player.getLocation().getBlockX() + Integer.valueOf(getX[1]);
                } else if(coordX.contains("-")) {
                    // "~-5" splits to ["~","5"], and the 5 is subtracted; with the sender at block
                    // X -101 the result is -106.
                    String[] getX = coordX.split("-");
                    doorX = player.getLocation().getBlockX() - Integer.valueOf(getX[1]);
                } else {
                    // A "~" with no sign uses the sender's own block co-ordinate, and any digits
                    // after it are ignored: "~5" gives the same value as "~".
                    doorX = player.getLocation().getBlockX();
                }
            } else {
                // Text without "~" must be a plain integer; anything else throws
                // NumberFormatException, which this try does not catch.
                doorX = Integer.valueOf(coordX);
            }

            if (coordY.contains("~")) {
                if(coordY.contains("+")) {
                    String[] getY = coordY.split("\\+");
                    doorY = player.getLocation().getBlockY() + Integer.valueOf(getY[1]);
                } else if(coordY.contains("-")) {
                    String[] getY = coordY.split("-");
                    doorY = player.getLocation().getBlockY() - Integer.valueOf(getY[1]);
                } else {
                    doorY = player.getLocation().getBlockY();
                }
            } else {
                doorY = Integer.valueOf(coordY);
            }

            if (coordZ.contains("~")) {
                if(coordZ.contains("+")) {
                    String[] getZ = coordZ.split("\\+");
                    doorZ = player.getLocation().getBlockZ() + Integer.valueOf(getZ[1]);
                } else if(coordZ.contains("-")) {
                    String[] getZ = coordZ.split("-");
                    doorZ = player.getLocation().getBlockZ() - Integer.valueOf(getZ[1]);
                } else {
                    doorZ = player.getLocation().getBlockZ();
                }
            } else {
                doorZ = Integer.valueOf(coordZ);
            }
        } catch (IndexOutOfBoundsException ex) {
            doorX = player.getLocation().getBlockX();
            doorY = player.getLocation().getBlockY();
            doorZ = player.getLocation().getBlockZ();
            if(errType == "player") {
                player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] You have not provided full co-ordinates for this keycard.");
                player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] Keycard has been programmed to open a door at X: " + doorX + " Y: " + doorY + " Z: " + doorZ + ".");
            } else {
                logger.warning("[UndeadPandemic] You have not provided full co-ordinates for this keycard.");
                logger.warning("[UndeadPandemic] Keycard has been programmed to open a door at X: " + doorX + " Y: " + doorY + " Z: " + doorZ + ".");
            }
        }

        ItemStack keycard = null;
        ItemMeta keycardMeta = null;
        int giveAmount;

        try {
            giveAmount = getAmount;
        } catch(IndexOutOfBoundsException ex) {
            giveAmount = 1;
        }

        // The keycard is a music disc stack of the requested size; its look comes from the custom
        // model data set further down.
        keycard = new ItemStack(Material.MUSIC_DISC_STRAD, giveAmount);
        keycardMeta = keycard.getItemMeta();
        List<String> keycardLore = new ArrayList<String>();
        String lore = null;
        try {
            lore = getLore;
            // Lore lines are separated by "|", use & colour codes, and use underscores for spaces:
            // "&aOpens_vault|Level_2" gives a green "Opens vault" line and a "Level 2" line.
            for (String getLoreArr : lore.split("\\|")) {
                keycardLore.add(ChatColor.translateAlternateColorCodes('&', getLoreArr).replace("_", " "));
            }
        } catch(IndexOutOfBoundsException ex) {
            // In this fallback, the default or configured lore becomes a single entry, with "|"
            // turned into a newline inside it.
            String setLore = "Opens a door.";
            if(UndeadPandemic.getPlugin().getConfig().contains("keycard.lore", false)) {
                setLore = UndeadPandemic.getPlugin().getConfig().getString("keycard.lore");
            }
            keycardLore.add(ChatColor.translateAlternateColorCodes('&', setLore.replace("|", "\n")));

        }

        String keycardName = "Key Card";

        if(UndeadPandemic.getPlugin().getConfig().contains("keycard.name", false)) {
            keycardName = UndeadPandemic.getPlugin().getConfig().getString("keycard.name");
        }

        keycardMeta.setLore(keycardLore);
        // Sets every item flag, which hides tooltip extras such as enchantments and attributes.
        keycardMeta.addItemFlags(ItemFlag.values());

        String validUses = null;
        int usesAllowed = 1;
        try {
            validUses = uses;
        } catch (IndexOutOfBoundsException ex) {
            validUses = "1";
        }

        Boolean isInt = false;

        // "unlimited" in any case is stored as 9999999, the same threshold the display name later
        // shows as "Unlimited".
        if(validUses.equalsIgnoreCase("unlimited")) {
            validUses = "9999999";
            isInt = true;
        } else {
            try {
                // Only a parse test here: non-numeric text, or values outside the int range, drop
                // to one use with a warning. Negative numbers and zero parse and are kept.
                Integer.valueOf(validUses);
                isInt = true;
            } catch(NumberFormatException ex) {
                isInt = false;
            }
        }

        if(isInt) {
            usesAllowed = Integer.valueOf(validUses);
        } else {
            usesAllowed = 1;
            if (errType == "player") {
                player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic] The <uses> parameter you set was invalid. Your key card has been created but can only be used once.");
            } else {
                logger.warning("[UndeadPandemic] The keycard <uses> param expects an integer but received a string ('unlimited' is a valid usage).");
            }
        }

        PersistentDataContainer keycardContainer = null;
        NamespacedKey keycardLocX = null;
        NamespacedKey keycardLocY = null;
        NamespacedKey keycardLocZ = null;
        NamespacedKey keycardUses = null;


        try {
            // The door position and allowed uses are stored as integers under plugin-namespaced
            // keys, so they travel with the item itself.
            keycardContainer = keycardMeta.getPersistentDataContainer();
            keycardLocX = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeX");
            keycardContainer.set(keycardLocX, PersistentDataType.INTEGER, doorX);
            keycardLocY = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeY");
            keycardContainer.set(keycardLocY, PersistentDataType.INTEGER, doorY);
            keycardLocZ = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeZ");
            keycardContainer.set(keycardLocZ, PersistentDataType.INTEGER, doorZ);
            keycardUses = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.allowUses");
            keycardContainer.set(keycardUses, PersistentDataType.INTEGER, usesAllowed);
        } catch(Exception ex) {
            if(errType == "player") {
                player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] Could not program key card to open doors.");
            } else {
                logger.severe("[UndeadPandemic] Could not set PDC.");
            }
        }

        // The card is given only if all four keys are present; otherwise the sender or log gets an
        // error instead of an item.
        if(keycardContainer.has(keycardLocX, PersistentDataType.INTEGER) && keycardContainer.has(keycardLocY, PersistentDataType.INTEGER) && keycardContainer.has(keycardLocZ, PersistentDataType.INTEGER) && keycardContainer.has(keycardUses, PersistentDataType.INTEGER)) {

            int keycardData = 2;

            // Custom model data defaults to 2 unless keycard.data is set; resource packs use this
            // value to pick the item's model.
            if(UndeadPandemic.getPlugin().getConfig().contains("keycard.data", false)) {
                keycardData = UndeadPandemic.getPlugin().getConfig().getInt("keycard.data");
            }

            String setUses = String.valueOf(usesAllowed);

            // A count of 9999999 or more, whether from "unlimited" or typed directly, is shown as
            // "Unlimited".
            if(usesAllowed >= 9999999) {
                setUses = "Unlimited";
            }

            keycardMeta.setCustomModelData(keycardData);
            // With the default name this gives, for example, "Key Card <<5>>" or "Key Card
            // <<Unlimited>>".
            keycardMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', keycardName) + " <<" + setUses + ">>");
            keycard.setItemMeta(keycardMeta);
            // The recipient is looked up by name among online players, which may differ from the
            // sender.
            Player givePlayer = Bukkit.getServer().getPlayer(target);
            givePlayer.getInventory().addItem(keycard);
        } else {
            if(errType == "player") {
                player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] Keycard could not be created.");
            } else {
                logger.severe("[UndeadPandemic] Door co-ords were not saved.");
            }
        }
    }
}
