/*
 * Handles right-clicks on door blocks with a key card in the main hand. The card's persistent data
 * holds door coordinates and remaining uses; when they match the clicked block, the door opens and
 * one use is spent. Checks run in this order: the world is not disabled, the action is a
 * right-click on a block, the held item is the card material, the block is an allowed door, and
 * the player has permission. The config is read fresh on every event, so changes to the card
 * material, door list or permission setting apply without re-registering the listener.
 */
package me.garsatra.undeadpandemic.keycard;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Openable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class useKeyCard implements Listener {

    @EventHandler
    public void onInteractDoor(PlayerInteractEvent e) {
        Logger logger = UndeadPandemic.getPlugin().getLogger();
        Player player = e.getPlayer();
        String currentWorld = player.getLocation().getWorld().toString();

        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");
        ArrayList<String> disabledWorlds = new ArrayList<>();
        for (String world : getDisabledWorlds) {
            // Each configured world name is wrapped in the same text form the world's toString
            // gives. For example, "lab" becomes "CraftWorld{name=lab}", so it matches by plain
            // string equality.
            disabledWorlds.add("CraftWorld{name="+world+"}");
        }

        if (!disabledWorlds.contains(currentWorld) && e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Material keycardMaterial = Material.MUSIC_DISC_STRAD;
            if (UndeadPandemic.getPlugin().getConfig().contains("keycard.material")) {
                // matchMaterial yields null for an unrecognised name; no held item's type then
                // equals it, so no card is recognised.
                keycardMaterial = Material.matchMaterial(UndeadPandemic.getPlugin().getConfig().getString("keycard.material"));
            }
            if (player.getInventory().getItemInMainHand() != null && player.getInventory().getItemInMainHand().getType().equals(keycardMaterial)) {
                List<Material> openableMaterials = new ArrayList<>();
                if (UndeadPandemic.getPlugin().getConfig().getStringList("keycard.openable_doors") != null) {
                    for (String door : UndeadPandemic.getPlugin().getConfig().getStringList("keycard.openable_doors")) {
                        // Unrecognised door names add null entries, which never equal a clicked
                        // block's type.
                        openableMaterials.add(Material.matchMaterial(door));
                    }
                }
                else {
                    openableMaterials.add(Material.IRON_DOOR);
                    openableMaterials.add(Material.IRON_TRAPDOOR);
                }
                if (openableMaterials.contains(e.getClickedBlock().getType())) {
                    // Access is granted by either permission node, or to everyone when
                    // require_perms is false or absent.
                    if (player.hasPermission("undeadpandemic.keycard.use") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                        ItemStack keyCard = player.getInventory().getItemInMainHand();
                        ItemMeta keyCardMeta = keyCard.getItemMeta();
                        PersistentDataContainer keyCardPDC = null;
                        NamespacedKey storedLocX = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeX");
                        NamespacedKey storedLocY = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeY");
                        NamespacedKey storedLocZ = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.storeZ");
                        // These keys are namespaced by the plugin, so a card is only found if it
                        // was written with these same key names.
                        NamespacedKey cardUses = new NamespacedKey(UndeadPandemic.getPlugin(), "doorLoc.allowUses");

                        int doorX = 0;
                        int doorY = 0;
                        int doorZ = 0;
                        int allowUses = 0;
                        // A missing key makes get return null, and unboxing that into an int
                        // throws. The catch leaves that value and every later one at 0, so a card
                        // with no data has zero uses and only matches a door at 0, 0..1, 0.
                        try {
                            keyCardPDC = keyCardMeta.getPersistentDataContainer();
                            doorX = keyCardPDC.get(storedLocX, PersistentDataType.INTEGER);
                            doorY = keyCardPDC.get(storedLocY, PersistentDataType.INTEGER);
                            doorZ = keyCardPDC.get(storedLocZ, PersistentDataType.INTEGER);
                            allowUses = keyCardPDC.get(cardUses, PersistentDataType.INTEGER);
                        }
                        catch (Exception ex) {
                            logger.warning("[UndeadPandemic] Keycard PDC data is missing.");
                        }
                        int doorLocX = 0;
                        int doorLocY = 0;
                        int doorLocZ = 0;
                        try {
                            doorLocX = e.getClickedBlock().getX();
                            doorLocY = e.getClickedBlock().getY();
                            doorLocZ = e.getClickedBlock().getZ();
                            // A negative Z is raised by one before the comparison. With a stored Z
                            // of -5, the block clicked at Z -6 matches; Z values of 0 or more
                            // compare unchanged.
                            if (doorLocZ < 0) {
                                doorLocZ++;
                            }
                        }
                        catch (Exception ex) {
                            player.sendMessage(ChatColor.DARK_RED + "[UndeadPandemic] Could not retrieve door location.");
                            logger.warning("[UndeadPandemic] Keycard location data is missing.");
                        }

                        BlockState doorState = e.getClickedBlock().getState();
                        // The cast relies on every block in the door list having Openable data.
                        Openable openable = (Openable) doorState.getBlockData();

                        // Both the stored Y and the block above it match, so clicking either half
                        // of a two-block door whose lower half was stored opens it.
                        ArrayList<Integer> yRange = new ArrayList<>();
                        yRange.add(doorY);
                        yRange.add(doorY + 1);

                        // An already open door is left as it is and spends no use.
                        if (doorLocX == doorX && yRange.contains(doorLocY) && doorLocZ == doorZ && !openable.isOpen()) {
                            openable.setOpen(true);
                            doorState.setBlockData(openable);
                            // The block state is a snapshot, so the new data only reaches the
                            // world once update writes it back.
                            doorState.update();
                            player.playSound(doorState.getBlock().getLocation(), Sound.BLOCK_IRON_DOOR_OPEN, 1F, 1F);

                            // A stored count of 1, or 0 when data was missing, consumes the card.
                            if (allowUses <= 1) {
                                keyCard.setAmount(keyCard.getAmount() - 1);
                                player.getInventory().removeItem(keyCard);
                            }
                            else if (allowUses < 9999999) {
                                int newUses = allowUses - 1;
                                String keyCardName = keyCardMeta.getDisplayName().replace("<<"+allowUses+">>", "<<"+newUses+">>");
                                keyCardMeta.setDisplayName(keyCardName);
                                try {
                                    keyCardPDC.set(cardUses, PersistentDataType.INTEGER, newUses);
                                } catch (Exception ex) {
                                    keyCard.setAmount(keyCard.getAmount() - 1);
                                    player.getInventory().removeItem(keyCard);
                                    player.sendMessage(ChatColor.YELLOW + "[UndeadPandemic]" + ChatColor.WHITE + " Oops! The key card snapped in the lock and is now unusable!");
                                    logger.warning("[UndeadPandemic] Could not update key card uses.");
                                }
                            }

                            // Meta edits, including the new use count in its data container, only
                            // reach the item once written back here.
                            keyCard.setItemMeta(keyCardMeta);
                        }
                    }
                    else {
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "[UndeadPandemic] You do not have permission to use key cards.");
                    }
                }
            }
        }
    }
}
