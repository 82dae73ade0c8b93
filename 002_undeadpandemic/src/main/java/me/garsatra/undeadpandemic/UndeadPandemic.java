/*
 * Bukkit plugin entry point that wires the rest of the program together on enable and removes boss
 * bars on disable. onEnable first stores the instance in a static field so other classes can reach
 * it through getPlugin. It then optionally schedules a repeating update check, registers listeners
 * and commands, and copies language files. Only after that does it hook the Vault economy and
 * WorldGuard, and it disables itself if either is missing. Shared static state lives here: the
 * economy handle, the player data file and its loaded YAML, and the name-keyed boss bar map that
 * PlayerQuit and onDisable both prune. The plugin, economy and player-data getters return null
 * until the matching step in onEnable has run.
 */
package me.garsatra.undeadpandemic;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.barbedwire.BarbedWireDamage;
import me.garsatra.undeadpandemic.commands.UndeadPandemicKeycard;
import me.garsatra.undeadpandemic.commands.UndeadPandemicReload;
import me.garsatra.undeadpandemic.commands.UndeadPandemicRoot;
import me.garsatra.undeadpandemic.commands.UndeadPandemicSafezone;
import me.garsatra.undeadpandemic.crafting.OnCraft;
import me.garsatra.undeadpandemic.exp.CancelEnchant;
import me.garsatra.undeadpandemic.exp.CancelExp;
import me.garsatra.undeadpandemic.firstaidkit.PlaceFirstAidKit;
import me.garsatra.undeadpandemic.firstaidkit.UseAbx;
import me.garsatra.undeadpandemic.firstaidkit.UseAdx;
import me.garsatra.undeadpandemic.firstaidkit.UseBandage;
import me.garsatra.undeadpandemic.guns.HeadShot;
import me.garsatra.undeadpandemic.guns.ReloadWeapon;
import me.garsatra.undeadpandemic.guns.ShootTarget;
import me.garsatra.undeadpandemic.infection.DisableMilk;
import me.garsatra.undeadpandemic.infection.InfectPlayer;
import me.garsatra.undeadpandemic.keycard.UseKeyCard;
import me.garsatra.undeadpandemic.papi.SetPlaceholders;
import me.garsatra.undeadpandemic.thirst.ConsumeDrink;
import me.garsatra.undeadpandemic.thirst.OnPlayerJoin;
import me.garsatra.undeadpandemic.thirst.OnRespawn;
import me.garsatra.undeadpandemic.torch.UseTorch;
import me.garsatra.undeadpandemic.utilities.CheckUpdatesOnJoin;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;
import me.garsatra.undeadpandemic.utilities.UpdateChecker;
import me.garsatra.undeadpandemic.zombies.PreventDaylightBurning;
import me.garsatra.undeadpandemic.zombies.PreventExpDrops;
import me.garsatra.undeadpandemic.zombies.PreventMobSpawn;
import me.garsatra.undeadpandemic.zombies.SpawnCustomZombie;
import me.garsatra.undeadpandemic.zombies.StupidZombie;
import me.garsatra.undeadpandemic.zombies.ZombieSpawnRate;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class UndeadPandemic extends JavaPlugin implements Listener {
    /**
     * Assigned as the very first step of onEnable, so getPlugin works for initStorageFiles and for
     * the update task that reads it when it is constructed.
     */
    private static Plugin plugin;
    private static Economy economy = null;
    public static int thirst = 100;
    public static Logger logger = null;
    private static File playerDataFile;

    private static YamlConfiguration modifyPlayerDataFile;
    public static Map<UUID, Integer> gutsRunnables = new HashMap<UUID, Integer>();
    /**
     * Keyed by player name, not UUID. PlayerQuit removes a player's entry when they quit, and
     * onDisable drains the whole map.
     */
    private static HashMap<String, KeyedBossBar> bossBars = new HashMap<String, KeyedBossBar>();

    @Override
    public void onEnable() {
        plugin = this;

        // The update task below captures this instance and uses it for every message lookup it
        // makes.
        ConfigManager lang = new ConfigManager(plugin);

        logger = getLogger();

        enableText();
        boolean checkUpdates = true;
        // Passing false lets a value from the default configuration count as present. If the key
        // is absent altogether, update checks stay on.
        if (getConfig().contains("check_for_updates", false)) {
            checkUpdates = getConfig().getBoolean("check_for_updates");
        }

        if (checkUpdates) {
            int checkUpdatesDur = 3;
            int updateDurationTicks = 216000;
            // The interval is given in hours and clamped. Values above 672 become 672, and values
            // below 1 fall back to 3, so 0 or a negative number never yields a zero or negative
            // period.
            if (getConfig().contains("check_updates_duration", false)) {
                if (getConfig().getInt("check_updates_duration") > 672) {
                    checkUpdatesDur = 672;
                } else if (getConfig().getInt("check_updates_duration") < 1) {
                    checkUpdatesDur = 3;
                } else {
                    checkUpdatesDur = getConfig().getInt("check_updates_duration");
                }

                // Converts hours to ticks at 20 ticks per second. For example, 24 gives
                // 24*60*60*20 = 1,728,000 ticks, and the 672-hour cap gives 48,384,000, well
                // inside int range. The default of 216000 equals 3 hours.
                updateDurationTicks = checkUpdatesDur*60*60*20;
            }
            
            // The initial delay is 0, so the first check runs as soon as the scheduler starts,
            // then repeats every updateDurationTicks.
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

                JavaPlugin upPlugin = (JavaPlugin) UndeadPandemic.plugin;
    
                @Override
                public void run() {
                    logger.info("Checking for updates...");
                    // getVersion hands the fetched version string to this callback. The comparison
                    // below looks only at the part after the first hyphen, read as a build number.
                    new UpdateChecker(upPlugin, 95385).getVersion(version -> {
    
                        String pluginVersion = upPlugin.getDescription().getVersion();
                        // For example, a local version "1.2-15" and a fetched "1.3-17" split into
                        // builds 15 and 17, so the update message is logged.
                        String[] versionString = pluginVersion.split("-");
                        String[] spigotVersion = version.split("-");

                        int buildNum;
                        int spigotBuildNum;

                        try {
                            buildNum = Integer.parseInt(versionString[1]);
                            spigotBuildNum = Integer.parseInt(spigotVersion[1]);
                        } catch (IndexOutOfBoundsException ex) {
                            buildNum = 0;
                            spigotBuildNum = 0;
                        }

                        // Zero stands for "unknown" here, so a real build number of 0 is skipped
                        // as well.
                        if ((buildNum == 0) || (spigotBuildNum == 0)) {
                            return;
                        }
                        
                        if (spigotBuildNum > buildNum) {
    
                            // Uses the configured message with {new_version} replaced by the
                            // fetched version. If the message is missing, a built-in text is used
                            // instead.
                            String newUpdate = (lang.getMessage(ConfigMessage.NEW_VERSION_MSG) != null) ? lang.getMessage(ConfigMessage.NEW_VERSION_MSG).replace("{new_version}", version) : null;

                            if (newUpdate == null) { newUpdate = "&d&lUPDATE FOUND! Version " + version + " is now available!"; }
    
                            // Messages may contain & colour codes, which are translated to
                            // Bukkit's section-sign codes before logging.
                            logger.info(ChatColor.translateAlternateColorCodes('&', newUpdate));
                            logger.info("" + ChatColor.LIGHT_PURPLE + "https://www.spigotmc.org/resources/95385/updates");
    
                        } else {
    
                            // Both an equal and a lower remote build land in this branch.
                            String noUpdates = lang.getMessage(ConfigMessage.NO_UPDATE_MSG);

                            if (noUpdates == null) { noUpdates = "No updates available."; }

                            logger.info(ChatColor.translateAlternateColorCodes('&', noUpdates));
                            
                        }
                    });
                }
            }, 0L, updateDurationTicks);
        }

        saveDefaultConfig();

        new ConfigManager(this);

        // Listeners and commands are registered before the Vault and WorldGuard checks below. As a
        // result, they are already in place on a run where one of those checks then disables the
        // plugin.
        registerZombieEvents();
        registerGunEvents();
        registerEconomyEvents();
        registerDamageEvents();
        registerOtherEvents();
        registerCommands();
        registerRunnables();
        registerLanguages();

        // If Vault or an economy provider is missing, the plugin disables itself and returns. The
        // PlaceholderAPI, WorldGuard, storage and metrics steps then never run.
        if (!hookEconomy()) {
            logger.severe("Economy could not be hooked.");
            logger.severe("This error can occur if you do not have an economy installed.");
            logger.severe("EssentialsX or CMI is recommended.");
            logger.severe("Disabling UndeadPandemic...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // PlaceholderAPI is optional: without it the placeholder listener is not registered, a
        // warning is logged, and enabling continues.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getPluginManager().registerEvents(new SetPlaceholders(), this);
        } else {
            logger.warning("PlaceholderAPI could not be hooked.");
            logger.warning("UndeadPandemic placeholders will not work.");
        }

        // WorldGuard is required. The plugin disables itself both when no plugin by that name is
        // loaded and when the loaded one is not a WorldGuardPlugin.
        if (getWorldGuardAPI() == null) {
            logger.severe("WorldGuard could not be hooked.");
            logger.severe("Disabling UndeadPandemic...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // A storage failure is not fatal. Enabling continues, and getPlayerData stays null if the
        // load never happened.
        try {
            initStorageFiles();
        
        } catch (IOException ex) {
            logger.warning("Could not initiate storage files.");
            logger.warning("Placeholders will not work.");
        }

        int pluginID = 11700;
        new Metrics(this, pluginID);

        bossBarsMap();
    }

    public static HashMap<String, KeyedBossBar> bossBarsMap() {
        return bossBars;
    }

    public WorldGuardPlugin getWorldGuardAPI() {
		// The instanceof test returns null for a plugin registered under the WorldGuard name but
		// of some other class, as well as for a missing one.
		Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		if (wgPlugin instanceof WorldGuardPlugin)
		    return (WorldGuardPlugin) wgPlugin;
		// This will happen if WorldGuard cannot be found
		return null;
	}

    private boolean hookEconomy() {
        // Vault must be loaded for an economy provider to exist, so without it the method returns
        // false at once.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
          // The registration is null when Vault is loaded but no economy plugin has registered a
          // provider. economy then stays null and the method returns false.
          RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);

          if (economyProvider != null) {
            economy = economyProvider.getProvider();
          }
          if (economy == null) { return false; }
          return economy != null;
      }

      public static Economy getEconomy() {
        return economy;
      }

    public void enableText() {		
        logger.info("UndeadPandemic has been ENABLED!");
    }

    public void setConfig() {
        getConfig().options().copyDefaults();
        saveDefaultConfig();
    }

    public void initStorageFiles() throws IOException 
    {
        // The file lives in the plugin's data folder. mkdirs creates that folder on a first run,
        // where it may not exist yet.
        playerDataFile = new File(getPlugin().getDataFolder(), "playerData.yml");

        if(!playerDataFile.exists()){
            try{
                playerDataFile.getParentFile().mkdirs();
                // A creation failure is only logged here, so the method still goes on to load the
                // file and report success.
                playerDataFile.createNewFile();
                
            }catch (IOException ex ) {
                logger.warning(ChatColor.RED + "Could not create playerData.yml.");
            }
            
    }
        // The file is read once into memory. Changes made through getPlayerData stay in memory
        // until something saves them to getPlayerDataFile.
        modifyPlayerDataFile = YamlConfiguration.loadConfiguration(playerDataFile);

        logger.info(ChatColor.YELLOW + "Storage Files Initialised!");
    }

    /**
     * Returns null until initStorageFiles has run during onEnable.
     */
    public static YamlConfiguration getPlayerData() {
        return modifyPlayerDataFile;
    }

    public static File getPlayerDataFile() {
        return playerDataFile;
    }
    
    public void registerZombieEvents() {
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new PreventMobSpawn(), this);
        Bukkit.getPluginManager().registerEvents(new ZombieSpawnRate(), this);
        Bukkit.getPluginManager().registerEvents(new PreventDaylightBurning(), this);
        Bukkit.getPluginManager().registerEvents(new PreventExpDrops(), this);
        Bukkit.getPluginManager().registerEvents(new InfectPlayer(), this);
        Bukkit.getPluginManager().registerEvents(new UseAdx(), this);
        Bukkit.getPluginManager().registerEvents(new UseAbx(), this);
        Bukkit.getPluginManager().registerEvents(new UseBandage(), this);
        Bukkit.getPluginManager().registerEvents(new SpawnCustomZombie(), this);
        Bukkit.getPluginManager().registerEvents(new StupidZombie(), this);
    }

    public void registerGunEvents() {
        // Weapons are enabled when the key is absent or true. Only an explicit false skips the
        // three gun listeners.
        if (!getConfig().contains("enable_weapons") || getConfig().getBoolean("enable_weapons")) {
            Bukkit.getPluginManager().registerEvents(new ShootTarget(), this);
            Bukkit.getPluginManager().registerEvents(new HeadShot(), this);
            Bukkit.getPluginManager().registerEvents(new ReloadWeapon(), this);
        }
    }

    public void registerEconomyEvents() {

    }

    public void registerDamageEvents() {
        Bukkit.getPluginManager().registerEvents(new BarbedWireDamage(), this);
    }

    public void registerOtherEvents() {
        Bukkit.getPluginManager().registerEvents(new OnPlayerJoin(), this);
        Bukkit.getPluginManager().registerEvents(new ConsumeDrink(), this);
        Bukkit.getPluginManager().registerEvents(new OnRespawn(), this);
        Bukkit.getPluginManager().registerEvents(new OnCraft(), this);
        Bukkit.getPluginManager().registerEvents(new CancelExp(), this);
        Bukkit.getPluginManager().registerEvents(new CancelEnchant(), this);
        Bukkit.getPluginManager().registerEvents(new CheckUpdatesOnJoin(), this);
        Bukkit.getPluginManager().registerEvents(new UseKeyCard(), this);
        Bukkit.getPluginManager().registerEvents(new PlaceFirstAidKit(), this);
        Bukkit.getPluginManager().registerEvents(new UseTorch(), this);
        Bukkit.getPluginManager().registerEvents(new DisableMilk(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerQuit(), this);
    }

    public void registerCommands() {
        try {
            // getCommand returns null for a command missing from plugin.yml, and setExecutor then
            // throws the NullPointerException caught here. Enabling continues without that
            // command.
            getCommand("undeadpandemic").setExecutor(new UndeadPandemicRoot());
        } catch (NullPointerException ex) {
            logger.warning("Could not register /undeadpandemic command. Plugin will enable but commands will not work. Please contact developer.");
        }

        try {
            // Unlike the other blocks, this one catches any exception and logs each stack frame as
            // its own warning.
            getCommand("undeadpandemickeycard").setExecutor(new UndeadPandemicKeycard());
        } catch (Exception ex) {
            logger.warning("Could not register /undeadpandemickeycard command. Plugin will enable but commands will not work. Please contact developer.");
            for (StackTraceElement m : ex.getStackTrace()) {
                logger.warning(m.toString());
            }
        }

        try {
            getCommand("undeadpandemicreload").setExecutor(new UndeadPandemicReload());
        } catch (NullPointerException ex) {
            logger.warning("Could not register /undeadpandemicreload command. Plugin will enable but commands will not work. Please contact developer.");
        }

        try {
            // This runs before onEnable's WorldGuard check, so the handle passed in can be null on
            // a run that is later disabled. /undeadpandemicsafezone and /safezone each get their
            // own executor instance built the same way.
            getCommand("undeadpandemicsafezone").setExecutor(new UndeadPandemicSafezone(getWorldGuardAPI()));
        } catch (NullPointerException ex) {
            logger.warning("Could not register /undeadpandemicsafezone command. Plugin will enable but commands will not work. Please contact developer.");
        }

        try {
            getCommand("safezone").setExecutor(new UndeadPandemicSafezone(getWorldGuardAPI()));
        } catch (NullPointerException ex) {
            logger.warning("Could not register /safezone command. Plugin will enable but commands will not work. Please contact developer.");
        }
    }

    public void registerLanguages() {
        // Each bundled language file is copied only when no file exists at that path. Edited
        // copies are kept, and saveResource is never called for a file that already exists.
        if (!new File(getDataFolder(), "languages/en.yml").exists()) {
            saveResource("languages/en.yml", false);
        }

        if (!new File(getDataFolder(), "languages/nl.yml").exists()) {
            saveResource("languages/nl.yml", false);
        }

        if (!new File(getDataFolder(), "languages/de.yml").exists()) {
            saveResource("languages/de.yml", false);
        }

        if (!new File(getDataFolder(), "languages/fr.yml").exists()) {
            saveResource("languages/fr.yml", false);
        }
    }

    public void registerRunnables() {

    }

    public static Plugin getPlugin() {
        return plugin;
    }

    @Override
    public void onDisable() {

        // The loop iterates over a copy because it removes entries from the live map. Removing
        // entries while iterating the map itself would throw ConcurrentModificationException.
        for (Map.Entry<String, KeyedBossBar> entry : new HashMap<String, KeyedBossBar>(bossBarsMap()).entrySet()) {
            
            String player = entry.getKey();
            KeyedBossBar bar = entry.getValue();

            // Detaches every viewer before the bar is unregistered from the server by its key.
            bar.removeAll();

            Bukkit.removeBossBar(bar.getKey());
            bossBarsMap().remove(player);
        }

    }

}
