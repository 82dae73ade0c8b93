/*
 * Tracks a cold level and a wetness level per player in two UUID-keyed maps, updated on each
 * scheduled run and read through the public helpers. Each run first updates wetness, then derives
 * a temperature delta from biome, water, wetness, the zombie virus and nearby heat, and moves the
 * cold level by it. At full cold, a player without a cold has a 5% chance per run to catch one,
 * and a player who already has it takes hypothermia. As a listener it also lowers the cold level
 * when a warm stew or soup is eaten.
 */
package me.garsatra.undeadpandemic.health;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class TemperatureManager extends BukkitRunnable implements Listener {

    private final UndeadPandemic plugin;
    /**
     * The run loop keeps these between 0 and 100, but setColdLevel stores any value as given.
     */
    private final Map<UUID, Double> coldLevels = new HashMap<>();
    /**
     * Values run from 0 to 60, kept apart from the wetness field in PlayerHealth, which this class
     * never touches.
     */
    private final Map<UUID, Integer> wetnessLevels = new HashMap<>();

    public TemperatureManager(UndeadPandemic plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);
            if (health == null) continue;

            // Wetness is updated first so that getTemperatureDelta sees this run's value.
            updateWetness(player);

            double tempDelta = getTemperatureDelta(player);
            double cold = coldLevels.getOrDefault(uuid, 0.0);

            // A negative delta is scaled by 1.5 and floored at 0. For example, a campfire alone
            // gives -6, so cold drops by 9 per run.
            if (tempDelta < 0) {
                // Warming up
                cold = Math.max(0, cold + (tempDelta * 1.5));

                // RECOVERY: If player has a cold and is now at 0 (warm), clear the illness
                if (health.hasCondition(Illness.COLD) && cold <= 0) {
                    health.removeCondition(Illness.COLD);
                    player.sendMessage("§aYou have recovered from your cold!");
                }
            } else {
                // Getting colder
                cold = Math.min(100, cold + tempDelta);
            }

            // The level is stored every run, so a player seen once keeps an entry until
            // unloadPlayer is called.
            coldLevels.put(uuid, cold);

            // The min cap is what lets cold land exactly on 100. For example, being wet on land in
            // a frozen biome gives +3.5 per run, reaching 98 after 28 runs and 100 on the 29th.
            if (cold >= 100) {
                if (!health.hasCondition(Illness.COLD)) {
                    // Hypothermia starts only on a later run, once the cold has been caught and
                    // the level is still at 100.
                    if (Math.random() < 0.05) maybeCatchCold(player);
                } else {
                    applyHypothermia(player);
                }
            }
        }
    }

    private void updateWetness(Player player) {
        UUID uuid = player.getUniqueId();
        int wetness = wetnessLevels.getOrDefault(uuid, 0);

        // Being soaked sets wetness straight to 60 instead of adding to it, so standing in rain
        // holds it there. It then dries by 5 per run, or by 20 near heat, so 60 reaches 0 in 12
        // runs, or in 3 runs near heat.
        if (player.isInWater() || (player.getWorld().hasStorm() && isUnderOpenSky(player))) {
            wetnessLevels.put(uuid, 60);
        } else if (wetness > 0) {
            boolean dryingSource = isNearHeatSource(player);
            int dryingRate = dryingSource ? 20 : 5;
            int newWetness = Math.max(0, wetness - dryingRate);
            wetnessLevels.put(uuid, newWetness);

            // This 20% message roll happens only while some wetness remains after the drying step.
            if (newWetness > 0 && Math.random() < 0.2) {
                player.sendMessage("§7You are still wet and shivering...");
            }
        }
    }

    /**
     * Sums the active factors. A sum of exactly zero becomes -1, so neutral conditions slowly warm
     * the player; this also holds when factors cancel, such as being wet on land (+2) with the
     * zombie virus (-2).
     */
    private double getTemperatureDelta(Player player) {
        double delta = 0;
        UUID uuid = player.getUniqueId();
        PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);

        if (isInFrozenBiome(player)) delta += 1.5;
        if (player.isInWater()) delta += 4.0;
        // The not-in-water check keeps water from being counted twice, since being in water
        // already adds 4.
        if (!player.isInWater() && wetnessLevels.getOrDefault(uuid, 0) > 0) {
            delta += 2.0;
        }

        // The zombie virus fever reduces how fast the player gets cold
        if (health != null && health.hasCondition(Illness.ZOMBIE_VIRUS)) {
            delta -= 2.0;
        }

        if (isNearHeatSource(player)) delta -= 6.0;

        return delta == 0 ? -1.0 : delta;
    }

    private void applyHypothermia(Player player) {
        // Freeze ticks rise by 80 per run but stop at 140, and each run also deals 2 damage.
        player.setFreezeTicks(Math.min(player.getFreezeTicks() + 80, 140));
        player.damage(2.0);
        player.sendMessage("§9§lHypothermia! Find heat immediately!");
        if (Math.random() < 0.1) {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 0.5f);
        }
    }

    private void maybeCatchCold(Player player) {
        PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);
        if (health != null && !health.hasCondition(Illness.COLD)) {
            health.addCondition(Illness.COLD);
            player.sendMessage("§bYou've caught a cold from being wet and freezing.");
            player.playSound(player.getLocation(), Sound.ENTITY_PANDA_SNEEZE, 1.0f, 1.0f);
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        if (isWarmFood(event.getItem().getType())) {
            UUID uuid = player.getUniqueId();
            // Lowers cold by 30 with a floor of 0, so 100 becomes 70 and 20 becomes 0. It also
            // creates an entry for a player who has none yet.
            coldLevels.put(uuid, Math.max(0, coldLevels.getOrDefault(uuid, 0.0) - 30));
            player.setFreezeTicks(0);
            player.sendMessage("§6The warm meal soothes your chill.");
            player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_DRINK, 1.0f, 1.2f);
        }
    }

    private boolean isUnderOpenSky(Player player) {
        Location loc = player.getLocation();
        // The player counts as under open sky when the highest block in their column is at or
        // below their own block Y.
        return loc.getWorld().getHighestBlockYAt(loc) <= loc.getBlockY();
    }

    private boolean isInFrozenBiome(Player player) {
        String biomeName = player.getLocation().getBlock().getBiome().name();
        // Matches substrings of the biome's enum name, so any biome whose name holds one of these
        // words counts as frozen.
        return biomeName.contains("SNOWY") || biomeName.contains("FROZEN") || biomeName.contains("ICE");
    }

    private boolean isNearHeatSource(Player player) {
        // Scans a 7 by 7 by 7 cube of 343 blocks around the player. Both updateWetness and
        // getTemperatureDelta can call it, so it may run twice per player per run.
        for (Block block : getNearbyBlocks(player, 3)) {
            Material type = block.getType();
            if (type == Material.CAMPFIRE || type == Material.SOUL_CAMPFIRE || type == Material.LAVA || type == Material.FIRE) return true;
        }
        return false;
    }

    private boolean isWarmFood(Material material) {
        return material == Material.MUSHROOM_STEW || material == Material.RABBIT_STEW ||
                material == Material.BEETROOT_SOUP || material == Material.SUSPICIOUS_STEW;
    }

    private List<Block> getNearbyBlocks(Player player, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    blocks.add(player.getLocation().add(x, y, z).getBlock());
                }
            }
        }
        return blocks;
    }

    // --- Public Helpers ---

    public int getWetness(Player player) {
        return wetnessLevels.getOrDefault(player.getUniqueId(), 0);
    }

    /**
     * The temperature drops by 0.07 per cold point from 37.0, so full cold gives 30.0, or 31.5
     * with the zombie virus. The result is rounded to one decimal.
     */
    public double getTemperature(Player player) {
        // Base 37.0
        double temp = 37.0 - (coldLevels.getOrDefault(player.getUniqueId(), 0.0) * 0.07);

        PlayerHealth health = plugin.getHealthManager().getPlayerHealth(player);
        if (health != null && health.hasCondition(Illness.ZOMBIE_VIRUS)) temp += 1.5;

        return Math.round(temp * 10.0) / 10.0;
    }

    /**
     * Without this call, a player's entries stay in both maps after they are seen once.
     */
    public void unloadPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        coldLevels.remove(uuid);
        wetnessLevels.remove(uuid);
    }

    public void setColdLevel(UUID uuid, double level) {
        // There is no clamp here. For example, 150 stays above 100 while the player warms, because
        // the warming path only floors the level at 0.
        coldLevels.put(uuid, level);
    }

    public double getColdLevel(UUID uuid) {
        return coldLevels.getOrDefault(uuid, 0.0);
    }
}
