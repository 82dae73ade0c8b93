/*
 * Checks that disabling the plug-in saves a counted zombie kill to playerdata.yml, writes the
 * barbed wire file with a locations list, and leaves the server logger with no filter.
 */
package me.garsatra.undeadpandemic.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

class DisableTest extends StartupTest {

    @Test
    void savesPlayerDataAndBarbedWire() {
        Player p = join("Steve");
        Zombie z = p.getWorld().spawn(p.getLocation(), Zombie.class);
        z.setKiller(p);
        z.setHealth(0);
        // A zombie death with the player as killer adds one kill.
        fire(new EntityDeathEvent(z, new ArrayList<>()));
        File data = new File(plugin.getDataFolder(), "playerdata.yml");
        // The file is deleted first, so the assertion only passes if disabling writes it again.
        data.delete();

        server.getPluginManager().disablePlugin(plugin);

        assertEquals(1, YamlConfiguration.loadConfiguration(data).getInt("player." + p.getUniqueId() + ".kills"));
        assertTrue(YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "barbed_wire_data.yml")).isList("locations"));
        assertNull(server.getLogger().getFilter());
    }
}
