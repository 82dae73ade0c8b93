/*
 * Bootstraps the plugin on server start. It stores itself in a static field, schedules a repeating
 * update check and writes the default config. It then registers the event listeners and commands,
 * and only after that hooks the Vault economy, PlaceholderAPI, WorldGuard and QualityArmory, loads
 * playerData.yml and starts metrics. Other classes reach the shared state through the static
 * getters. getPlugin is non-null only once onEnable has run. getEconomy and getPlayerData stay
 * null until their hooks succeed, and getPlayerData also needs every earlier hook to pass.
 */
package me.garsatra.undeadpandemic;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.barbedwire.barbedWireDamage;
import me.garsatra.undeadpandemic.commands.UndeadPandemicReload;
import me.garsatra.undeadpandemic.commands.UndeadPandemicRoot;
import me.garsatra.undeadpandemic.commands.UndeadPandemicSafezone;
import me.garsatra.undeadpandemic.crafting.onCraft;
import me.garsatra.undeadpandemic.exp.cancelEnchant;
import me.garsatra.undeadpandemic.exp.cancelExp;
import me.garsatra.undeadpandemic.firstaidkit.placeFirstAidKit;
import me.garsatra.undeadpandemic.firstaidkit.useAbx;
import me.garsatra.undeadpandemic.firstaidkit.useAdx;
import me.garsatra.undeadpandemic.firstaidkit.useBandage;
import me.garsatra.undeadpandemic.guns.headShot;
import me.garsatra.undeadpandemic.guns.reloadWeapon;
import me.garsatra.undeadpandemic.guns.shootTarget;
import me.garsatra.undeadpandemic.guts.gutsInWater;
import me.garsatra.undeadpandemic.guts.useZombieGuts;
import me.garsatra.undeadpandemic.infection.disableMilk;
import me.garsatra.undeadpandemic.infection.infectPlayer;
import me.garsatra.undeadpandemic.keycard.useKeyCard;
import me.garsatra.undeadpandemic.papi.setPlaceholders;
import me.garsatra.undeadpandemic.thirst.consumeDrink;
import me.garsatra.undeadpandemic.thirst.onPlayerJoin;
import me.garsatra.undeadpandemic.thirst.onRespawn;
import me.garsatra.undeadpandemic.torch.useTorch;
import me.garsatra.undeadpandemic.zombies.PreventMobSpawn;
import me.garsatra.undeadpandemic.zombies.preventDaylightBurning;
import me.garsatra.undeadpandemic.zombies.preventExpDrops;
import me.garsatra.undeadpandemic.zombies.zombieDropItems;
import me.garsatra.undeadpandemic.zombies.zombieIgnorePlayer;
import me.garsatra.undeadpandemic.zombies.zombieSpawnRate;
import me.zombie_striker.qg.api.QualityArmory;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class UndeadPandemic extends JavaPlugin implements Listener {

    /**
     * Set at the start of onEnable so that the static getPlugin works for listeners and the update
     * task created afterwards.
     */
    private static Plugin plugin;
    /**
     * Filled by hookEconomy; stays null when Vault or an economy provider is missing.
     */
    private static Economy economy = null;

    public static int thirst = 100;
    public static Logger logger = null;

    public static Map<UUID, Integer> gutsRunnables = new HashMap<UUID, Integer>();

    private static File playerDataFile;
    private static YamlConfiguration modifyPlayerDataFile;

    @Override
    public void onEnable() {
        plugin = this;

        // The logger must be assigned before enableText, which logs through this static field.
        logger = getLogger();

        enableText();

        // Defaults to checking. The two-argument contains with false also counts values from the
        // bundled defaults, so a missing key leaves this true.
        Boolean checkUpdates = true;

        if (getConfig().contains("check_for_updates", false)) {
            checkUpdates = getConfig().getBoolean("check_for_updates");
        }

        if (checkUpdates) {
            // Runs on the main thread right away (delay 0) and then every 216000 ticks, about
            // three hours at the normal 20 ticks per second.
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                JavaPlugin upPlugin = (JavaPlugin) getPlugin();
                @Override
                public void run() {
                    logger.info("Checking for updates...");
                    // The lambda receives the remote version string, and both version strings are
                    // compared only by the part after the first '-'.
                    new UpdateChecker(upPlugin, 95385).getVersion(version -> {
                       String pluginVersion = upPlugin.getDescription().getVersion();

                       // versions carry the build number after the first '-'
                       String[] versionString = pluginVersion.split("-");
                       String[] spigotVersion = version.split("-");

                       int buildNum;
                       int spigotBuildNum;

                        try {     
                            // For example, "1.4-15" splits into ["1.4", "15"], giving build 15. A
                            // version with no '-' has no index 1, so both numbers drop to 0, even
                            // if only one side lacks a build number.
                            buildNum = Integer.valueOf(versionString[1]);
                            spigotBuildNum = Integer.valueOf(spigotVersion[1]);
                        } catch (IndexOutOfBoundsException ex) {
                            buildNum = 0;
                            spigotBuildNum = 0;
                        }

                        // With local build 15, remote 17 reports an update, remote 15 or lower
                        // reports none, and a 0 on either side gives the uncertain message.
                        if (buildNum == 0 || spigotBuildNum == 0 || spigotBuildNum <= buildNum) {
                            if (buildNum == 0 || spigotBuildNum == 0) {
                                logger.info("[UndeadPandemic] There may be new version of UndeadPandemic available.");
                                logger.info("[UndeadPandemic] This message will also be triggered if you are on an older version that does not include a build number.");
                                logger.info("[UndeadPandemic] This is not a bug, please do not report this message.");
                            } else {
                                logger.info("[UndeadPandemic] No updates available.");
                            }
                        } else {
                            logger.info("[UndeadPandemic] UPDATE FOUND! Version " + version + " is now available!");
                            logger.info("[UndeadPandemic] You are using verion " + upPlugin.getDescription().getVersion() + ".");
                            logger.info("[UndeadPandemic] https://www.spigotmc.org/resources/95385/");
                        }
                    });
                }
            }, 0L, 216000L);
        }  
        // Writes config.yml before the listeners are registered, because registerGunEvents reads
        // enable_weapons from the config.
        setConfig();
        registerZombieEvents();
        registerGunEvents();
        registerEconomyEvents();
        registerDamageEvents();
        registerOtherEvents();
        registerCommands();
        registerRunnables();

        // Economy is the first hard requirement, checked after every listener and command is
        // already registered. The return stops the remaining hooks, storage setup and metrics.
        if (!hookEconomy()) {
            logger.severe("Economy could not be hooked.");
            logger.severe("This error can occur if you do not have an economy installed.");
            logger.severe("EssentialsX or CMI is recommended.");
            logger.severe("Disabling UndeadPandemic...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // PlaceholderAPI is optional: its listener is added only when present, and otherwise
        // startup continues with a warning.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getPluginManager().registerEvents(new setPlaceholders(), this);
        } else {
            logger.warning("PlaceholderAPI could not be hooked.");
            logger.warning("UndeadPandemic placeholders will not work.");
        }

        // WorldGuard is required. registerCommands already called the same lookup earlier when it
        // built the safezone executors.
        if (getWorldGuardAPI() == null) {
            logger.severe("WorldGuard could not be hooked.");
            logger.severe("Disabling UndeadPandemic...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // without QualityArmory the rest of the startup is skipped
        if (hookQA() == null) {
            return;
        }

        // A storage failure is not fatal; the plugin stays enabled and only the player data file
        // is affected.
        try {
            initStorageFiles();
        } catch (IOException ex) {
            logger.warning("Could not initiate storage files.");
            logger.warning("Placeholders will not work.");
        }

        // Metrics start only when every earlier hook has passed.
        int pluginID = 11700;
        new Metrics(this, pluginID);
    }

    /**
     * Returns null both when WorldGuard is absent and when the plugin under that name is not a
     * WorldGuardPlugin, since instanceof is false for null.
     */
    public WorldGuardPlugin getWorldGuardAPI() {
        Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
     
        if (wgPlugin instanceof WorldGuardPlugin) {
            return ((WorldGuardPlugin) wgPlugin);
        }
     
        return null;
    }

    /**
     * Same pattern as getWorldGuardAPI: null unless a QualityArmory instance is loaded under that
     * name.
     */
    public QualityArmory hookQA() {
        Plugin qaPlugin = Bukkit.getServer().getPluginManager().getPlugin("QualityArmory");

        if (qaPlugin instanceof QualityArmory) {
            return ((QualityArmory) qaPlugin);
        }

        return null;
    }

    //method to hook vault

    private boolean hookEconomy() {
        // Succeeds only if Vault is loaded and some plugin has registered an Economy service.
        // Otherwise economy keeps its previous value and false is returned.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager()
                    .getRegistration(Economy.class);
            if (economyProvider != null) {
                economy = economyProvider.getProvider();
            }
            if (economy == null) {
                return false;
            }
            if (economy != null) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    //more vault methods

    public static Economy getEconomy() {
        // Null before onEnable or when hookEconomy failed.
        return economy;
    }

    //on enable text

    public void enableText() {
        logger.info("UndeadPandemic has been ENABLED!");
    }

    //methods to create yml files

    public void setConfig() {
        getConfig().options().copyDefaults();
        // saveDefaultConfig writes the bundled config.yml only when none exists yet, so a server's
        // edited file is kept.
        saveDefaultConfig();
    }

    public void initStorageFiles() throws IOException{
        //Setup playerData.yml
        playerDataFile = new File(getPlugin().getDataFolder(), "playerData.yml");
        if (!playerDataFile.exists()) {
            try {
                playerDataFile.getParentFile().mkdirs();
                playerDataFile.createNewFile();
            } catch (IOException ex) {
                logger.warning(ChatColor.RED + "Could not create playerData.yml.");
            }
        }
        // The whole file is read into memory once. Changes made to the returned configuration stay
        // in memory until something saves it back to getPlayerDataFile.
        modifyPlayerDataFile = YamlConfiguration.loadConfiguration(playerDataFile);
        logger.info(ChatColor.YELLOW + "Storage Files Initialised!");
    }

    /**
     * Null until initStorageFiles has run, which onEnable reaches only when economy, WorldGuard
     * and QualityArmory all hooked.
     */
    public static YamlConfiguration getPlayerData() {
        return modifyPlayerDataFile;
    }
    public static File getPlayerDataFile() {
        return playerDataFile;
    }

    //registering of events

    public void registerZombieEvents() {
        // The main class is itself registered as a listener, alongside the zombie, infection,
        // first aid and guts listeners.
        Bukkit.getPluginManager().registerEvents(this, this);
        //Zombie Event Listeners
        Bukkit.getPluginManager().registerEvents(new PreventMobSpawn(), this);
        Bukkit.getPluginManager().registerEvents(new zombieSpawnRate(), this);
        Bukkit.getPluginManager().registerEvents(new preventDaylightBurning(), this);
        Bukkit.getPluginManager().registerEvents(new preventExpDrops(), this);
        Bukkit.getPluginManager().registerEvents(new infectPlayer(), this);
        Bukkit.getPluginManager().registerEvents(new useAdx(), this);
        Bukkit.getPluginManager().registerEvents(new useAbx(), this);
        Bukkit.getPluginManager().registerEvents(new useBandage(), this);
        Bukkit.getPluginManager().registerEvents(new zombieDropItems(), this);
        Bukkit.getPluginManager().registerEvents(new zombieIgnorePlayer(), this);
        Bukkit.getPluginManager().registerEvents(new useZombieGuts(), this);
        Bukkit.getPluginManager().registerEvents(new gutsInWater(), this);

    }

    public void registerGunEvents() {
        // The three weapon listeners are registered when enable_weapons is absent or true. Only an
        // explicit false, for example enable_weapons: false, leaves them out.
        if (getConfig().contains("enable_weapons") == false || getConfig().getBoolean("enable_weapons") == true) {
            Bukkit.getPluginManager().registerEvents(new shootTarget(), this);
            Bukkit.getPluginManager().registerEvents(new headShot(), this);
            Bukkit.getPluginManager().registerEvents(new reloadWeapon(), this);
        }
    }

    public void registerEconomyEvents() {
        
    }

    public void registerDamageEvents() {
        Bukkit.getPluginManager().registerEvents(new barbedWireDamage(), this);
    }

    public void registerOtherEvents() {
        Bukkit.getPluginManager().registerEvents(new onPlayerJoin(), this);
        Bukkit.getPluginManager().registerEvents(new consumeDrink(), this);
        Bukkit.getPluginManager().registerEvents(new onRespawn(), this);
        Bukkit.getPluginManager().registerEvents(new onCraft(), this);
        Bukkit.getPluginManager().registerEvents(new cancelExp(), this);
        Bukkit.getPluginManager().registerEvents(new cancelEnchant(), this);
        Bukkit.getPluginManager().registerEvents(new checkUpdatesOnJoin(), this);
        Bukkit.getPluginManager().registerEvents(new useKeyCard(), this);
        Bukkit.getPluginManager().registerEvents(new placeFirstAidKit(), this);
        Bukkit.getPluginManager().registerEvents(new useTorch(), this);
        Bukkit.getPluginManager().registerEvents(new disableMilk(), this);
    }

    public void registerCommands() {
        // Each command name must be declared in plugin.yml, since getCommand returns null for an
        // unknown name.
        getCommand("undeadpandemic").setExecutor(new UndeadPandemicRoot());
        getCommand("undeadpandemicreload").setExecutor(new UndeadPandemicReload());
        // Both command names get their own executor instance, each holding whatever
        // getWorldGuardAPI returns at this point, which may be null.
        getCommand("undeadpandemicsafezone").setExecutor(new UndeadPandemicSafezone(getWorldGuardAPI()));
        getCommand("safezone").setExecutor(new UndeadPandemicSafezone(getWorldGuardAPI()));
    }

    public void registerRunnables() {
    }

    /**
     * Null before onEnable has assigned it.
     */
    public static Plugin getPlugin() {
        return plugin;
    }
}
