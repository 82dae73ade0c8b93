/*
 * Checks the zombie kill reward: every zombie a player kills raises that player's kill count, pays
 * either money or a configured item, and plays a sound to the player. A zombie killed with no
 * damage source must count nothing. The plugin's economy is read back through plugin.getEconomy()
 * to check the money side.
 */
package me.garsatra.undeadpandemic.zombies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import me.garsatra.undeadpandemic.PluginTest;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

class ZombieKillListenerTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("zombies.reward.enabled", true);
        // A chance of 100.0 makes every counted kill pay something: either 5.0 money or one bone
        // item named "&fLoot".
        c.put("zombies.reward.reward-chance", 100.0);
        c.put("zombies.reward.money.amount", 5.0);
        c.put("zombies.reward.items.bone.material", "BONE");
        c.put("zombies.reward.items.bone.name", "&fLoot");
        return c;
    }

    @Test
    void eachKillIsCountedRewardedWithMoneyOrAnItemAndSounded() {
        Player player = join("Alex");
        World world = player.getWorld();
        int kills = 8;
        for (int i = 0; i < kills; i++) {
            Zombie zombie = (Zombie) world.spawnEntity(new Location(world, 3, 64, 3), EntityType.ZOMBIE);
            // The player is passed as the damage source, so the kill is credited to the player
            // before the death event fires; the stray zombie below is damaged with no source.
            zombie.damage(100, player);
            fire(new EntityDeathEvent(zombie, new ArrayList<>()));
        }
        // A kill by nobody counts nothing.
        Zombie stray = (Zombie) world.spawnEntity(new Location(world, 3, 64, 3), EntityType.ZOMBIE);
        stray.damage(100);
        fire(new EntityDeathEvent(stray, new ArrayList<>()));

        assertEquals(kills, plugin.getHealthDataManager().getHealthData(player).getZombieKills());
        double money = plugin.getEconomy().getBalance(player);
        // Empty inventory slots come back as null and are skipped; each BONE stack adds its
        // amount.
        long items = Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(i -> i.getType() == Material.BONE).mapToInt(i -> i.getAmount()).sum();
        // Each kill pays one of the two rewards, so the money divided by 5 plus the bones equals
        // the kills. For example, 3 money kills (15.0) and 5 bones give 3 + 5 = 8. A reward for
        // the stray zombie would make the sum 9.
        assertEquals(kills, money / 5.0 + items);
        assertTrue(player.getSounds().contains(Sound.ENTITY_EXPERIENCE_ORB_PICKUP));
    }
}
