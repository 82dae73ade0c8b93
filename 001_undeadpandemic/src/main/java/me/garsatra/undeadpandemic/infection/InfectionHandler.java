/*
 * Spreads, advances and clears a zombie virus tracked as a fever value on each player's health
 * data. Zombie hits and rotten flesh roll config chances and call infect, which sets the fever to
 * 1.0 and adds the virus condition. A repeating task started from the constructor raises every
 * fevered player's value, applies potion effects by threshold, and kills at 100. Cure,
 * clearInfection and kill all reset the fever to 0, remove the condition and strip the same four
 * effects, so a player leaves the infected state the same way whichever path ends it.
 */
package me.garsatra.undeadpandemic.infection;

import java.util.List;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.MedicalItemsManager;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.utils.ConditionManager;
import me.garsatra.undeadpandemic.utils.PermissionChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class InfectionHandler implements Listener {
    private final Plugin plugin;
    private final ConditionManager conditionManager;
    private final WorldFilter worldFilter;
    private final PermissionChecker permissions;
    private final ImmunityTracker immunity;
    private MedicalItemsManager medicalItems;
    private UndeadPandemic pandemic;

    public InfectionHandler(Plugin plugin) {
        this.plugin = plugin;
        this.pandemic = UndeadPandemic.getInstance();
        this.conditionManager = this.pandemic.getConditionManager();
        this.worldFilter = this.pandemic.getWorldFilter();
        this.permissions = this.pandemic.getPermissionChecker();
        this.immunity = this.pandemic.getImmunityTracker();
        // The progression task starts as soon as the handler is built, and it runs for as long as
        // the plugin stays enabled.
        this.scheduleProgression();
    }

    public void setMedicalItems(MedicalItemsManager medicalItems) {
        this.medicalItems = medicalItems;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if(!(event.getDamager() instanceof Zombie) || !(event.getEntity()instanceof Player)) return;
        Player player = (Player)event.getEntity();

        if(!this.worldFilter.isWorldAllowed(player.getWorld())) return;
        double chance = this.plugin.getConfig().getDouble("zombies.infection.chance", 0.15);
        // Math.random() returns a value in [0, 1), so the default 0.15 infects on about 15% of
        // zombie hits, 0 almost never infects, and 1.0 or more always calls infect.
        if(Math.random() <= chance) this.infect(player);
    }

    /**
     * Without ignoreCancelled this handler also rolls for consume events that other listeners have
     * cancelled.
     */
    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (event.getItem().getType() != Material.ROTTEN_FLESH) return;
        if(!this.worldFilter.isWorldAllowed(event.getPlayer().getWorld())) return;
        
        double chance = this.plugin.getConfig().getDouble("zombies.infection.flesh-chance", 0.25);
        if(Math.random() <= chance) this.infect(event.getPlayer());
    }

    public void infect(Player player) {
        PlayerHealth health = this.conditionManager.getHealthData(player);
        // A player who already has a fever is not infected again, so their fever value is kept
        // rather than reset to the starting value.
        if(health == null || health.hasFever()) return;
        if(!this.worldFilter.isWorldAllowed(player.getWorld())) return;
        if(this.immunity.isImmune(player)) return;

        // Fever starts at 1.0; the timer task then adds progression-rate every run until the value
        // reaches 100.
        health.setFever(1.0);
        health.addCondition(Illness.ZOMBIE_VIRUS);
        this.pandemic.getLanguageManager().sendMessage(player, "contracted-virus");
        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_INFECT, 1.0f, 0.8f);
    }

    private void scheduleProgression() {
        new BukkitRunnable() {
            public void run() {
                // Runs every 200 ticks, which is 10 seconds at 20 ticks per second. With the
                // default rate 0.5, fever climbs from 1.0 to 100 in 198 runs, about 33 minutes.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    PlayerHealth health = conditionManager.getHealthData(player);

                    if(health == null || !health.hasFever()) continue;

                    double rate = plugin.getConfig().getDouble("zombies.infection.progression-rate", 0.5);
                    health.setFever(health.getFever() + rate);
                    // Effects are applied before the death check, so the final run still refreshes
                    // them before kill clears them.
                    applyEffects(player, health.getFever());

                    if(health.getFever() >= 100.0) kill(player, health);
                }
            }
        }.runTaskTimer(this.plugin, 200L, 200L);
    }

    private void kill(Player player, PlayerHealth health) {
        // Resetting the fever to 0 after death stops the next timer run from killing the same
        // player again.
        player.setHealth(0.0);
        health.setFever(0.0);
        health.removeCondition(Illness.ZOMBIE_VIRUS);
        this.clearEffects(player);
        Bukkit.broadcastMessage(ChatColor.RED + player.getName() + " has succumbed to the virus...");
    }

    private void applyEffects(Player player, double progression) {
        // The thresholds add up: above 75 a player has all four effects. Each effect lasts 300
        // ticks (15 s), longer than the 10 s period, so effects stay on without gaps while the
        // fever holds.
        if(progression > 25.0) player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 300, 0));
        if(progression > 50.0) player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 300, 0));
        if(progression > 75.0) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 300, 0));
            // Amplifier 1 is Slowness II; the other effects use amplifier 0, which is level I.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 300, 1));
        }
    }

    public void cure(Player player, String remedy) {
        PlayerHealth health = this.conditionManager.getHealthData(player);
        if(health == null || !health.hasFever()) return;

        List<String> validCures = this.plugin.getConfig().getStringList("zombies.infection.cure.items");
        // The remedy is lowercased but the config list is matched exactly, so the list entries
        // must be written in lowercase to match.
        if(!validCures.contains(remedy.toLowerCase())) return;

        health.setFever(0.0);
        health.removeCondition(Illness.ZOMBIE_VIRUS);
        this.clearEffects(player);
        player.sendMessage(ChatColor.GREEN + "The antivirus has stabilized your condition!");
    }

    /**
     * Raises a running fever by the given amount; players without a fever are left alone.
     */
    public void addInfection(Player player, int amount) {
        PlayerHealth health = this.conditionManager.getHealthData(player);
        if(health != null && health.hasFever()) health.setFever(health.getFever() + amount);
    }

    public boolean isInfected(Player player) {
        PlayerHealth health = this.conditionManager.getHealthData(player);
        return health != null && health.hasFever();
    }

    public void reinfect(Player player) {
        this.infect(player);
    }

    /**
     * Removes every Slowness effect, including one given by the virus or by barbed wire.
     */
    public void clearCold(Player player) {
        player.removePotionEffect(PotionEffectType.SLOWNESS);
        player.sendMessage("§aYour cold has cleared up!");
    }

    public void handleRemedy(Player player, String remedy) {
    }

    private void clearEffects(Player player) {
        player.removePotionEffect(PotionEffectType.HUNGER);
        player.removePotionEffect(PotionEffectType.WEAKNESS);
        player.removePotionEffect(PotionEffectType.POISON);
        player.removePotionEffect(PotionEffectType.SLOWNESS);
    }

    /**
     * Unlike cure, this needs no fever and no remedy, and it always sends its message when health
     * data exists.
     */
    public void clearInfection(Player player) {
        PlayerHealth health = this.conditionManager.getHealthData(player);
        if(health == null) return;
        health.setFever(0.0);
        health.removeCondition(Illness.ZOMBIE_VIRUS);
        this.clearEffects(player);
        player.sendMessage("§aThe infection has been cleared.");
    }
}
