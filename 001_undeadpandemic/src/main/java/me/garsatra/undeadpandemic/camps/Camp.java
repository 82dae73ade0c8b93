/*
 * Creates WorldGuard camp regions for players and keeps, per player UUID, a count of the camp
 * plots they still have in a YAML file in the plugin's data folder. buildCamp is the main path: it
 * reads the denied-spawn entity list and a fixed sequence of boolean flags from the plugin config,
 * applies them to the region, registers and saves it, then lowers the player's stored count by one
 * through getCampBlockCount and updateCampBlockCount. Each count read or write reloads the whole
 * data file from disk. Failures are shown to the player through message keys and usually logged as
 * well.
 */
package me.garsatra.undeadpandemic.camps;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.utils.MessageManager;
import me.garsatra.undeadpandemic.utils.WorldBlacklistManager;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Camp {
    
    private final Plugin plugin;
    private final Logger logger;
    private final MessageManager messageManager;
    private final WorldBlacklistManager worldBlacklist;

    /**
     * Shared by the read, update and create methods; entries are keyed "<uuid>.SafeZone_Blocks"
     * and "<uuid>.Display_Name".
     */
    private static final String DATA_FILE = "campSitesData.yml";
    /**
     * Always denied in every camp; the config list can only add to these, never remove them.
     */
    private static final Set<EntityType> DEFAULT_DENIED_ENTITIES = new HashSet<>();

    static {
        DEFAULT_DENIED_ENTITIES.add(EntityType.ZOMBIE);
        DEFAULT_DENIED_ENTITIES.add(EntityType.ZOMBIE_VILLAGER);
        DEFAULT_DENIED_ENTITIES.add(EntityType.ARMOR_STAND);
    }

    public Camp(Plugin plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
        this.messageManager = new MessageManager(plugin);
        this.worldBlacklist = new WorldBlacklistManager(plugin);
    }

    /**
     * Returns 0 without touching the file when the player's world is not allowed. A player with no
     * entry also reads as 0, because getLong defaults to 0 for a missing key.
     */
    public long getCampBlockCount(Player player) {
        if (!worldBlacklist.isWorldAllowed(player)) {
            return 0;
        }

        File dataFile = new File(plugin.getDataFolder(), DATA_FILE);
        try {
            if (!dataFile.exists()) {
                // On the very first call the file is created and seeded with this player's default
                // plot count, but this call still returns 0 rather than that seeded value.
                createCampDataFile(dataFile, player);
                return 0;
            }

            YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
            return config.getLong(player.getUniqueId() + ".SafeZone_Blocks");
        } catch (Exception e) {
            sendErrorMessage(player, "update-plots-err");
            logger.warning(e.getMessage());
            return 0;
        }
    }

    /**
     * Reloads the file, sets this one key and saves the whole file back, so entries for other
     * players are kept as they were read.
     */
    public void updateCampBlockCount(Player player, long newCount) {
        File dataFile = new File(plugin.getDataFolder(), DATA_FILE);
        try {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
            config.set(player.getUniqueId() + ".SafeZone_Blocks", newCount);
            config.save(dataFile);
        } catch (Exception e) {
            sendErrorMessage(player, "update-plots-err");
            logger.warning(e.getMessage());
        }
    }

    /**
     * createNewFile does nothing if the file already exists, so existing content is loaded and
     * kept apart from this player's two keys. Failures here reach the player as a message but are
     * not logged.
     */
    public void createCampDataFile(File file, Player player) {
        try {
            file.createNewFile();
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
            // Both keys are the same, so the result is max(value, value) when the key is set (2
            // gives 2, -1 gives -1) and max(0, 4) = 4 when it is unset.
            int defaultPlots = getConfigInt("camp.default_plots", "camp.default_plots", 4);

            yml.set(player.getUniqueId() + ".Display_Name", player.getDisplayName());
            yml.set(player.getUniqueId() + ".SafeZone_Blocks", defaultPlots);
            yml.save(file);
        } catch (Exception e) {
            sendErrorMessage(player, "missing-plots");
        }
    }

    /**
     * The steps inside try run in order, so an exception in flag setup, addRegion or saveChanges
     * skips the count update and the success message.
     */
    public void buildCamp(ProtectedRegion region, RegionManager regionManager, Player player) {
        FileConfiguration config = plugin.getConfig();
        Set<EntityType> deniedEntities = loadDeniedEntities(config);
        boolean[] flags = loadRegionFlags(config);

        try {
            applyRegionFlags(region, flags, deniedEntities);
            regionManager.addRegion(region);
            regionManager.saveChanges();
            
            // Read-modify-write over two separate file loads: the current count is read, lowered
            // by one and saved.
            updateCampBlockCount(player, getCampBlockCount(player) - 1);
            sendSuccessMessage(player, "camp-created");
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_HIT, 0.5f, 0.5f);
        } catch (Exception e) {
            sendErrorMessage(player, "camp-created-err");
            logger.warning(e.toString());
        }
    }

    /**
     * Starts from a copy so the static defaults are never changed. Names are upper-cased before
     * lookup, so "skeleton" becomes SKELETON. Empty strings are skipped, unknown names are logged
     * and ignored, and duplicates collapse in the set.
     */
    private Set<EntityType> loadDeniedEntities(FileConfiguration config) {
        Set<EntityType> denied = new HashSet<>(DEFAULT_DENIED_ENTITIES);
        // Both keys are the same, so the fallback yields the same list; a missing key gives an
        // empty list and only the defaults apply.
        List<String> configEntities = getConfigStringList(config, "camp.set_flags.deny_spawn", "camp.set_flags.deny_spawn");

        for (String entityName : configEntities) {
            if (!entityName.isEmpty()) {
                try {
                    denied.add(EntityType.valueOf(entityName.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    logger.warning("Invalid entity type in config: " + entityName);
                }
            }
        }

        return denied;
    }

    /**
     * The order of this array is a contract with the fixed indices in applyRegionFlags; reordering
     * or inserting an entry shifts every flag after it. A missing key reads as false, which
     * becomes DENY.
     */
    private boolean[] loadRegionFlags(FileConfiguration config) {
        return new boolean[] {
            getConfigBoolean(config, "camp.set_flags.pvp"),
            getConfigBoolean(config, "camp.set_flags.tnt"),
            getConfigBoolean(config, "camp.set_flags.rotate_item_frames"),
            getConfigBoolean(config, "camp.set_flags.destroy_item_frames"),
            getConfigBoolean(config, "camp.set_flags.mob_damage"),
            getConfigBoolean(config, "camp.set_flags.destroy_painting"),
            getConfigBoolean(config, "camp.set_flags.passthrough"),
            getConfigBoolean(config, "camp.set_flags.build"),
            getConfigBoolean(config, "camp.set_flags.block_break"),
            getConfigBoolean(config, "camp.set_flags.block_place"),
            getConfigBoolean(config, "camp.set_flags.interact"),
            getConfigBoolean(config, "camp.set_flags.use"),
            getConfigBoolean(config, "camp.set_flags.damage_animals"),
            getConfigBoolean(config, "camp.set_flags.chest_access"),
            getConfigBoolean(config, "camp.set_flags.ride"),
            getConfigBoolean(config, "camp.set_flags.respawn_anchors"),
            getConfigBoolean(config, "camp.set_flags.vehicle_place"),
            getConfigBoolean(config, "camp.set_flags.vehicle_destroy"),
            getConfigBoolean(config, "camp.set_flags.lighter"),
            getConfigBoolean(config, "camp.set_flags.block_trampling"),
            getConfigBoolean(config, "camp.set_flags.frosted_ice_form"),
            getConfigBoolean(config, "camp.set_flags.firework_damage"),
            getConfigBoolean(config, "camp.set_flags.use_anvil"),
            getConfigBoolean(config, "camp.set_flags.use_dripleaf"),
            getConfigBoolean(config, "camp.set_flags.use_pistons")
        };
    }

    /**
     * Every listed flag is set explicitly, true mapping to ALLOW and false to DENY, so none is
     * left at WorldGuard's default.
     */
    private void applyRegionFlags(ProtectedRegion region, boolean[] flags, Set<EntityType> deniedEntities) {
        region.setFlag(Flags.PVP, flags[0] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.TNT, flags[1] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.ITEM_FRAME_ROTATE, flags[2] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.ENTITY_ITEM_FRAME_DESTROY, flags[3] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.MOB_DAMAGE, flags[4] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.ENTITY_PAINTING_DESTROY, flags[5] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.PASSTHROUGH, flags[6] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.BUILD, flags[7] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.BLOCK_BREAK, flags[8] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.BLOCK_PLACE, flags[9] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.INTERACT, flags[10] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.USE, flags[11] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.DAMAGE_ANIMALS, flags[12] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.CHEST_ACCESS, flags[13] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.RIDE, flags[14] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        // SLEEP is always denied and has no config entry. That is why, from RESPAWN_ANCHORS on,
        // the index is one lower than the flag's place in this sequence: respawn_anchors is the
        // sixteenth flag set here but reads flags[15].
        region.setFlag(Flags.SLEEP, StateFlag.State.DENY);
        region.setFlag(Flags.RESPAWN_ANCHORS, flags[15] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.PLACE_VEHICLE, flags[16] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.DESTROY_VEHICLE, flags[17] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.LIGHTER, flags[18] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.TRAMPLE_BLOCKS, flags[19] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.FROSTED_ICE_FORM, flags[20] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        // The single frosted_ice_form setting at index 20 drives both ice forming and ice melting.
        region.setFlag(Flags.FROSTED_ICE_MELT, flags[20] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.FIREWORK_DAMAGE, flags[21] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.USE_ANVIL, flags[22] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.USE_DRIPLEAF, flags[23] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        region.setFlag(Flags.PISTONS, flags[24] ? StateFlag.State.ALLOW : StateFlag.State.DENY);
        // DENY_SPAWN holds WorldEdit entity types, so each Bukkit type is converted through
        // BukkitAdapter before the set is stored on the region.
        Set<com.sk89q.worldedit.world.entity.EntityType> denySpawn = new HashSet<>();
        for (EntityType type : deniedEntities) {
            denySpawn.add(BukkitAdapter.adapt(type));
        }
        region.setFlag(Flags.DENY_SPAWN, denySpawn);
    }

    /**
     * The message text comes from MessageManager by key and is shown in red; success messages use
     * green.
     */
    private void sendErrorMessage(Player player, String key) {
        player.sendMessage(ChatColor.RED + messageManager.getMessage(key));
    }

    private void sendSuccessMessage(Player player, String key) {
        player.sendMessage(ChatColor.GREEN + messageManager.getMessage(key));
    }

    /**
     * Falls back to the second key only when the first gives an empty list, which also happens
     * when the key is absent.
     */
    private List<String> getConfigStringList(FileConfiguration config, String safezoneKey, String campKey) {
        List<String> list = config.getStringList(safezoneKey);
        return list.isEmpty() ? config.getStringList(campKey) : list;
    }

    /**
     * A missing or non-boolean value yields false.
     */
    private boolean getConfigBoolean(FileConfiguration config, String key) {
        return config.getBoolean(key);
    }

    /**
     * Takes the larger of the first key read with a default of 0 and the second key read with the
     * given default.
     */
    private int getConfigInt(String safezoneKey, String campKey, int defaultValue) {
        return Math.max(plugin.getConfig().getInt(safezoneKey), plugin.getConfig().getInt(campKey, defaultValue));
    }

    private RegionManager getRegionManager(World world) {
        WorldGuardPlugin wgPlugin = (WorldGuardPlugin) plugin.getServer().getPluginManager().getPlugin("WorldGuard");
        return null;
    }
}
