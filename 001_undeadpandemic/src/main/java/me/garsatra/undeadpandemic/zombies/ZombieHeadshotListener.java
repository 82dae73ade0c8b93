/*
 * Changes the damage a player deals to a zombie, whether by melee or by a projectile the player
 * shot, in worlds the WorldFilter allows. Melee hits without a listed weapon first fall to 0.5. A
 * hit at or above the head line counts a headshot, plays a sound, shows an action-bar text and,
 * when brain destruction is on, deals more than the zombie's max health. Other hits are either
 * cancelled or scaled by zombies.body-damage. The handler runs at HIGHEST priority and skips
 * events that are already cancelled.
 */
package me.garsatra.undeadpandemic.zombies;

import java.util.EnumSet;
import java.util.Set;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.utils.LanguageManager;
import me.garsatra.undeadpandemic.utils.LicenseChecker;
import me.garsatra.undeadpandemic.utils.WorldFilter;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

public class ZombieHeadshotListener implements Listener {

    private final UndeadPandemic plugin;
    private final LicenseChecker licenseChecker;
    private final LanguageManager messages;
    private final WorldFilter worldRestriction;
    private final Set<Material> weaponMaterials = EnumSet.noneOf(Material.class);

    public ZombieHeadshotListener(UndeadPandemic plugin) {
        this.plugin = plugin;
        this.licenseChecker = plugin.getLicenseChecker();
        this.messages = plugin.getLanguageManager();
        this.worldRestriction = plugin.getWorldFilter();
        initWeaponMaterials();
    }

    private void initWeaponMaterials() {
        for (Material mat : Material.values()) {
            String name = mat.name();
            // Names are compared as text, so MACE joins only when the running server's enum has
            // it. Pickaxes are left out because their names end in "KAXE", not "_AXE".
            if (name.endsWith("_SWORD") || name.endsWith("_AXE") || 
                name.equals("BOW") || name.equals("CROSSBOW") || 
                name.equals("TRIDENT") || name.equals("MACE")) {
                weaponMaterials.add(mat);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;

        Player attacker = null;
        boolean isProjectile = false;
        if (event.getDamager() instanceof Player player) {
            attacker = player;
        } else if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            attacker = shooter;
            isProjectile = true;
        }

        if (attacker == null) return;
        if (!worldRestriction.isWorldAllowed(attacker.getWorld())) return;

        // The main-hand check applies only to melee; projectile hits skip it.
        Material held = attacker.getInventory().getItemInMainHand().getType();
        if (!weaponMaterials.contains(held) && !isProjectile) {
            // The 0.5 is then scaled by the body multiplier, so an unarmed body hit at 0.25 deals
            // 0.125.
            event.setDamage(0.5);
        }

        double bodyMulti = plugin.getConfig().getDouble("zombies.body-damage", 0.25);
        // Brain destruction needs premium, and its config key defaults to true.
        boolean brainDestruction = licenseChecker.isPremium() && plugin.getConfig().getBoolean("zombies.kills.destroy-the-brain", true);

        if (isHeadshot(zombie, event.getDamager())) {
            countHeadshot(attacker);
            if (brainDestruction) {
                // The damage is the attribute's current value, modifiers included, plus 10. A
                // 20-health zombie takes 30.
                event.setDamage(zombie.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() + 10);
            }
            zombie.getWorld().playSound(zombie.getLocation(), Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1f, 2f);
            messages.sendActionBar(attacker, ChatColor.RED + "Critical Hit: Headshot!");
        } else {
            // With premium and allow-body-damage off, body hits deal nothing and the player is
            // told so.
            if (licenseChecker.isPremium() && !plugin.getConfig().getBoolean("zombies.kills.allow-body-damage", true)) {
                event.setCancelled(true);
                messages.sendActionBar(attacker, ChatColor.GRAY + "Body shots are ineffective...");
            } else {
                // For example, 6 damage at the default 0.25 becomes 1.5.
                event.setDamage(event.getDamage() * bodyMulti);
            }
        }
    }

    /**
     * Returns how far below the head line a hit may land and still count, so a larger value is
     * easier. The setting is read on every call, so config edits apply at once; unknown values act
     * as "normal", which gives 0.4.
     */
    private double getHeadshotDifficultyFactor() {
        String difficulty = plugin.getConfig().getString("zombies.kills.headshot-difficulty", "normal").toLowerCase();
        return switch (difficulty) {
            case "easy" -> 0.6;
            case "hard" -> 0.2;
            default -> 0.4;
        };
    }

    private boolean isHeadshot(Zombie zombie, Entity damager) {
        // For a zombie 1.95 tall, the head line sits 1.4625 above its feet. With the normal
        // factor, a hit counts from 1.0625 up.
        double headLineY = zombie.getLocation().getY() + (zombie.getHeight() * 0.75);
        double difficulty = getHeadshotDifficultyFactor();

        if (damager instanceof Projectile projectile) {
            // Uses the projectile's height at the moment of the damage event.
            return projectile.getLocation().getY() >= (headLineY - difficulty);
        }

        if (damager instanceof Player player) {
            Location eye = player.getEyeLocation();
            Vector dir = eye.getDirection().normalize();
            
            // The ray from the eye is stepped 0.1 at a time out to 5 blocks. The first point
            // within 0.45 of the zombie's centre on both X and Z decides the result, and a ray
            // that never gets that close counts as a body hit.
            for (double d = 0; d <= 5.0; d += 0.1) {
                Location point = eye.clone().add(dir.clone().multiply(d));
                double dx = Math.abs(point.getX() - zombie.getLocation().getX());
                double dz = Math.abs(point.getZ() - zombie.getLocation().getZ());
                
                // If we are within the "hitbox" width of the zombie
                if (dx < 0.45 && dz < 0.45) {
                    return point.getY() >= (headLineY - difficulty);
                }
            }
        }

        return false;
    }

    private void countHeadshot(Player player) {
        plugin.incrementZombieHeadshots(player);
    }
}
