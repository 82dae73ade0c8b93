/*
 * Main plugin class for Bukkit: it builds the plugin's managers in dependency order, wires them to
 * the server, and hands them out to the rest of the code through getters reached from the static
 * instance. onEnable first rejects servers older than 1.21, then prepares the config and storage,
 * constructs the managers, links the infection and medical systems, and hooks Vault, bStats and
 * PlaceholderAPI. It then registers listeners, repeating tasks and the root command, and loads
 * item recipes. Some listeners and events are registered only when the license check reports
 * premium. onDisable saves cached player data and barbed wire locations and shuts storage down, in
 * that order.
 */
package me.garsatra.undeadpandemic;

import java.util.logging.Logger;

import me.garsatra.undeadpandemic.recipes.ItemRecipeLoader;
import me.garsatra.undeadpandemic.storage.FlatfileStorage;
import me.garsatra.undeadpandemic.storage.MysqlStorage;
import me.garsatra.undeadpandemic.storage.StorageBackend;
import me.garsatra.undeadpandemic.storage.StorageManager;
import me.garsatra.undeadpandemic.storage.StorageSettings;
import org.bstats.bukkit.Metrics;
import me.garsatra.undeadpandemic.camps.CampFireManager;
import me.garsatra.undeadpandemic.camps.CauldronManager;
import me.garsatra.undeadpandemic.commands.RootCommand;
import me.garsatra.undeadpandemic.consume.TaintedMeatConsumeListener;
import me.garsatra.undeadpandemic.consume.TaintedMeatCookListener;
import me.garsatra.undeadpandemic.events.BloodMoonManager;
import me.garsatra.undeadpandemic.events.HordeEvent;
import me.garsatra.undeadpandemic.events.MoonPhase;
import me.garsatra.undeadpandemic.health.HealthEffectTask;
import me.garsatra.undeadpandemic.health.HealthManager;
import me.garsatra.undeadpandemic.health.InjuryListener;
import me.garsatra.undeadpandemic.health.InjuryManager;
import me.garsatra.undeadpandemic.health.MedicalItemsManager;
import me.garsatra.undeadpandemic.health.PlayerDeathListener;
import me.garsatra.undeadpandemic.health.TemperatureManager;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.infection.InfectionHandler;
import me.garsatra.undeadpandemic.infection.MilkManager;
import me.garsatra.undeadpandemic.infection.ImmunityTracker;
import me.garsatra.undeadpandemic.infection.PlayerInfectionListener;
import me.garsatra.undeadpandemic.items.BarbedWireManager;
import me.garsatra.undeadpandemic.items.BlockPlaceChecker;
import me.garsatra.undeadpandemic.items.CraftingManager;
import me.garsatra.undeadpandemic.items.ItemCraftListener;
import me.garsatra.undeadpandemic.items.ItemInteraction;
import me.garsatra.undeadpandemic.items.TorchManager;
import me.garsatra.undeadpandemic.items.ZombieGutsItem;
import me.garsatra.undeadpandemic.mobs.AnimalDropListener;
import me.garsatra.undeadpandemic.mobs.AnimalSpawnListener;
import me.garsatra.undeadpandemic.mobs.MobSpawnListener;
import me.garsatra.undeadpandemic.placeholders.Placeholders;
import me.garsatra.undeadpandemic.thirst.ThirstManager;
import me.garsatra.undeadpandemic.utils.ActionBarManager;
import me.garsatra.undeadpandemic.utils.BossBarManager;
import me.garsatra.undeadpandemic.utils.ItemInteractionListener;
import me.garsatra.undeadpandemic.utils.PlayerJoinListener;
import me.garsatra.undeadpandemic.utils.PlayerQuitListener;
import me.garsatra.undeadpandemic.utils.ConfigSynchronizer;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.LogFilter;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.HealthDataManager;
import me.garsatra.undeadpandemic.utils.LicenseChecker;
import me.garsatra.undeadpandemic.utils.ConditionManager;
import me.garsatra.undeadpandemic.utils.UpdateChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;
import me.garsatra.undeadpandemic.water.DirtyWaterListener;
import me.garsatra.undeadpandemic.water.WaterPurificationListener;
import me.garsatra.undeadpandemic.xp.XPRestrictionManager;
import me.garsatra.undeadpandemic.zombies.PlayerDeathZombie;
import me.garsatra.undeadpandemic.zombies.ZombieDropListener;
import me.garsatra.undeadpandemic.zombies.ZombieHeadshotListener;
import me.garsatra.undeadpandemic.zombies.ZombieKillListener;
import me.garsatra.undeadpandemic.zombies.ZombieManager;
import me.garsatra.undeadpandemic.zombies.ZombieSpawnTask;
import me.garsatra.undeadpandemic.zombies.ZombieSpawner;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class UndeadPandemic extends JavaPlugin {
    /**
     * Set at the start of onEnable and cleared at the end of onDisable, so getInstance returns
     * null outside the enabled period.
     */
    private static UndeadPandemic instance;
    private final Logger logger = getLogger();

    private LicenseChecker licenseChecker;
    private StorageManager storageManager;
    private HealthDataManager healthDataManager;
    private ConditionManager conditionManager;
    private LanguageManager languageManager;
    private WorldFilter worldFilter;
    private PermissionChecker permissionChecker;

    private StorageBackend storageBackend;

    private Economy economy;
    /**
     * Becomes true only when setupEconomy finds a non-null Vault Economy provider; it stays false
     * until setupEconomy runs, which is after all the manager constructors in onEnable.
     */
    private boolean economyReady = false;

    private ThirstManager thirstManager;
    private HealthManager healthManager;

    private InfectionHandler infectionHandler;
    private ImmunityTracker immunityTracker;
    private MedicalItemsManager medicalItemsManager;

    private MoonPhase moonPhase;
    private BarbedWireManager barbedWireManager;
    private TemperatureManager temperatureManager;
    private BossBarManager bossBarManager;
    private WaterPurificationListener waterPurificationListener;
    private ActionBarManager actionBarManager;
    private ItemRecipeLoader recipeLoader;

    @Override
    public void onEnable() {
        // Assigned first so that getInstance already returns this plugin inside the constructors
        // called below.
        instance = this;

        // Takes the part of the Bukkit version before the first dash and splits it on dots. For
        // example, "1.21.1-R0.1-SNAPSHOT" becomes ["1", "21", "1"].
        String[] vParts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        // The second dotted number is read, so "1.20.6" gives 20 and is rejected, while "1.21"
        // gives 21 and passes.
        int major = Integer.parseInt(vParts[1]);
        int minor = vParts.length > 2 ? Integer.parseInt(vParts[2]) : 0;
        if (major < 21) {
            getLogger().severe("UndeadPandemic v3.2.1 and above requires Minecraft 1.21 or higher.");
            getLogger().severe("Your server is running " + Bukkit.getBukkitVersion());
            // Returning right after the disable leaves every manager field null; the null checks
            // in onDisable let the shutdown path cope with that.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Writes the bundled config.yml only if none exists yet. The synchronizer and the
        // LicenseChecker below both work from the config on disk, so this must come first.
        saveDefaultConfig();
        
        new ConfigSynchronizer(this).synchronizeConfig();

        // The license result read here later decides which listeners registerListeners adds and
        // which mode printStatusBanner prints.
        this.licenseChecker = new LicenseChecker(getConfig(), this);

        this.languageManager = new LanguageManager(this);
        
        this.worldFilter = new WorldFilter(this);
        
        this.moonPhase = new MoonPhase();
        
        this.permissionChecker = new PermissionChecker(this);
        
        // Creates storageManager and healthDataManager; getStorageManager and getHealthDataManager
        // return null until this has run.
        initStorage();
        
        this.bossBarManager = new BossBarManager(this);
        
        this.conditionManager = new ConditionManager(this);
        
        this.thirstManager = new ThirstManager(this);
        
        // InfectionHandler reads the ImmunityTracker in its constructor, so the tracker comes first.
        this.immunityTracker = new ImmunityTracker(this);
        
        this.infectionHandler = new InfectionHandler(this);
        
        this.medicalItemsManager = new MedicalItemsManager(this);
        
        // Takes the ConditionManager, so conditionManager must be built first.
        this.healthManager = new HealthManager(this, conditionManager);
        
        this.barbedWireManager = new BarbedWireManager(this);
        
        this.temperatureManager = new TemperatureManager(this);
        
        this.waterPurificationListener = new WaterPurificationListener(this);
        
        this.actionBarManager = new ActionBarManager(this);

        // Each of these two managers holds a reference to the other, so the link can only be made
        // once both have been constructed above.
        linkInfectionAndMedical();

        setupEconomy();
        setupIntegrations();
        // Registers the field instances built above (thirst, health, temperature, medical, barbed
        // wire and others), so it has to run after all of those constructors.
        registerListeners();
        registerCommands();
        setupAddons();

        // The filter is installed when the key is true or missing, since it defaults to true;
        // onDisable removes it again.
        if (getConfig().getBoolean("suppress-named-mob-death-log", true)) {
            Bukkit.getServer().getLogger().setFilter(new LogFilter());
        }
        
        new UpdateChecker(this, 124152).checkForUpdates();

        printStatusBanner();
        logger.info("UndeadPandemic v" + getDescription().getVersion() + " has been enabled.");
    }

    @Override
    public void onDisable() {
        // Save comes before clear, or cached player data would be dropped unsaved. Both run before
        // storageManager shuts down, because this manager was built on top of it.
        if (healthDataManager != null) {
            // Writes every cached player's data through the storage layer before the cache is
            // emptied.
            healthDataManager.saveAll();
            healthDataManager.clearAll();
        }
        if (storageManager != null) {
            storageManager.shutdown();
        }
        if (barbedWireManager != null) {
            // Persists the barbed wire placements held by the manager.
            barbedWireManager.saveLocations();
        }
        // Removes the server logger filter that onEnable may have installed.
        Bukkit.getServer().getLogger().setFilter(null);
        logger.info("UndeadPandemic data saved and systems shut down.");
        instance = null;
    }

    private void initStorage() {
        // Builds the storage settings from this plugin. StorageManager.initialize must run before
        // HealthDataManager is created on top of it.
        StorageSettings settings = new StorageSettings(this);
        storageManager = new StorageManager(this, settings);
        storageManager.initialize();
        healthDataManager = new HealthDataManager(this, storageManager);
    }

    private void linkInfectionAndMedical() {
        // When either manager is missing, neither one gets a reference to the other.
        if (infectionHandler != null && medicalItemsManager != null) {
            infectionHandler.setMedicalItems(medicalItemsManager);
            medicalItemsManager.setInfectionHandler(infectionHandler);
        }
    }

    private void setupIntegrations() {
        int pluginId = 11700;
        // Starts bStats metrics reporting under this numeric plugin id; the object is not kept.
        new Metrics(this, pluginId);

        // The placeholder expansion is registered only if a plugin named PlaceholderAPI is loaded
        // at this point.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new Placeholders(this).register();
            logger.info("Integrated with PlaceholderAPI.");
        }
    }

    private void setupAddons() {
        // Runs last in onEnable, after every manager and listener exists; getRecipeLoader returns
        // null until then.
        recipeLoader = new ItemRecipeLoader(this);
        recipeLoader.loadAll();
    }

    public ItemRecipeLoader getRecipeLoader() {
        return recipeLoader;
    }

    private void registerCommands() {
        // RootCommand receives the medical items manager, a ZombieGutsItem and the moon phase
        // tracker. The ZombieGutsItem here is separate from the one registered as a listener in
        // registerListeners.
        ZombieGutsItem zombieGutsItem = new ZombieGutsItem(this);
        RootCommand rootCommand = new RootCommand(this, medicalItemsManager, zombieGutsItem, moonPhase);

        // getCommand returns null when "undeadpandemic" is not declared in the plugin description,
        // so the executor and tab completer are set only if it exists.
        if (getCommand("undeadpandemic") != null) {
            getCommand("undeadpandemic").setExecutor(rootCommand);
            getCommand("undeadpandemic").setTabCompleter(rootCommand);
        }
    }

    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();

        // One ZombieSpawner instance is shared by ZombieManager and, on premium, by the spawn
        // task, the blood moon monitor and the horde event. It is also registered as a listener
        // itself.
        ZombieSpawner zombieSpawner = new ZombieSpawner(this);
        pm.registerEvents(new ZombieManager(this, zombieSpawner), this);
        pm.registerEvents(zombieSpawner, this);

        pm.registerEvents(new ZombieDropListener(this), this);
        pm.registerEvents(new ZombieKillListener(this), this);
        pm.registerEvents(new ZombieHeadshotListener(this), this);
        pm.registerEvents(new PlayerDeathZombie(this), this);

        pm.registerEvents(new MobSpawnListener(this), this);
        pm.registerEvents(new AnimalSpawnListener(this), this);
        pm.registerEvents(new AnimalDropListener(this), this);

        // The field instance is registered, so CauldronManager stops the boils that it runs.
        pm.registerEvents(new DirtyWaterListener(this), this);
        pm.registerEvents(waterPurificationListener, this);
        pm.registerEvents(new MilkManager(this), this);

        // The same InfectionHandler instance is registered here and passed to both the infection
        // and tainted meat listeners, so they all share its state.
        pm.registerEvents(infectionHandler, this);
        pm.registerEvents(new PlayerInfectionListener(this, infectionHandler), this);

        pm.registerEvents(thirstManager, this);

        pm.registerEvents(healthManager, this);
        pm.registerEvents(new InjuryListener(this), this);

        pm.registerEvents(new PlayerDeathListener(this), this);

        // Starts after 20 ticks and then repeats every 20 ticks, which is once a second at the
        // normal 20 ticks per second.
        new HealthEffectTask(this).runTaskTimer(this, 20L, 20L);

        pm.registerEvents(temperatureManager, this);
        // TemperatureManager is both a listener and a scheduled task; it first runs after 100
        // ticks and then every 100 ticks, about every 5 seconds.
        temperatureManager.runTaskTimer(this, 100L, 100L);

        pm.registerEvents(medicalItemsManager, this);

        pm.registerEvents(new ItemInteraction(this), this);
        pm.registerEvents(new TaintedMeatCookListener(), this);
        pm.registerEvents(new TaintedMeatConsumeListener(this, infectionHandler), this);
        pm.registerEvents(new ItemInteractionListener(this), this);

        pm.registerEvents(new ItemCraftListener(this), this);
        pm.registerEvents(new CraftingManager(this), this);

        pm.registerEvents(new BlockPlaceChecker(this, barbedWireManager), this);
        pm.registerEvents(barbedWireManager, this);
        pm.registerEvents(new TorchManager(this), this);

        pm.registerEvents(new XPRestrictionManager(this), this);

        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new PlayerQuitListener(this), this);

        // Everything in this block is added only for premium: guts, campfires, cauldrons,
        // injuries, zombie spawning, blood moon monitoring and hordes.
        if (licenseChecker.isPremium()) {
            pm.registerEvents(new ZombieGutsItem(this), this);
            pm.registerEvents(new CampFireManager(this), this);
            // Receives the same WaterPurificationListener instance that was registered above, so
            // cauldron boils and water purification share state.
            pm.registerEvents(new CauldronManager(this, waterPurificationListener), this);
            pm.registerEvents(new InjuryManager(this, conditionManager), this);

            // The constructed object is not stored, so anything it does has to start from its
            // constructor.
            new ZombieSpawnTask(this, zombieSpawner);

            BloodMoonManager moonManager = new BloodMoonManager(zombieSpawner, this);
            moonManager.startMonitoring();

            HordeEvent horde = new HordeEvent(this, zombieSpawner);
            pm.registerEvents(horde, this);
            // The horde is registered as a listener before start is called on it.
            horde.start();
        }
    }

    private void setupEconomy() {
        // Both returns leave economy null and economyReady false, so isEconomyEnabled reports
        // false when Vault or an Economy provider is missing.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return;
        }
        economy = rsp.getProvider();
        economyReady = economy != null;
    }

    private void printStatusBanner() {
        // The mode comes from the same premium check that gates the listeners in
        // registerListeners.
        String mode = licenseChecker.isPremium() ? "PREMIUM" : "FREE";

        logger.info("------------------------------------------");
        logger.info("   UndeadPandemic - Mode: " + mode);
        logger.info("   Status: Secure & Loaded");
        logger.info("------------------------------------------");
    }

    private void setupStorage() {
        // The type is upper-cased, so "mysql" and "MySQL" both match. A missing key falls back to
        // "FLATFILE".
        String type = getConfig().getString("storage-type", "FLATFILE").toUpperCase();
        // Both "SQLITE" and "MYSQL" select MysqlStorage. Any other value, including a misspelled
        // one, selects FlatfileStorage.
        if (type.equals("SQLITE") || type.equals("MYSQL")) {
            storageBackend = new MysqlStorage(this, null);
        } else {
            storageBackend = new FlatfileStorage(this);
        }
        // init is called on whichever backend was chosen; getStorageBackend returns null until
        // setupStorage has run.
        storageBackend.init();
    }

    /**
     * Adds one to the player's zombie kills. Nothing happens if no health data is loaded for the
     * player.
     */
    public void incrementZombieKills(Player player) {
        // Throws if called before initStorage has run, since getHealthDataManager is still null at
        // that point.
        PlayerHealth health = getHealthDataManager().getHealthData(player);
        if (health != null) health.setZombieKills(health.getZombieKills() + 1);
    }

    /**
     * Adds one to the player's zombie headshots. Nothing happens if no health data is loaded for the
     * player.
     */
    public void incrementZombieHeadshots(Player player) {
        PlayerHealth health = getHealthDataManager().getHealthData(player);
        // Reads and then writes back the current count, so two separate increments for the same
        // player add two.
        if (health != null) health.setZombieHeadshots(health.getZombieHeadshots() + 1);
    }

    public static UndeadPandemic getInstance() {
        return instance;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public HealthDataManager getHealthDataManager() {
        return healthDataManager;
    }

    public ConditionManager getConditionManager() {
        return conditionManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public WorldFilter getWorldFilter() {
        return worldFilter;
    }

    public HealthManager getHealthManager() {
        return healthManager;
    }

    public ThirstManager getThirstManager() {
        return thirstManager;
    }

    public InfectionHandler getInfectionHandler() {
        return infectionHandler;
    }

    public MedicalItemsManager getMedicalItemsManager() {
        return medicalItemsManager;
    }

    public TemperatureManager getTemperatureManager() {
        return temperatureManager;
    }

    public MoonPhase getMoonPhase() {
        return moonPhase;
    }

    public Economy getEconomy() {
        return economy;
    }

    /**
     * Reflects the result of setupEconomy; when this is false, getEconomy returns null.
     */
    public boolean isEconomyEnabled() {
        return economyReady;
    }

    public LicenseChecker getLicenseChecker() {
        return licenseChecker;
    }
    
    public BossBarManager getBossBarManager() {
        return bossBarManager;
    }
    
    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public ImmunityTracker getImmunityTracker() {
        return immunityTracker;
    }

    public WaterPurificationListener getWaterPurificationListener() {
        return waterPurificationListener;
    }
    
    public ActionBarManager getActionBarManager() {
        return actionBarManager;
    }

    public StorageBackend getStorageBackend() {
        return storageBackend;
    }

    public BarbedWireManager getBarbedWireManager() {
        return barbedWireManager;
    }
}
