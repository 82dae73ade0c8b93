/*
 * Infects a player with configurable potion effects when a zombie hits them in melee, at a random
 * chance, or when they eat rotten flesh. Both handlers skip blacklisted worlds and run only if
 * infection.enabled is true, which is the default. Players with undeadpandemic.immune are skipped
 * only when require_perms is true. infectPlayer then sends a message and applies effects, reading
 * the duration, amplifier, mode and effect list from config with built-in defaults.
 */
package me.garsatra.undeadpandemic.infection;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utilities.BlacklistedWorld;
import me.garsatra.undeadpandemic.utilities.ConfigManager;
import me.garsatra.undeadpandemic.utilities.ConfigMessage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class InfectPlayer implements Listener {

    Plugin plugin = UndeadPandemic.getPlugin();
    Logger logger = plugin.getLogger();

    /**
     * Supplies the infection message text; infectPlayer falls back to a built-in string when it
     * returns null.
     */
    ConfigManager lang = new ConfigManager(plugin);

    @EventHandler
    public void onZombieAttack(EntityDamageByEntityEvent e) {
        Entity victim = e.getEntity();
        Entity zombie = e.getDamager();
        if (zombie instanceof Zombie && victim instanceof Player) {
            Player player = (Player)victim;
            String currentWorld = player.getLocation().getWorld().toString();
            BlacklistedWorld isBlacklisted =
                    new BlacklistedWorld(currentWorld);
            Boolean infectionEnabled = true;

            // With the second argument false, a value from the configuration's defaults also
            // counts as present.
            if (plugin.getConfig().contains("infection.enabled", false)) {
                infectionEnabled = plugin.getConfig().getBoolean("infection.enabled");
            }

            if (!isBlacklisted.getIsBlacklisted()) {
                if (infectionEnabled) {
                    // When require_perms is false every player can be infected, so immunity only
                    // takes effect when permissions are required.
                    if (!player.hasPermission("undeadpandemic.immune") || !plugin.getConfig().getBoolean(
                            "require_perms")) {
                        // Only direct melee hits count; other causes such as projectiles or
                        // explosions never infect.
                        if (e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)) {
                            // chancer ranges from 1 to 100, and the test below is strictly
                            // less-than. With the default of 40, rolls 1 to 39 infect, giving a
                            // 39% chance; a chance of 100 gives 99%.
                            int chancer = new Random().nextInt(100) + 1;
                            int customChance = 40;

                            if (plugin.getConfig().contains("infection.chance", false)) {
                                customChance = plugin.getConfig().getInt("infection.chance");
                            }

                            if (chancer < customChance) {
                                infectPlayer(player);
                            }
                        }
                    }
                }
            } else {
                return;
            }
        }
    }
    @EventHandler
    public void consumeRottenFlesh(PlayerItemConsumeEvent e) {
        Player player = e.getPlayer();
        Material eatenItem = e.getItem().getType();

        if (eatenItem.equals(Material.ROTTEN_FLESH)) {
            String currentWorld = player.getLocation().getWorld().toString();
            BlacklistedWorld
                    isBlacklisted = new BlacklistedWorld(currentWorld);

            if (!isBlacklisted.getIsBlacklisted()) {
                // Eating rotten flesh infects by default unless infection.infected_rotten_flesh is
                // false.
                Boolean infectedFlesh = true;
                Boolean infectionEnabled = true;

                if (plugin.getConfig().contains("infection.enabled", false)) {
                    infectionEnabled = plugin.getConfig().getBoolean("infection.enabled");
                }

                if (plugin.getConfig().contains("infection.infected_rotten_flesh", false)) {
                    infectedFlesh = plugin.getConfig().getBoolean("infection.infected_rotten_flesh");
                }

                if (infectionEnabled) {
                    if (infectedFlesh) {
                        if (!player.hasPermission("undeadpandemic.immune") ||
                                !plugin.getConfig().getBoolean("require_perms")) {
                            infectPlayer(player);
                        }
                    }
                }
                } else {
                return;
            }
        }
    }

    public void infectPlayer(Player player) {
        logger.info("Infect Player");
        String infectedMsg = lang.getMessage(ConfigMessage.INFECTED);

        if (infectedMsg == null) {
            infectedMsg = "&5&lYOU'VE BEEN INFECTED!!!";
        }

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', infectedMsg));

        // The duration is in ticks at 20 per second: the default is 120 s, or 2400 ticks, and an
        // infection.duration of 30 gives 600 ticks.
        int useDuration = 20 * 120;
        int amplifier = 10;
        String effects = "all";
        List<String> appliedEffects = new ArrayList<String>();

        if (plugin.getConfig().contains("infection.duration", false)) {
            useDuration = plugin.getConfig().getInt("infection.duration") * 20;
        }

        if (plugin.getConfig().contains("infection.amplifier", false)) {
            amplifier = plugin.getConfig().getInt("infection.amplifier");
        }

        if (plugin.getConfig().contains("infection.amplify_effect", false)) {
            effects = plugin.getConfig().getString("infection.amplify_effect");
        }

        // A configured list replaces the default symptoms entirely rather than adding to them.
        if (plugin.getConfig().contains("infection.infection_symptoms", false)) {
            appliedEffects = plugin.getConfig().getStringList("infection.infection_symptoms");
        } else {
            // The default names are looked up with PotionEffectType.getByName.
            appliedEffects.add("POISON");
            appliedEffects.add("HARM");
            appliedEffects.add("SLOW");
            appliedEffects.add("SLOW_DIGGING");
            appliedEffects.add("HUNGER");
            appliedEffects.add("CONFUSION");
            appliedEffects.add("WEAKNESS");
        }


        // In "all" mode every listed effect gets the configured amplifier, and each name is
        // upper-cased before lookup.
        if (effects.equalsIgnoreCase("all")) {
            for (String potion: appliedEffects) {
                PotionEffectType thisPotion =
                        PotionEffectType.getByName(potion.toUpperCase());
                assert thisPotion != null;
                player.addPotionEffect(new PotionEffect(thisPotion, useDuration, amplifier));
                continue;
            }

        } else if (effects.equalsIgnoreCase("damage_only")) {
            for (String potion: appliedEffects) {
                PotionEffectType thisPotion = PotionEffectType.getByName(potion);

                if (potion.equalsIgnoreCase("INCREASE_DAMAGE")) {
                    player.addPotionEffect(new PotionEffect(thisPotion, useDuration, amplifier));
                    continue;
                } else {
                    player.addPotionEffect(new PotionEffect(thisPotion, useDuration, 10));
                    continue;
                }
            }

        }
    }
}
