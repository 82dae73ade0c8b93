/*
 * Keeps each player's allowance of camp plots in campSitesData.yml and turns WorldGuard regions
 * into protected camps. The constructor loads the file once into campData, which every later read
 * and write shares, and each write is saved straight back to disk. createCamp is the main path: it
 * sets region flags from config, registers and saves the region, spends one plot from the player's
 * allowance and reports the result. Callers get a world's region manager through getRegionManager.
 */
package me.garsatra.undeadpandemic.camps;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.entity.EntityType;
import com.sk89q.worldedit.world.entity.EntityTypes;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CampManager {

    private final Logger logger;
    private final LanguageManager messages;
    private final WorldFilter worldFilter;
    private final Plugin plugin;
    private final File dataFile;
    /**
     * In-memory copy of the data file, keyed by player UUID. It is only read by loadData, so edits
     * made to the file while this instance lives are not seen.
     */
    private YamlConfiguration campData;

    public CampManager(Plugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.messages = new LanguageManager(plugin);
        this.worldFilter = new WorldFilter(plugin);
        this.dataFile = new File(plugin.getDataFolder(), "campSitesData.yml");
        loadData();
    }

    /**
     * Creates an empty file on first run. If creation fails, the failure is only logged and
     * loading still goes ahead.
     */
    private void loadData() {
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                logger.severe("Could not create campSitesData.yml");
            }
        }
        this.campData = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Worlds outside the filter report 0 plots and leave the data untouched. The first lookup for
     * a player seeds the allowance from camp.default_plots (4 when unset) and stores the display
     * name beside it. For example, a new UUID gets "<uuid>.SafeZone_Blocks: 4" written and saved,
     * and 4 is returned.
     */
    public long getSafeZoneBlocks(Player player) {

        if (!worldFilter.isPlayerWorldAllowed(player)) {
            return 0;
        }

        String uuid = player.getUniqueId().toString();
        String path = uuid + ".SafeZone_Blocks";

        if (!campData.contains(path)) {
            int defaultPlots = plugin.getConfig().getInt("camp.default_plots", 4);

            String namePath = uuid + ".Display_Name";
            campData.set(namePath, player.getDisplayName());

            campData.set(path, defaultPlots);
            saveData();
        }
        return campData.getLong(path);
    }

    /**
     * Writes the value as given, with no world check or lower bound, and saves at once.
     */
    public void setSafeZoneBlocks(Player player, long amount) {

        campData.set(player.getUniqueId() + ".SafeZone_Blocks", amount);
        saveData();
    }

    private void saveData() {
        try {
            campData.save(dataFile);
        } catch (IOException e) {
            logger.warning("Failed to save camp data!");
        }
    }

    /**
     * All steps run in one try in this order: flags, addRegion, saveChanges, then the plot
     * decrement. A failure before the decrement therefore leaves the allowance unchanged, and any
     * exception becomes a localized error plus a logged warning. A player with 4 plots ends with 3
     * after a successful camp.
     */
    public void createCamp(ProtectedRegion region, RegionManager regionManager, Player player) {
        FileConfiguration config = plugin.getConfig();

        try {

            applyFlags(region, config);

            regionManager.addRegion(region);
            regionManager.saveChanges();

            setSafeZoneBlocks(player, getSafeZoneBlocks(player) - 1);

            sendSuccess(player, "camp-created");
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_HIT, 0.5f, 0.5f);

        } catch (Exception e) {
            sendError(player, "camp-created-err");
            logger.warning("WorldGuard Error: " + e.getMessage());
        }
    }

    /**
     * Each boolean key under camp.set_flags gives ALLOW when true and DENY otherwise, so a missing
     * key denies that flag.
     */
    private void applyFlags(ProtectedRegion region, FileConfiguration config) {
        String path = "camp.set_flags.";

        region.setFlag(Flags.PVP, config.getBoolean(path + "pvp") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.TNT, config.getBoolean(path + "tnt") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.MOB_DAMAGE, config.getBoolean(path + "mob_damage") ? StateFlag.State.ALLOW : StateFlag.State.DENY);

        region.setFlag(Flags.BUILD, config.getBoolean(path + "build") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.BLOCK_BREAK, config.getBoolean(path + "block_break") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.BLOCK_PLACE, config.getBoolean(path + "block_place") ? StateFlag.State.ALLOW : StateFlag.State.DENY);

        region.setFlag(Flags.CHEST_ACCESS, config.getBoolean(path + "chest_access") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.INTERACT, config.getBoolean(path + "interact") ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        // Sleeping is denied in every camp whatever the config says.
        region.setFlag(Flags.SLEEP, StateFlag.State.DENY);

        // Names are lowercased to match WorldEdit entity type ids, and unmatched names are
        // skipped. An empty or absent list leaves DENY_SPAWN unset.
        List<String> denyList = config.getStringList(path + "deny_spawn");
        if (!denyList.isEmpty()) {
            Set<EntityType> entityTypes = new HashSet<>();
            for (String name : denyList) {

                EntityType type = EntityTypes.get(name.toLowerCase());

                if (type != null) {
                    entityTypes.add(type);
                }
            }
            region.setFlag(Flags.DENY_SPAWN, entityTypes);
        }
    }

    public RegionManager getRegionManager(World world) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world));
    }

    /**
     * Both helpers colour a localized message looked up by key: red here, green in sendSuccess.
     */
    private void sendError(Player player, String key) {
        player.sendMessage(ChatColor.RED + messages.getMessage(key));
    }

    private void sendSuccess(Player player, String key) {
        player.sendMessage(ChatColor.GREEN + messages.getMessage(key));
    }
}
