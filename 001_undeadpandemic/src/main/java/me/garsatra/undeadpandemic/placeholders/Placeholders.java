/*
 * Answers PlaceholderAPI requests under the undeadpandemic identifier, so a token like
 * %undeadpandemic_thirst% reaches onPlaceholderRequest with its lower-cased suffix as the key.
 * Kill and headshot counts come from HealthDataManager and thirst from ThirstManager. Temperature
 * and wetness come from the plugin's temperature manager, and injuries and illnesses from the
 * player's PlayerHealth. A missing manager or health record either yields a fallback ("0", "",
 * "Healthy" or 37.0) or drops an icon. Icon and temperature strings carry § color codes for the
 * client to render.
 */
package me.garsatra.undeadpandemic.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.Illness;
import me.garsatra.undeadpandemic.health.Injury;
import me.garsatra.undeadpandemic.health.PlayerHealth;
import me.garsatra.undeadpandemic.thirst.ThirstManager;
import me.garsatra.undeadpandemic.utils.HealthDataManager;

import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {

    private final UndeadPandemic plugin;
    private final HealthDataManager healthDataManager;
    private final ThirstManager thirstManager;

    public Placeholders(UndeadPandemic plugin) {
        this.plugin = plugin;
        // Both managers are captured once here, so one that is not yet created stays null for this
        // expansion's lifetime, which is why the counter and thirst cases check for null.
        this.healthDataManager = plugin.getHealthDataManager();
        this.thirstManager = plugin.getThirstManager();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getIdentifier() {
        return "undeadpandemic";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // A null player has no data, so every key answers with an empty string instead of its own
        // fallback.
        if (player == null) {
            return "";
        }

        // Looked up once for all keys, although only status_icons and status use it; each of those
        // handles a null record separately.
        PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);

        switch (params.toLowerCase()) {
            case "zombies_killed":
                return healthDataManager != null ? String.valueOf(healthDataManager.getZombieKills(player)) : "0";
            case "zombie_headshots":
                return healthDataManager != null ? String.valueOf(healthDataManager.getZombieHeadshots(player)) : "0";
            case "thirst":
                return thirstManager != null ? String.valueOf(thirstManager.getThirst(player)) : "0";
            case "status_icons":
                if (health == null) return "";

                // Icons are appended in a fixed order (bleeding, broken leg, wet, cold, virus),
                // each followed by a space that the final trim removes from the end, so bleeding
                // plus cold gives "§c❣ §b❄".
                StringBuilder icons = new StringBuilder();

                if (health.hasInjury(Injury.BLEEDING)) {
                    icons.append("§c❣ ");
                }
                if (health.hasInjury(Injury.BROKEN_LEG)) {
                    icons.append("§6☣️ ");
                }
                // The wet icon needs a temperature manager, and then any wetness above zero shows
                // it.
                if (plugin.getTemperatureManager() != null && plugin.getTemperatureManager().getWetness(player) > 0) {
                    icons.append("§9§l💧 ");
                }
                if (health.hasCondition(Illness.COLD)) {
                    icons.append("§b❄ ");
                }
                if (health.hasCondition(Illness.ZOMBIE_VIRUS)) {
                    // Fever above 50.0 makes the virus icon bold dark red; at exactly 50.0 it is
                    // the same gold glyph used for a broken leg.
                    if (health.getFever() > 50.0) {
                        icons.append("§4§l☣️ ");
                    } else {
                        icons.append("§6☣️ ");
                    }
                }

                return icons.toString().trim();

            case "status":
                if (health == null) return "Healthy";

                StringBuilder txt = new StringBuilder();

                // Injuries come before illnesses, each in enum declaration order and
                // comma-separated, so a bleeding player with a cold reads "Bleeding, Cold".
                for (Injury injury : Injury.values()) {
                    if (health.hasInjury(injury)) {
                        if (txt.length() > 0) txt.append(", ");
                        txt.append(formatEnumName(injury.name()));
                    }
                }

                for (Illness illness : Illness.values()) {
                    if (health.hasCondition(illness)) {
                        if (txt.length() > 0) txt.append(", ");
                        txt.append(formatEnumName(illness.name()));
                    }
                }

                if (txt.length() == 0) {
                    return "Healthy";
                }
                return txt.toString();

            case "temp":
                double temp = plugin.getTemperatureManager() != null ? plugin.getTemperatureManager().getTemperature(player) : 37.0;
                return getColoredTemp(temp);

            // Returning null rather than "" tells PlaceholderAPI the key is unknown, so the token
            // is left in the text.
            default:
                return null;
        }
    }

    /**
     * Title-cases an enum constant: "ZOMBIE_VIRUS" becomes "zombie_virus", splits into "zombie"
     * and "virus", and each gets a capital first letter, giving "Zombie Virus".
     */
    private String formatEnumName(String name) {
        String[] parts = name.toLowerCase().split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(Character.toUpperCase(part.charAt(0)))
                    .append(part.substring(1))
                    .append(" ");
        }
        return builder.toString().trim(); // Trim убирает лишний пробел в конце
    }

    private String getColoredTemp(double temp) {
        String color;
        // The bands are tested top down, so the two cold checks must stay in this order: 34.5 and
        // below is dark blue, up to 36.2 is aqua, 38.2 and up is red, and values between, such as
        // 37.0, are green.
        if (temp >= 38.2) {
            color = "§c";
        } else if (temp <= 34.5) {
            color = "§1";
        } else if (temp <= 36.2) {
            color = "§b";
        } else {
            color = "§a";
        }
        return color + temp + "°C";
    }
}
