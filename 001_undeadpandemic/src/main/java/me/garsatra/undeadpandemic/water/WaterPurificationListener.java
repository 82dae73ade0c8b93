/*
 * Turns dirty water into clean water by boiling it in a cauldron. Pouring a DIRTY-tagged potion
 * into a cauldron with room raises its level. If a heat source sits directly below, this starts a
 * once-per-second scheduler task for that block; otherwise any running boil is cancelled. The task
 * writes progress, and finally a boiled-ready flag, as block metadata. boilingTasks maps each
 * block's key to its task, so the boil can be cancelled on a repour, when the cauldron is emptied
 * or when it is broken. Filling a glass bottle yields a clean bottle only while the flag is set,
 * else a dirty one.
 */
package me.garsatra.undeadpandemic.water;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LicenseChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class WaterPurificationListener implements Listener {

    private final Plugin plugin;
    private final WaterItemFactory itemFactory;
    private final Set<Material> heatSources;
    /**
     * Maps blockKey strings to scheduler task ids; startBoiling clears any old entry first, so
     * each block has at most one tracked boil.
     */
    private final Map<String, Integer> boilingTasks = new HashMap<>();
    private final LicenseChecker licenseChecker;

    public WaterPurificationListener(Plugin plugin) {
        this.plugin = plugin;
        this.itemFactory = new WaterItemFactory(plugin);
        this.licenseChecker = UndeadPandemic.getInstance().getLicenseChecker();
        this.heatSources = loadHeatSources();
    }

    private Set<Material> loadHeatSources() {
        Set<Material> sources = new HashSet<>();
        for (String name : plugin.getConfig().getStringList("water.heat_sources")) {
            Material m = Material.matchMaterial(name);
            if (m != null) sources.add(m);
        }
        // Falls back to the built-in set when the list is missing, empty or holds no recognised
        // material names.
        if (sources.isEmpty()) {
            sources.add(Material.CAMPFIRE);
            sources.add(Material.SOUL_CAMPFIRE);
            sources.add(Material.LAVA);
            sources.add(Material.FIRE);
        }
        return sources;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only a right-click pours or fills, with the item in the hand that clicked.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        // Accepts any material whose name contains CAULDRON, so the Levelled check below does the
        // real filtering; blocks whose data has no level are skipped.
        if (block == null || !block.getType().name().contains("CAULDRON")) return;

        if (!(block.getBlockData() instanceof Levelled levelled)) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        Block below = block.getRelative(0, -1, 0);
        // Only the block directly underneath counts, and it is checked only on a pour, so placing
        // a fire under an already filled cauldron starts nothing.
        boolean isHeated = heatSources.contains(below.getType());

        if (isDirtyWater(item)) {
            // A full cauldron at level 3 refuses the pour and the potion stays in hand. Each
            // accepted pour restarts or stops boiling, and both paths clear any earlier ready
            // flag, so topping up an already boiled cauldron spoils the batch.
            if (levelled.getLevel() < 3) {
                changeLevel(block, levelled, 1);
                giveItem(player, item, new ItemStack(Material.GLASS_BOTTLE), event.getHand());

                if (isHeated) {
                    startBoiling(block);
                } else {
                    stopBoiling(block);
                }
            }
            return;
        }

        if (item != null && item.getType() == Material.GLASS_BOTTLE && levelled.getLevel() > 0) {
            // Cancelling here at NORMAL priority means the HIGH-priority bottle handler in
            // DirtyWaterListener, which ignores cancelled events, does not also fill this bottle.
            event.setCancelled(true);

            // The flag survives partial draws. A ready cauldron at level 3 gives three clean
            // bottles, and the last draw empties it, which clears the flag through changeLevel.
            if (block.hasMetadata("boiled-ready")) {
                changeLevel(block, levelled, -1);
                giveItem(player, item, itemFactory.createCleanBottle(), event.getHand());
                player.playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1f, 1f);
            } else {
                changeLevel(block, levelled, -1);
                giveItem(player, item, itemFactory.createDirtyBottle(), event.getHand());
                player.sendMessage(ChatColor.YELLOW + "The water was cold and still contains bacteria.");
            }
        }
    }

    /**
     * Breaking any cauldron cancels its task and clears the metadata, so a cauldron later placed
     * at the same spot starts fresh.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getBlock().getType().name().contains("CAULDRON")) {
            stopBoiling(event.getBlock());
        }
    }

    private void startBoiling(Block block) {
        stopBoiling(block);

        // Boiling time in seconds. The timer below waits 20 ticks and then repeats every 20 ticks,
        // so with the default of 60 the progress metadata reads 0.25 after 15 runs, and the ready
        // flag is set on run 60.
        int boilingSeconds = plugin.getConfig().getInt("water.boiling-time", 60);

        // Runs once per second until the configured boiling time is reached
        int taskId = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            int secondsBoiled = 0;

            @Override
            public void run() {
                secondsBoiled++;

                block.setMetadata("boiling-progress",
                        new FixedMetadataValue(plugin,
                                (double) secondsBoiled / boilingSeconds));

                // A bubble sound on every fifth run, at 5, 10, 15 seconds and so on.
                if (secondsBoiled % 5 == 0) {
                    block.getWorld().playSound(block.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_BUBBLE_POP, 0.5f, 1f);
                }

                if (secondsBoiled >= boilingSeconds) {
                    block.setMetadata("boiled-ready",
                            new FixedMetadataValue(plugin, true));
                    block.removeMetadata("boiling-progress", plugin);

                    block.getWorld().playSound(block.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 1f, 1f);
                    stopTask();
                }
            }

            private void stopTask() {
                // The id is looked up by key because it is known only after runTaskTimer returns;
                // with the 20-tick delay, the put below has stored it before the first run.
                Bukkit.getScheduler().cancelTask(boilingTasks.get(blockKey(block)));
                boilingTasks.remove(blockKey(block));
            }
        }, 20L, 20L).getTaskId();

        boilingTasks.put(blockKey(block), taskId);
    }

    public void stopBoiling(Block block) {
        // Both metadata values are cleared even when no task is tracked, so a finished batch loses
        // its ready flag too.
        block.removeMetadata("boiled-ready", plugin);
        block.removeMetadata("boiling-progress", plugin);

        if (boilingTasks.containsKey(blockKey(block))) {
            Bukkit.getScheduler().cancelTask(boilingTasks.remove(blockKey(block)));
        }
    }

    private boolean isDirtyWater(ItemStack item) {
        if (item == null || item.getType() != Material.POTION) return false;

        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        // Must match WaterItemFactory.TYPE_KEY under this plugin's namespace; an untagged potion
        // gives null and counts as not dirty.
        String type = pdc.get(new NamespacedKey(plugin, "water_type"), PersistentDataType.STRING);
        return "DIRTY".equals(type);
    }

    private void changeLevel(Block block, Levelled data, int change) {
        // Clamps to the cauldron range of 0 to 3. Emptying it to 0 turns it into an empty cauldron
        // (a water cauldron has no level 0), ends boiling and clears the ready flag.
        int newLevel = Math.max(0, Math.min(3, data.getLevel() + change));
        if (newLevel == 0) block.setType(Material.CAULDRON);
        else { data.setLevel(newLevel); block.setBlockData(data); }
        if (newLevel == 0) stopBoiling(block);
    }

    /**
     * Works like DirtyWaterListener.giveItem. From a stack, one item is used up and the result
     * goes to the inventory, or drops at the player if full. A single item is replaced in the hand
     * that used it.
     */
    private void giveItem(Player player, ItemStack oldItem, ItemStack newItem, EquipmentSlot hand) {
        if (oldItem.getAmount() > 1) {
            oldItem.setAmount(oldItem.getAmount() - 1);
            if (!player.getInventory().addItem(newItem).isEmpty()) {
                player.getWorld().dropItemNaturally(player.getLocation(), newItem);
            }
        } else {
            player.getInventory().setItem(hand, newItem);
        }
    }

    private String blockKey(Block b) {
        // Gives keys such as world:10:64:-5; the world name keeps the same coordinates in
        // different worlds apart.
        return b.getWorld().getName() + ":" + b.getX() + ":" + b.getY() + ":" + b.getZ();
    }
}
