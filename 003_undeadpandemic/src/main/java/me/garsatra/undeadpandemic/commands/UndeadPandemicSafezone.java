/*
 * Runs the /safezone command for players. A player can claim the 16 by 16 chunk they stand in as a
 * WorldGuard cuboid region, remove such a claim, see how many plots they have left, and, with
 * permission, give plots to or take plots from an online player. Plot counts are stored per player
 * UUID under "<uuid>.SafeZone_Blocks" in safeZoneData.yml in the plugin data folder. The build,
 * destroy, info and plots branches each load that file fresh, change the count and save it, so a
 * build spends one plot and a destroy refunds one. Region flags come from the plugin config under
 * "safezone.set_flags", and player messages come from the language ConfigManager, with a
 * hard-coded fallback whenever a key returns null. onTabComplete suggests the subcommand words
 * unless the player's world is listed in "disable_in_worlds".
 */
package me.garsatra.undeadpandemic.commands;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.entity.EntityType;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag.State;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.RemovalStrategy;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Implements both CommandExecutor and TabExecutor, so one instance can handle the command and also
 * supply its tab suggestions. The only state it holds is the fields below, and each call rebuilds
 * everything else.
 */
public class UndeadPandemicSafezone implements CommandExecutor, TabExecutor {
    WorldGuardPlugin worldGuardPlugin;
    Logger logger = UndeadPandemic.getPlugin().getLogger();
    /**
     * One language ConfigManager serves every call. Every getMessage result is checked for null
     * before use and replaced with an inline default, except the plot-count message in the info
     * branch, which relies on a try/catch instead.
     */
    ConfigManager lang = new ConfigManager(UndeadPandemic.getPlugin());

    public UndeadPandemicSafezone(WorldGuardPlugin wgPlugin) { worldGuardPlugin = wgPlugin; }

    /**
     * Dispatches on args[0] after the world and permission checks. Every path ends at the single
     * return false, so Bukkit also shows the command's usage text from plugin.yml if one is
     * defined.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        // Same plugin logger as the field. Every log call in this method goes through this local.
        final Logger logger = UndeadPandemic.getPlugin().getLogger();

        // Any sender that is not a player, such as the console, skips straight to the final
        // branch, which only writes a warning to the server log.
        if(sender instanceof Player){
            final Player player = (Player) sender;
            // Uses the World's toString form, not getName. onTabComplete compares the same form
            // against names wrapped as "CraftWorld{name=...}", so both world checks depend on that
            // string shape.
            final String currentWorld = player.getLocation().getWorld().toString();

            BlacklistedWorld isBlacklisted = new BlacklistedWorld(currentWorld);

            // In a blacklisted world the whole command does nothing and sends no message.
            if(!isBlacklisted.getIsBlacklisted()) {
                // The player is refused only when all three hold: they lack both permissions and
                // "require_perms" is true. With require_perms false, every player gets past this
                // check. A player holding only "undeadpandemic.*" also passes.
                if (!player.hasPermission("undeadpandemic.safezone") && !player.hasPermission("undeadpandemic.*") && UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                    String noPerms = lang.getMessage(ConfigMessage.CMD_NO_PERMS);
                    if (noPerms == null) noPerms = "&eYou do not have permission to use Safe Zones.";
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPerms));
                } else if (args.length <= 0) {
                    player.performCommand("safezone help");
                } else if (args[0].equalsIgnoreCase("help")) {
                    player.sendMessage("");
                    player.sendMessage("------------- " + ChatColor.RED + ChatColor.BOLD + "[SafeZones Help] " + ChatColor.WHITE + "-------------");
                    player.sendMessage("");
                    player.sendMessage("/safezone build - Create a small protected zone in the chunk you are standing in.");
                    player.sendMessage("");
                    player.sendMessage("/safezone destroy - Remove the protection of your safe zone from the chunk you are standing in.");
                    player.sendMessage("");
                    player.sendMessage("/safezone info - See how many safe zone plots that you have left.");
                    player.sendMessage("");
                    player.sendMessage("----------------------------------------------");
                } else if (args[0].equalsIgnoreCase("build")) {
                    // The region ID joins the player's UUID with the current epoch second. The
                    // destroy branch later matches ownership by finding the UUID inside this ID.
                    // Two builds in the same second produce the same ID, and the existence check
                    // below stops the second one.
                    String safeZoneName = player.getUniqueId() + "_" + Instant.now().getEpochSecond();
                    World world = BukkitAdapter.adapt(player.getLocation().getWorld());
                    LocalPlayer wgPlayer = WorldGuardPlugin.inst().wrapPlayer(player);

                    // Set inside the first try. Later, this same manager receives the new region
                    // through addRegion.
                    RegionManager regions = null;

                    // The build goes ahead only if creationScore reaches exactly 2. One point
                    // comes from the region ID being unused, and one from the player having at
                    // least one plot. For example, an unused ID with hasBlocks 3 gives 2 and the
                    // build runs, but an unused ID with hasBlocks 0 gives 1 and the
                    // insufficient-plots message is sent.
                    int creationScore = 0;
                    // Starts at 4 and keeps that value whenever the data-file read below fails
                    // before assigning it.
                    long hasBlocks = 4;

                    try {
                        RegionContainer rgContain = WorldGuard.getInstance().getPlatform().getRegionContainer();
                        regions = rgContain.get(world);

                        // Java asserts run only when the JVM has assertions enabled. Otherwise a
                        // null manager fails at getRegion with a NullPointerException, which the
                        // catch below turns into the invalid-region message.
                        assert regions != null;
                        ProtectedRegion existingRegion = regions.getRegion(safeZoneName);

                        if (existingRegion == null) {
                            // Earns the first of the two points needed for creationScore.
                            creationScore = creationScore + 1;

                        } else {
                            // Reached when a region with this exact ID already exists.
                            // creationScore then stays at 0, so the insufficient-plots message
                            // below is sent as well.
                            String szExistsErrMsg = lang.getMessage(ConfigMessage.SAFEZONE_EXISTS);

                            if (szExistsErrMsg == null)
                                szExistsErrMsg = "&eSafe Zone could not be created because one of the same name already exists.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', szExistsErrMsg));
                        }
                    } catch (Exception ex){
                        String invalidRegionMsg = lang.getMessage(ConfigMessage.INVALID_SAFEZONE_REGION);
                        if(invalidRegionMsg == null) invalidRegionMsg = "&4Could not determine existing regions.";

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidRegionMsg));

                        logger.severe(ex.getMessage());

                    }

                    try {
                        // The same data file is used by every branch of this command. It holds one
                        // section per player UUID.
                        File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");

                        // The first build on a server with no data file creates the file and seeds
                        // this player's entry with their display name and the default plot count.
                        if(!dataFile.exists()){
                            try{
                                dataFile.createNewFile();

                                YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(dataFile);

                                int defaultPlots = 4;

                                // With ignoreDefault false, contains also counts a value supplied
                                // only by the config's defaults. A missing key leaves defaultPlots
                                // at 4.
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.default_plots", false))
                                    defaultPlots = (UndeadPandemic.getPlugin().getConfig().getInt("safezone.default_plots"));

                                ymlFile.createSection(player.getUniqueId() + ".Display_Name");
                                ymlFile.createSection(player.getUniqueId() + ".SafeZone_Blocks");

                                // set replaces the empty sections created just above with the
                                // actual values.
                                ymlFile.set(player.getUniqueId() + ".Display_Name", player.getDisplayName());
                                ymlFile.set(player.getUniqueId() + ".SafeZone_Blocks", defaultPlots);
                                // The new player starts from the default, so a default of 4
                                // becomes 3 once this build succeeds.
                                hasBlocks = defaultPlots;

                                ymlFile.save(dataFile);
                            } catch (Exception ex){
                                String remainingPlotsMsg = lang.getMessage(ConfigMessage.MISSING_PLOTS);
                                if(remainingPlotsMsg == null) remainingPlotsMsg = "&4Could not fetch your remaining plots.";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', remainingPlotsMsg));
                            }
                        } else {
                            // When the file already exists, a player with no entry reads the
                            // configured default, or 4 if none is set. Nothing is written here.
                            // The entry only appears once a build succeeds and stores hasBlocks -
                            // 1.
                            YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                            hasBlocks = modifyDataFile.getLong(player.getUniqueId() + ".SafeZone_Blocks", UndeadPandemic.getPlugin().getConfig().getInt("safezone.default_plots", 4));
                        }
                    } catch (Exception ex){
                        String updatePlotsErrMsg = lang.getMessage(ConfigMessage.UPDATE_PLOTS_ERR);

                        if(updatePlotsErrMsg == null)
                            updatePlotsErrMsg = "&cCould not update plot count. Please notify an admin.";

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', updatePlotsErrMsg));

                        logger.warning(ex.getMessage());
                    }

                    // Earns the second point: at least one plot left.
                    if(hasBlocks >= 1) creationScore = creationScore + 1;

                    if(creationScore == 2) {
                        Chunk szChunk = player.getLocation().getChunk();

                        RegionContainer rgContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
                        // Fetches a second manager for the same world. It is used only for the
                        // overlap test, while the region itself is added through the manager
                        // fetched earlier.
                        RegionManager rgManager = rgContainer.get(BukkitAdapter.adapt(player.getLocation().getWorld()));

                        assert rgManager != null;
                        // Any region overlapping the chunk, at any height the safe zone may take, blocks it.
                        ApplicableRegionSet existingRegions = rgManager.getApplicableRegions(new ProtectedCuboidRegion(safeZoneName, BlockVector3.at(szChunk.getX() << 4, -64, szChunk.getZ() << 4), BlockVector3.at((szChunk.getX() << 4) + 15, 256, (szChunk.getZ() << 4) + 15)));

                        // Any overlap at all means refusal, even when the overlapping region
                        // belongs to this player. Neighbouring chunks never overlap, though: chunk
                        // x = 3 covers blocks 48..63 and chunk x = 4 starts at 64.
                        if (existingRegions.size() <= 0) {
                            try {
                                String buildSzMsg = lang.getMessage(ConfigMessage.BUILDING_SAFEZONE);

                                if (buildSzMsg == null)
                                    buildSzMsg = "&eBuilding your safe zone. Please wait...";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', buildSzMsg));

                                // The same chunk as szChunk, because the player's location is read
                                // again within the same command call.
                                Chunk chunk = player.getLocation().getChunk();
                                // Shifting the chunk coordinate left by 4 multiplies it by 16 and
                                // keeps the sign. For example, chunk x = -2 gives bx = -32, so the
                                // region spans x from -32 to -17.
                                int bx = chunk.getX() << 4;
                                int bz = chunk.getZ() << 4;

                                // "1.18.2-R0.1-SNAPSHOT" gives 1.18.
                                double mcVersion = Double.parseDouble(UndeadPandemic.getPlugin().getServer().getBukkitVersion().replaceAll("^(\\d+\\.\\d+).*", "$1"));

                                // The lower y is 0 here, and is replaced by -64 when the parsed
                                // version is at least 1.18. The overlap probe above always uses
                                // -64.
                                BlockVector3 lowerBoundary = BlockVector3.at(bx, 0, bz);
                                if (mcVersion >= 1.18) lowerBoundary = BlockVector3.at(bx, -64, bz);

                                // x and z run to bx + 15 and bz + 15 inclusive, which covers all
                                // 16 columns of the chunk.
                                BlockVector3 upperBoundary = BlockVector3.at(bx + 15, 256, bz + 15);

                                // Uses the ID that was checked as unused, so the destroy branch
                                // can later recognise the owner from it.
                                ProtectedRegion region = new ProtectedCuboidRegion(safeZoneName, lowerBoundary, upperBoundary);

                                // Both the display name and the UUID string are added as player
                                // entries, along with the groups "admin" and "moderator".
                                DefaultDomain members = region.getMembers();
                                members.addPlayer(wgPlayer.getDisplayName());
                                members.addPlayer(wgPlayer.getUniqueId().toString());
                                members.addGroup("admin");
                                members.addGroup("moderator");

                                // The same domain object is passed as both owners and members, so
                                // both end up listing the same players and groups.
                                region.setOwners(members);
                                region.setMembers(members);
                                // In WorldGuard, flags on a higher-priority region win over flags
                                // on lower-priority regions that cover the same blocks.
                                region.setPriority(100);

                                Set<EntityType> entities = new HashSet<>();

                                List<String> getEntities = new ArrayList<>();

                                // Reads the list of mob names to block from spawning. A missing
                                // key leaves the list empty.
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.deny_spawn", false))
                                    getEntities = (UndeadPandemic.getPlugin().getConfig().getStringList("safezone.set_flags.deny_spawn"));

                                // Each non-empty name is upper-cased and looked up in Bukkit's
                                // EntityType. For example, "zombie" becomes ZOMBIE. An unknown
                                // name makes valueOf throw IllegalArgumentException, which aborts
                                // the whole build through the catch below, before any region is
                                // added or any plot is spent.
                                for (String mob : getEntities) {
                                    if (!mob.isEmpty()) {
                                        entities.add(BukkitAdapter.adapt(org.bukkit.entity.EntityType.valueOf(mob.toUpperCase())));
                                    }
                                }

                                // If the config gave no usable names, the region blocks zombies
                                // and zombie villagers from spawning.
                                if (entities.size() == 0) {
                                    entities.add(BukkitAdapter.adapt(org.bukkit.entity.EntityType.ZOMBIE));
                                    entities.add(BukkitAdapter.adapt(org.bukkit.entity.EntityType.ZOMBIE_VILLAGER));
                                }

                                region.setFlag(Flags.DENY_SPAWN, entities);

                                // Each toggle from here on follows the same pattern. It reads
                                // "safezone.set_flags.<key>" as a boolean and sets the WorldGuard
                                // flag to ALLOW when true. A missing key or a false value sets
                                // DENY.
                                boolean setPvp = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.pvp", false))
                                    setPvp = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.pvp"));

                                if (setPvp) region.setFlag(Flags.PVP, State.ALLOW);
                                else region.setFlag(Flags.PVP, State.DENY);

                                boolean setTnt = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.tnt", false))
                                    setTnt = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.tnt"));

                                if (setTnt) region.setFlag(Flags.TNT, State.ALLOW);
                                else region.setFlag(Flags.TNT, State.DENY);

                                boolean setItemFrameRotate = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.rotate_item_frames", false))
                                    setItemFrameRotate = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.rotate_item_frames"));

                                if (setItemFrameRotate) region.setFlag(Flags.ITEM_FRAME_ROTATE, State.ALLOW);
                                else region.setFlag(Flags.ITEM_FRAME_ROTATE, State.DENY);

                                boolean setItemFrameDestroy = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.destroy_item_frames", false))
                                    setItemFrameDestroy = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.destroy_item_frames"));

                                if (setItemFrameDestroy) region.setFlag(Flags.ENTITY_ITEM_FRAME_DESTROY, State.ALLOW);
                                else region.setFlag(Flags.ENTITY_ITEM_FRAME_DESTROY, State.DENY);

                                boolean setMobDamage = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.mob_damage", false))
                                    setMobDamage = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.mob_damage"));

                                if (setMobDamage) region.setFlag(Flags.MOB_DAMAGE, State.ALLOW);
                                else region.setFlag(Flags.MOB_DAMAGE, State.DENY);

                                boolean setDestroyPainting = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.destroy_painting", false))
                                    setDestroyPainting = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.destroy_painting"));

                                if (setDestroyPainting) region.setFlag(Flags.ENTITY_PAINTING_DESTROY, State.ALLOW);
                                else region.setFlag(Flags.ENTITY_PAINTING_DESTROY, State.DENY);

                                boolean setPassthrough = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.passthrough", false))
                                    setPassthrough = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.passthrough"));

                                if (setPassthrough) region.setFlag(Flags.PASSTHROUGH, State.ALLOW);
                                else region.setFlag(Flags.PASSTHROUGH, State.DENY);

                                boolean setBuild = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.build", false))
                                    setBuild = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.build"));

                                if (setBuild) region.setFlag(Flags.BUILD, State.ALLOW);
                                else region.setFlag(Flags.BUILD, State.DENY);

                                boolean setBlockBreak = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.block_break", false))
                                    setBlockBreak = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.block_break"));

                                if (setBlockBreak) region.setFlag(Flags.BLOCK_BREAK, State.ALLOW);
                                else region.setFlag(Flags.BLOCK_BREAK, State.DENY);

                                boolean setBlockPlace = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.block_place", false))
                                    setBlockPlace = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.block_place"));

                                if (setBlockPlace) region.setFlag(Flags.BLOCK_PLACE, State.ALLOW);
                                else region.setFlag(Flags.BLOCK_PLACE, State.DENY);

                                boolean setInteract = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.interact", false))
                                    setInteract = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.interact"));

                                if (setInteract) region.setFlag(Flags.INTERACT, State.ALLOW);
                                else region.setFlag(Flags.INTERACT, State.DENY);

                                boolean setUse = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.use", false))
                                    setUse = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.use"));

                                if (setUse) region.setFlag(Flags.USE, State.ALLOW);
                                else region.setFlag(Flags.USE, State.DENY);

                                boolean setDamageAnimals = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.damage_animals", false))
                                    setDamageAnimals = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.damage_animals"));

                                if (setDamageAnimals) region.setFlag(Flags.DAMAGE_ANIMALS, State.ALLOW);
                                else region.setFlag(Flags.DAMAGE_ANIMALS, State.DENY);

                                boolean setChestAccess = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.chest_access", false))
                                    setChestAccess = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.chest_access"));

                                if (setChestAccess) region.setFlag(Flags.CHEST_ACCESS, State.ALLOW);
                                else region.setFlag(Flags.CHEST_ACCESS, State.DENY);

                                boolean setRide = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.ride", false))
                                    setRide = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.ride"));

                                if (setRide) region.setFlag(Flags.RIDE, State.ALLOW);
                                else region.setFlag(Flags.RIDE, State.DENY);

                                boolean setSleep = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.sleep", false))
                                    setDestroyPainting = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.sleep"));

                                region.setFlag(Flags.SLEEP, State.DENY);

                                boolean setRespawnAnchors = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.respawn_anchors", false))
                                    setRespawnAnchors = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.respawn_anchors"));

                                if (setRespawnAnchors) region.setFlag(Flags.RESPAWN_ANCHORS, State.ALLOW);
                                else region.setFlag(Flags.RESPAWN_ANCHORS, State.DENY);

                                boolean setVehiclePlace = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.vehicle_place", false))
                                    setVehiclePlace = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.vehicle_place"));

                                if (setVehiclePlace) region.setFlag(Flags.PLACE_VEHICLE, State.ALLOW);
                                else region.setFlag(Flags.PLACE_VEHICLE, State.DENY);

                                boolean setDestroyVehicle = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.vehicle_destroy", false))
                                    setDestroyVehicle = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.vehicle_destroy"));

                                if (setDestroyVehicle) region.setFlag(Flags.DESTROY_VEHICLE, State.ALLOW);
                                else region.setFlag(Flags.DESTROY_VEHICLE, State.DENY);

                                boolean setLighter = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.lighter", false))
                                    setLighter = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.lighter"));

                                if (setLighter) region.setFlag(Flags.LIGHTER, State.ALLOW);
                                else region.setFlag(Flags.LIGHTER, State.DENY);

                                boolean setBlockTrampling = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.block_trampling", false))
                                    setBlockTrampling = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.block_trampling"));

                                if (setBlockTrampling) region.setFlag(Flags.TRAMPLE_BLOCKS, State.ALLOW);
                                else region.setFlag(Flags.TRAMPLE_BLOCKS, State.DENY);

                                boolean setIceForm = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.frosted_ice_form", false))
                                    setIceForm = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.frosted_ice_form"));

                                // This one key controls both forming and melting of frosted ice.
                                if (setIceForm) {
                                    region.setFlag(Flags.FROSTED_ICE_FORM, State.ALLOW);
                                    region.setFlag(Flags.FROSTED_ICE_MELT, State.ALLOW);
                                } else {
                                    region.setFlag(Flags.FROSTED_ICE_FORM, State.DENY);
                                    region.setFlag(Flags.FROSTED_ICE_MELT, State.DENY);
                                }

                                boolean setFireworkDamage = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.firework_damage", false))
                                    setFireworkDamage = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.firework_damage"));

                                if (setFireworkDamage) region.setFlag(Flags.FIREWORK_DAMAGE, State.ALLOW);
                                else region.setFlag(Flags.FIREWORK_DAMAGE, State.DENY);

                                boolean setUseAnvil = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.use_anvil", false))
                                    setUseAnvil = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.use_anvil"));

                                if (setUseAnvil) region.setFlag(Flags.USE_ANVIL, State.ALLOW);
                                else region.setFlag(Flags.USE_ANVIL, State.DENY);

                                boolean setUseDripleaf = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.use_dripleaf", false))
                                    setUseDripleaf = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.use_dripleaf"));

                                if (setUseDripleaf) region.setFlag(Flags.USE_DRIPLEAF, State.ALLOW);
                                else region.setFlag(Flags.USE_DRIPLEAF, State.DENY);

                                boolean setUsePistons = false;
                                if (UndeadPandemic.getPlugin().getConfig().contains("safezone.set_flags.use_pistons", false))
                                    setUsePistons = (UndeadPandemic.getPlugin().getConfig().getBoolean("safezone.set_flags.use_pistons"));

                                if (setUsePistons) region.setFlag(Flags.PISTONS, State.ALLOW);
                                else region.setFlag(Flags.PISTONS, State.DENY);

                                // These flags do not depend on the config. MOB_SPAWNING is set to
                                // ALLOW, but the DENY_SPAWN list set above still blocks the listed
                                // mob types.
                                region.setFlag(Flags.CREEPER_EXPLOSION, State.DENY);
                                region.setFlag(Flags.POTION_SPLASH, State.ALLOW);
                                region.setFlag(Flags.INVINCIBILITY, State.DENY);
                                region.setFlag(Flags.CREEPER_EXPLOSION, State.DENY);
                                region.setFlag(Flags.FIRE_SPREAD, State.DENY);
                                region.setFlag(Flags.MOB_SPAWNING, State.ALLOW);

                                // Adds the region to the manager from the first lookup, and
                                // saveChanges writes it to WorldGuard's region storage.
                                regions.addRegion(region);
                                regions.saveChanges();

                                // Loads the data file again rather than reusing the earlier
                                // YamlConfiguration, so the write is based on the file as it
                                // stands right now.
                                File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");
                                YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                                // hasBlocks is at least 1 at this point, so the stored count never
                                // drops below 0. For example, 4 becomes 3.
                                long newBlocks = hasBlocks - 1;

                                modifyDataFile.set(player.getUniqueId() + ".SafeZone_Blocks", newBlocks);
                                modifyDataFile.save(dataFile);

                                String szCreatedMsg = lang.getMessage(ConfigMessage.SAFEZONE_CREATED);

                                if (szCreatedMsg == null) szCreatedMsg = "&eYour safe zone has been created!";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', szCreatedMsg));
                                // A half-volume, low-pitched anvil sound confirms the build.
                                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_HIT, 0.5f, 0.5f);
                            } catch (Exception ex) {
                                // Reached when anything in the build fails: a bad version string,
                                // an unknown mob name, or a region or file save failure.
                                String szCreatedErrMsg = lang.getMessage(ConfigMessage.SAFEZONE_CREATED_ERR);

                                if (szCreatedErrMsg == null) szCreatedErrMsg = "&4Could not create safe zone.";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', szCreatedErrMsg));

                                logger.warning(ex.getMessage());
                            }
                        } else {
                            // Sent whenever any region overlaps the chunk.
                            String claimedPlotErr = lang.getMessage(ConfigMessage.CLAIMED_PLOT_ERR);
                            if (claimedPlotErr == null) claimedPlotErr = "&cYou cannot claim foreign land.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', claimedPlotErr));
                        }
                    } else {
                        // Sent whenever creationScore is below 2, including when the name check
                        // failed.
                        String insufPlots = lang.getMessage(ConfigMessage.INSUFFICIENT_PLOTS);
                        if(insufPlots == null) insufPlots = "&fYou do not have enough plots to extend your safe zone.";

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', insufPlots));
                    }
                } else if (args[0].equalsIgnoreCase("destroy")) {
                    // Only the block the player stands on is tested, not the whole chunk.
                    BlockVector3 currentLoc = BlockVector3.at(player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());

                    RegionContainer rgContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
                    RegionManager rgManager = rgContainer.get(BukkitAdapter.adapt(player.getLocation().getWorld()));

                    assert rgManager != null;
                    // Lists the IDs of every region that covers that block.
                    List<String> existingRegions = rgManager.getApplicableRegionsIDs(currentLoc);

                    // No region covers this spot.
                    if (existingRegions.size() <= 0){
                        String szNotYoursMsg = lang.getMessage(ConfigMessage.DESTROY_SAFEZONE_ERR);
                        if (szNotYoursMsg == null) szNotYoursMsg = "&5This is not your safe zone.";

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', szNotYoursMsg));
                    } else {
                        // Only the first ID in the list is examined. Ownership means that the ID
                        // contains the player's UUID text, and IDs made by the build branch always
                        // do.
                        String safeZoneName = existingRegions.get(0);
                        if (safeZoneName.contains(player.getUniqueId().toString())) {
                            try {
                                World world = BukkitAdapter.adapt(player.getLocation().getWorld());

                                RegionContainer rgContain = WorldGuard.getInstance().getPlatform().getRegionContainer();
                                RegionManager regions = rgContain.get(world);

                                assert regions != null;
                                ProtectedRegion existingRegion = regions.getRegion(safeZoneName);

                                // If the ID no longer resolves to a region, nothing is removed, no
                                // plot is refunded and no message is sent.
                                if (existingRegion != null) {
                                    // With UNSET_PARENT_IN_CHILDREN, any child regions are kept
                                    // and only their parent link is cleared.
                                    regions.removeRegion(safeZoneName, RemovalStrategy.UNSET_PARENT_IN_CHILDREN);
                                    regions.saveChanges();

                                    File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");
                                    YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                                    // A missing entry reads as 0, so the refund below stores 1.
                                    // For example, 3 becomes 4. The count has no upper limit.
                                    long hasBlocks = modifyDataFile.getLong(player.getUniqueId() + ".SafeZone_Blocks");

                                    long newBlocks = hasBlocks + 1;

                                    modifyDataFile.set(player.getUniqueId() + ".SafeZone_Blocks", newBlocks);
                                    modifyDataFile.save(dataFile);

                                    String szDestroyedMsg = lang.getMessage(ConfigMessage.SAFEZONE_DESTROYED);

                                    if (szDestroyedMsg == null) szDestroyedMsg = "&eYour Safe Zone is no longer safe.";

                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', szDestroyedMsg));
                                    // An explosion sound signals that the protection is gone.
                                    player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 0.5f);
                                }
                            } catch (Exception ex) {
                                String szDestroyedErr = lang.getMessage(ConfigMessage.SAFEZONE_DESTROYED_ERR);

                                if (szDestroyedErr == null) szDestroyedErr = "&cYour Safe Zone could not be destroyed.";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', szDestroyedErr));
                                logger.warning("Error: " + ex.getCause());
                            }
                        } else {
                            // Sent when a region covers the spot but its ID does not contain this
                            // player's UUID.
                            String wrongSzMsg = lang.getMessage(ConfigMessage.WRONG_SAFEZONE_ERR);

                            if (wrongSzMsg == null) wrongSzMsg = "&5This is not your safe zone.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', wrongSzMsg));
                        }
                    }
                } else if (args[0].equalsIgnoreCase("info")) {
                    // Opening info with no data file creates the file and seeds this player's
                    // entry with the default plot count.
                    File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");

                    if(!dataFile.exists()){
                        try{
                            dataFile.createNewFile();

                            YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(dataFile);

                            int defaultPlots = 4;

                            if (UndeadPandemic.getPlugin().getConfig().contains("safezone.default_plots", false))
                                defaultPlots = (UndeadPandemic.getPlugin().getConfig().getInt("safezone.default_plots"));

                            ymlFile.createSection(player.getUniqueId() + ".SafeZone_Blocks");
                            ymlFile.set(player.getUniqueId() + ".SafeZone_Blocks", defaultPlots);

                            ymlFile.save(dataFile);
                        } catch (Exception ex){
                            String szInfo = lang.getMessage(ConfigMessage.SAFEZONE_INFO);
                            if(szInfo == null) szInfo = "------------- &c&l[SafeZones Info] &f-------------";

                            String szInfoMsg = lang.getMessage(ConfigMessage.SAFEZONE_INFO_MSG);
                            if(szInfoMsg == null) szInfoMsg = "Could not fetch your remaining blocks.";

                            player.sendMessage("");
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&',szInfo));
                            player.sendMessage("");
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&',szInfoMsg));
                            player.sendMessage("");
                            player.sendMessage("----------------------------------------------");
                        }
                    }

                    // Loads the data file after any creation above. A player with no entry sees
                    // the configured default, or 4.
                    YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                    long hasBlocks = modifyDataFile.getLong(player.getUniqueId() + ".SafeZone_Blocks", UndeadPandemic.getPlugin().getConfig().getInt("safezone.default_plots", 4));

                    String szInfo = lang.getMessage(ConfigMessage.SAFEZONE_INFO);
                    if(szInfo == null) szInfo = "------------- &c&l[SafeZones Info] &f-------------";

                    String szPlotCount = null;

                    // If the language key is missing, getMessage returns null and replace throws a
                    // NullPointerException. The catch then builds the fallback. For example,
                    // hasBlocks 3 gives "You have &23 &r&fplots left. Use them wisely."
                    try{
                        szPlotCount = lang.getMessage(ConfigMessage.SAFEZONE_PLOT_COUNT).replace("{plots}", String.valueOf(hasBlocks));
                    } catch (Exception ex){
                        szPlotCount = "You have &2" + hasBlocks + " &r&fplots left. Use them wisely.";
                    }

                    player.sendMessage("");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',szInfo));
                    player.sendMessage("");
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', szPlotCount));
                    player.sendMessage("");
                    player.sendMessage("----------------------------------------------");
                } else if (args[0].equalsIgnoreCase("plots") && args.length > 1 && args[1].equalsIgnoreCase("give")){
                    // Allowed with either permission, or for anyone when require_perms is false.
                    // Without permission the branch is silent.
                    if (player.hasPermission("undeadpandemic.safezone.plots") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                        // The arguments are expected as plots give <player> <amount>, so fewer
                        // than 3 means no player was named and fewer than 4 means no amount was
                        // given.
                        if (args.length < 3){
                            String szNoPlayerSel = lang.getMessage(ConfigMessage.SAFEZONE_CMD_NO_PLAYER);
                            if(szNoPlayerSel == null) szNoPlayerSel = "&4You must select a player.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', szNoPlayerSel));
                        } else if (args.length < 4){
                            String szNoAmtSel = lang.getMessage(ConfigMessage.SAFEZONE_CMD_NO_AMOUNT);
                            if(szNoAmtSel == null) szNoAmtSel = "&4You must choose how many plots to give to " + args[2] + ".";
                            // The fallback text already names the player. The replace only matters
                            // for a configured message containing {player}.
                            szNoAmtSel = szNoAmtSel.replace("{player}", args[2]);

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&',szNoAmtSel));
                        } else if (Bukkit.getServer().getPlayer(args[2]) == null) {
                            String notOnline = lang.getMessage(ConfigMessage.PLAYER_NOT_ONLINE);
                            if (notOnline == null) notOnline = "&4" + args[2] + " is not online.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', notOnline.replace("{player}", args[2])));
                        } else {
                            Player target = Bukkit.getServer().getPlayer(args[2]);
                            // The text must be an optional minus sign followed by digits, or the
                            // amount becomes 0. For example, "abc" gives 0, and the same regex
                            // check below then sends the invalid-number message.
                            long addPlots = args[3].matches("-?\\d+") ? Integer.parseInt(args[3]) : 0;

                            // A negative amount such as "-3" is clamped to 0 and the sender is
                            // warned. Because "-3" still matches the regex, the update below still
                            // runs, adding 0 plots.
                            if (addPlots < 0){
                                addPlots = 0;

                                assert target != null;
                                String szNoNeg = lang.getMessage(ConfigMessage.SAFEZONE_CMD_NO_NEG);
                                if(szNoNeg == null) szNoNeg = "&eYou cannot use negative numbers in the /safezone command. " + target.getDisplayName() + " was not given any plots.";
                                szNoNeg = szNoNeg.replace("{player}", target.getDisplayName());

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', szNoNeg));
                            }

                            long newPlots = 0;

                            // The same regex as above decides between updating the file and
                            // sending the invalid-number message.
                            if (args[3].matches("-?\\d+")) {
                                File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");

                                // Creates an empty data file so it can be loaded and written
                                // below.
                                if (!dataFile.exists()) {
                                    try {
                                        dataFile.createNewFile();

                                        YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(dataFile);

                                        ymlFile.save(dataFile);
                                    } catch (Exception ex) {
                                        String szInfoMsg = lang.getMessage(ConfigMessage.SAFEZONE_INFO_MSG);

                                        if (szInfoMsg == null)
                                            szInfoMsg = "Could not fetch your remaining blocks.";

                                        // This failure goes only to the server log. The load and
                                        // write below still run.
                                        logger.warning(ChatColor.translateAlternateColorCodes('&', szInfoMsg));
                                    }
                                }
                                YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                                assert target != null;
                                // A target with no UUID section starts from a fixed 4 plus the
                                // amount. For example, giving 2 stores 6. A target with an
                                // existing section adds to the stored count, so 3 plus 2 stores 5.
                                if (modifyDataFile.getConfigurationSection(target.getUniqueId().toString()) == null) {
                                    modifyDataFile.createSection(target.getUniqueId() + ".SafeZone_Blocks");

                                    newPlots = 4 + addPlots;
                                    modifyDataFile.set(target.getUniqueId() + ".SafeZone_Blocks", newPlots);
                                } else {
                                    long hasPlots = modifyDataFile.getLong(target.getUniqueId() + ".SafeZone_Blocks");

                                    newPlots = hasPlots + addPlots;

                                    modifyDataFile.set(target.getUniqueId() + ".SafeZone_Blocks", newPlots);
                                }
                                try{
                                    modifyDataFile.save(dataFile);
                                } catch (Exception ex){
                                    String noPlotUpdate = lang.getMessage(ConfigMessage.PLOT_UPDATE_ERR);
                                    if(noPlotUpdate == null) noPlotUpdate = "&fCould not update " + args[2] + "'s plot count.";
                                    noPlotUpdate = noPlotUpdate.replace("{player}", args[2]);

                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPlotUpdate));
                                }

                                // Placeholders: {player} is the name as typed, {new_plots} is the
                                // number of plots given, and {total_plots} is the new stored
                                // count.
                                String plotsUpdated = lang.getMessage(ConfigMessage.PLOTS_UPDATED);

                                if(plotsUpdated == null) plotsUpdated = "&2" + args[2] + " has been given " + addPlots + " safe zone plots. They now have " + newPlots + " plots remaining.";
                                plotsUpdated = plotsUpdated
                                        .replace("{player}", args[2])
                                        .replace("{new_plots}", String.valueOf(addPlots))
                                        .replace("{total_plots}", String.valueOf(newPlots));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plotsUpdated));
                            } else {
                                // Sent when the amount is not a whole number, with {plots}
                                // replaced by the text as typed.
                                String invalidPlots = lang.getMessage(ConfigMessage.INVALID_PLOTS);

                                if(invalidPlots == null) invalidPlots = "&4" + args[3] + " is not a valid number. You can only use whole numbers here.";
                                invalidPlots = invalidPlots.replace("{plots}", String.valueOf(args[3]));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&',invalidPlots));
                            }
                        }
                    }
                } else if (args[0].equalsIgnoreCase("plots") && args.length > 1 && args[1].equalsIgnoreCase("take")) {
                    // Same permission rule as give: either permission, or require_perms set to
                    // false.
                    if (player.hasPermission("undeadpandemic.safezone.plots") || player.hasPermission("undeadpandemic.*") || !UndeadPandemic.getPlugin().getConfig().getBoolean("require_perms")) {
                        if (args.length < 3) {
                            String szNoPlayerSel = lang.getMessage(ConfigMessage.SAFEZONE_CMD_NO_PLAYER);
                            if (szNoPlayerSel == null) szNoPlayerSel = "&4You must select a player.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', szNoPlayerSel));
                        } else if (args.length < 4) {
                            String missingPlots = lang.getMessage(ConfigMessage.MISSING_PLOTS_ERR);
                            if (missingPlots == null)
                                missingPlots = "&4You must choose how many plots to give to " + args[2] + ".";
                            missingPlots = missingPlots.replace("{player}", args[2]);

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', missingPlots));
                        } else if (Bukkit.getServer().getPlayer(args[2]) == null) {
                            String notOnline = lang.getMessage(ConfigMessage.PLAYER_NOT_ONLINE);
                            if (notOnline == null) notOnline = "&4" + args[2] + " is not online.";

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', notOnline.replace("{player}", args[2])));
                        } else {
                            Player target = Bukkit.getServer().getPlayer(args[2]);
                            // Parsed the same way as give: non-numeric text becomes 0, and the
                            // regex check below then sends the invalid-number message.
                            long takePlots = args[3].matches("-?\\d+") ? Integer.parseInt(args[3]) : 0;

                            // A negative amount is clamped to 0 with a warning, and the update
                            // still runs with nothing taken.
                            if (takePlots < 0) {
                                takePlots = 0;

                                assert target != null;
                                String noNeg = lang.getMessage(ConfigMessage.SAFEZONE_CMD_NO_NEG);
                                if (noNeg == null) noNeg = "&eYou cannot use negative numbers in the /safezone command.";

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', noNeg));
                            }

                            long newPlots = 0;

                            if (args[3].matches("-?\\d+")) {
                                File dataFile = new File(UndeadPandemic.getPlugin().getDataFolder(), "safeZoneData.yml");

                                if (!dataFile.exists()) {
                                    try {
                                        dataFile.createNewFile();

                                        YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(dataFile);

                                        ymlFile.save(dataFile);
                                    } catch (Exception ex) {
                                        lang.getMessage(ConfigMessage.MISSING_PLOTS);

                                        player.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "[UndeadPandemic] " + ChatColor.WHITE + "Could not fetch remaining plots.");
                                    }
                                }
                                YamlConfiguration modifyDataFile = YamlConfiguration.loadConfiguration(dataFile);

                                assert target != null;
                                // A target with no UUID section starts from a fixed 4 minus the
                                // amount, floored at 0. For example, taking 6 gives -2, which is
                                // stored as 0.
                                if (modifyDataFile.getConfigurationSection(target.getUniqueId().toString()) == null) {
                                    modifyDataFile.createSection(target.getUniqueId() + ".SafeZone_Blocks");

                                    newPlots = 4 - takePlots;
                                    if (newPlots < 0) newPlots = 0;
                                    modifyDataFile.set(target.getUniqueId() + ".SafeZone_Blocks", newPlots);
                                } else {
                                    long hasPlots = modifyDataFile.getLong(target.getUniqueId() + ".SafeZone_Blocks");

                                    // For example, 3 stored minus 5 taken gives -2, which the next
                                    // line stores as 0.
                                    newPlots = hasPlots - takePlots;
                                    // if player has less than 0 plots after take, just set it back to 0.
                                    if (newPlots < 0) newPlots = 0;

                                    modifyDataFile.set(target.getUniqueId() + ".SafeZone_Blocks", newPlots);
                                }
                                try {
                                    modifyDataFile.save(dataFile);
                                } catch (Exception ex) {
                                    String plotCountErr = lang.getMessage(ConfigMessage.UPDATE_PLOTS_ERR);

                                    if (plotCountErr == null)
                                        plotCountErr = "&cCould not update " + args[2] + "'s plot count.";
                                    plotCountErr = plotCountErr.replace("{player}", args[2]);

                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', plotCountErr));
                                }

                                // Reuses the give message key, with {new_plots} holding the amount
                                // taken rather than added.
                                String plotsTaken = lang.getMessage(ConfigMessage.PLOTS_UPDATED);

                                if (plotsTaken == null)
                                    plotsTaken = "&2" + args[2] + " has had " + takePlots + " safe zone plots taken from them. They now have " + newPlots + " plots remaining.";
                                plotsTaken = plotsTaken
                                        .replace("{player}", args[2])
                                        .replace("{new_plots}", String.valueOf(takePlots))
                                        .replace("{total_plots}", String.valueOf(newPlots));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', plotsTaken));
                            } else {
                                // Same invalid-number handling as give.
                                String invalidPlots = lang.getMessage(ConfigMessage.INVALID_PLOTS);
                                if (invalidPlots == null)
                                    invalidPlots = "&4" + args[3] + " is not a valid number. You can only use whole numbers here.";
                                invalidPlots = invalidPlots.replace("{plots}", String.valueOf(args[3]));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', invalidPlots));
                            }
                        }
                    }
                }
            }
        } else {
            // The console gets no reply. This text only goes to the server log as a warning.
            String noConsole = lang.getMessage(ConfigMessage.CMD_NO_CONSOLE_ERR);

            if(noConsole == null) noConsole = "The SafeZone command cannot be executed from the console.";

            logger.warning(ChatColor.translateAlternateColorCodes('&', noConsole));
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> getDisabledWorlds = UndeadPandemic.getPlugin().getConfig().getStringList("disable_in_worlds");

        if(sender instanceof Player) {
            final String currentWorld = Objects.requireNonNull(((Player) sender).getLocation().getWorld()).toString();

            ArrayList<String> disabledWorlds = new ArrayList<>();

            // Wraps each configured world name in the same text form as the World toString above,
            // so a plain name like "world" can be compared with it.
            for (String world : getDisabledWorlds) disabledWorlds.add("CraftWorld{name=" + world + "}");

            if (!disabledWorlds.contains(currentWorld)) {
                // Answers under either command name, so both labels get the same suggestions.
                if (cmd.getName().equalsIgnoreCase("undeadpandemicsafezone") || cmd.getName().equalsIgnoreCase("safezone")) {
                    // The first argument gets all four subcommands, whatever part of a word has
                    // been typed.
                    if (args.length == 1) {
                        List<String> subCmds = new ArrayList<>();
                        subCmds.add("info");
                        subCmds.add("build");
                        subCmds.add("destroy");
                        subCmds.add("plots");
                        return subCmds;
                    } else if (args.length == 2 && args[0].equalsIgnoreCase("build")) {
                        List<String> subCmds = new ArrayList<>();
                        subCmds.add("NameForYourSafeZone");
                        return subCmds;
                    } else if (args.length == 2 && args[0].equalsIgnoreCase("plots")) {
                        List<String> subCmds = new ArrayList<>();
                        subCmds.add("give");
                        subCmds.add("take");
                        return subCmds;
                    } else if ((args.length == 3 && args[0].equalsIgnoreCase("plots") && args[1].equalsIgnoreCase("give")) || args[1].equalsIgnoreCase("take")) {
                        List<String> subCmds = new ArrayList<>();
                        for (Player player : Bukkit.getServer().getOnlinePlayers().toArray(new Player[0])) subCmds.add(player.getName());
                        return subCmds;
                    } else if (args.length == 4 && args[0].equalsIgnoreCase("plots")) {
                        List<String> subCmds = new ArrayList<>();
                        subCmds.add("#");
                        return subCmds;
                    } else {
                        // A single empty string replaces Bukkit's default player-name list with a
                        // blank suggestion.
                        List<String> subCmds = new ArrayList<>();
                        subCmds.add("");
                        return subCmds;
                    }
                }
            }
        }
        return null;
    }
}
