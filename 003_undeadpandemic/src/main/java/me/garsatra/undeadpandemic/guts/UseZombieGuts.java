/*
 * Watches inventory clicks and, one tick later, checks whether the player wears a golden
 * chestplate holding an integer "timer" value in its persistent data. If it does, a repeating
 * per-player task counts that value down once a second, rewriting the stored value and the lore,
 * and clears the chestplate when it reaches zero. Running tasks are tracked in
 * UndeadPandemic.gutsRunnables by player UUID: startGutsTimer checks it to avoid a second task,
 * and stopGutsTimer uses it to cancel the task when no chestplate is worn. The click handler must
 * set the guts field before startGutsTimer compares the worn item against it.
 */
package me.garsatra.undeadpandemic.guts;

import java.util.ArrayList;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every player handled by this listener shares one guts reference; each timer keeps its own
 * countDown.
 */
public class UseZombieGuts implements Listener {

    int taskID = 0;
    /**
     * Set to the starting value by startGutsTimer and reset by stopGutsTimer; each running task
     * decrements its own copy, not this field.
     */
    int countDown = 0;
    /**
     * The chestplate the click handler last recognised as guts, shared by all players;
     * startGutsTimer requires the worn chestplate to equal it, and stopGutsTimer removes it from
     * the inventory.
     */
    ItemStack guts = null;

    /**
     * Holds the most recently scheduled countdown task, whose id is stored in gutsRunnables.
     */
    BukkitTask useGutsTimer = null;

    Logger logger = UndeadPandemic.getPlugin().getLogger();

    @EventHandler
    public void onChangeChestplate(InventoryClickEvent e) {
        // The clicker is cast to Player so the delayed task can read its armour and permissions.
        Player player = (Player)e.getWhoClicked();
        // The click changes the slots only after this event, so the chestplate is read a tick later.
        Bukkit.getScheduler().runTask(UndeadPandemic.getPlugin(), () -> {
        String timer = null;
        long ticks = 0;
        int minTimer = 5;
        int maxTimer = 120;
        String currentWorld = player.getLocation().getWorld().toString();
        BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);

        if (isBlacklisted.getIsBlacklisted()) {
            return;
        } else {
            // Either permission node lets the player through, and setting require_perms to false
            // lets every player through.
            if (player.hasPermission("undeadpandemic.guts.use") || player.hasPermission("undeadpandemic.*")
                    || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {

                // Defaults to false, so a config without zombie_guts.enabled turns this feature
                // off.
                boolean enableGuts = false;

                if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.enabled")) {
                    enableGuts = UndeadPandemic.getPlugin().getConfig().getBoolean("zombie_guts.enabled");
                }

                if (enableGuts) {
                    if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.timer.min")) {
                        minTimer = UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.timer.min");
                    }
                    if (UndeadPandemic.getPlugin().getConfig().contains("zombie_guts.timer.max")) {
                        maxTimer = UndeadPandemic.getPlugin().getConfig().getInt("zombie_guts.timer.max");
                    }

                    boolean isGuts = false;
                    boolean runnableRunning = false;

                    ItemStack chestPlate = player.getInventory().getChestplate();

                    if (chestPlate != null) {
                        ItemMeta plateMeta = chestPlate.getItemMeta();
                        PersistentDataContainer gutsContainer = null;
                        NamespacedKey gutsTimerKey = null;

                        // A chestplate that is not golden leads to no action at all; the timer is
                        // stopped only when no chestplate is worn.
                        if (chestPlate.getType().equals(Material.GOLDEN_CHESTPLATE)) {

                            /**
                             * Verify we have correct item.
                             */
                            try{
                                // The "timer" key in the plugin's namespace marks an item as guts;
                                // the countdown task writes to the same key.
                                gutsTimerKey = new NamespacedKey(UndeadPandemic.getPlugin(),
                                        "timer");
                                gutsContainer = plateMeta.getPersistentDataContainer();
                                gutsContainer.get(gutsTimerKey, PersistentDataType.INTEGER);

                                // Recording the item in guts here is what lets the equality check
                                // in startGutsTimer pass.
                                if (gutsContainer.has(gutsTimerKey, PersistentDataType.INTEGER)) {
                                    isGuts = true;
                                    guts = chestPlate;
                                }
                            } catch (Exception ex) {
                                logger.warning("[UndeadPandemic] Could not verify guts. Class: " +
                                        "useZombieGuts");
                            }

                            if (isGuts) {
                                // The has() check above means a value is stored, so unboxing it
                                // yields the remaining seconds.
                                int getTimer =
                                        gutsContainer.get(gutsTimerKey, PersistentDataType.INTEGER);
                                    try {
                                        timer = String.valueOf(getTimer);
                                        logger.info("Guts Timer: " + timer);
                                    } catch (NullPointerException ex) {
                                        player.getInventory().setChestplate(null);
                                    }

                                    // A stored timer of 0 or less removes the chestplate at once
                                    // and starts no task.
                                    if (Integer.parseInt(timer) < 1) {
                                        player.getInventory().setChestplate(null);
                                    } else {
                                        chestPlate.setItemMeta(plateMeta);
                                        int counter = Integer.parseInt(timer);
                                        startGutsTimer(player, counter, chestPlate, plateMeta, ticks);
                                    }
                            }
                        }
                    } else {
                        // Reached after any inventory click that leaves no chestplate worn, so
                        // taking the guts off stops the player's timer.
                        stopGutsTimer(player);
                    }
                }
            }
        }
        });
    }

    public void startGutsTimer(Player player, int counter, ItemStack chestPlate,
            ItemMeta plateMeta, long ticks) {

        // Only the field is set here; the countdown itself runs on the task's own copy of counter.
        countDown = counter;

        if (player.getInventory().getChestplate() != null) {
            // A timer starts only if the worn chestplate still matches the item recorded as guts
            // and the player has no timer running yet.
            if (player.getInventory().getChestplate().equals(guts) && !UndeadPandemic.gutsRunnables.containsKey(player.getUniqueId())) {
                // The task first runs after a 20-tick delay and then every 20 ticks, so each run
                // is one second. With counter 3, the runs leave 2, then 1, then 0, and at 0 the
                // chestplate is cleared, so the guts last counter seconds.
                useGutsTimer = new BukkitRunnable() {
                    int countDown = counter;

                    @Override
                    public void run() {
                        // Decrementing before the check means the chestplate is removed on the
                        // counter-th run, not one run later.
                        countDown--;

                        if (countDown < 1) {
                            player.getInventory().setChestplate(null);
                            Bukkit.getScheduler().cancelTask(this.getTaskId());
                            // Removing the entry lets a later click start a new timer for this
                            // player.
                            UndeadPandemic.gutsRunnables.remove(player.getUniqueId());
                        } else {
                            PersistentDataContainer gutsContainer =
                                    plateMeta.getPersistentDataContainer();
                            NamespacedKey gutsTimerKey =
                                    new NamespacedKey(UndeadPandemic.getPlugin(), "timer");
                            // The remaining count is written back under the key the click handler
                            // reads, so putting the item on again starts from what is left.
                            gutsContainer.set(gutsTimerKey, PersistentDataType.INTEGER, countDown);

                            String loreTimer = null;
                            ArrayList<String> gutsLore = new ArrayList<String>();

                            // The lore is rebuilt from scratch each second, three lines long, with
                            // the seconds left on the last line.
                            gutsLore.add(ChatColor.RED + "A gross disguise.");
                            gutsLore.add("");
                            gutsLore.add("Use Left: " + String.valueOf(countDown) + " seconds.");

                            plateMeta.setLore(gutsLore);
                            chestPlate.setItemMeta(plateMeta);

                        }
                    }
                }.runTaskTimer(UndeadPandemic.getPlugin(), 20, 20);

                // The id is stored under the player's UUID; the next start checks for it with
                // containsKey, and stopGutsTimer reads it to cancel the task.
                UndeadPandemic.gutsRunnables.put(player.getUniqueId(), useGutsTimer.getTaskId());
            }
        }
    }

    public void stopGutsTimer(Player player) {
        if (UndeadPandemic.gutsRunnables.get(player.getUniqueId()) != null) {
            int task = 0;
            try {
                task = UndeadPandemic.gutsRunnables.get(player.getUniqueId());
            } catch (NullPointerException ex) {
                player.getInventory().remove(guts);
                logger.warning("[UndeadPandemic] Could not stop guts timer. Guts should be dead" +
                        ".");
            }

            // The task is cancelled and the state reset only if the scheduler still has it queued.
            if (Bukkit.getScheduler().isQueued(task)) {
                Bukkit.getScheduler().cancelTask(task);
                UndeadPandemic.gutsRunnables.remove(player.getUniqueId());
                taskID = 0;
                countDown = 0;
                guts = null;
            }
        } else {
            // When no task is tracked for the player, the shared guts item is removed from their
            // inventory instead.
            player.getInventory().remove(guts);
        }
    }
}
