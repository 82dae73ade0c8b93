/*
 * Checks that a player's kills, thirst and cold level survive quitting and restarts under the
 * flatfile, SQLite and MySQL backends, and that the MySQL session uses TLS. It also checks that a
 * legacy playerdata.yml moves into the database on startup, and that an unreachable database
 * neither stops startup nor consumes that file. RoundTrip holds the shared scenario; each backend
 * subclass only supplies its storage settings.
 */
package me.garsatra.undeadpandemic.storage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import me.garsatra.undeadpandemic.PluginTest;
import me.garsatra.undeadpandemic.UndeadPandemic;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class PlayerRecordTest {

    /** kills, thirst and cold level of an online player, as the plug-in holds them. */
    static List<Object> record(UndeadPandemic plugin, Player p) {
        // The elements are boxed, so comparing them with List.of literals needs matching types,
        // such as 5 for an int and 12.5 for a double.
        return List.of(plugin.getHealthDataManager().getZombieKills(p),
                plugin.getHealthDataManager().getHealthData(p).getThirst(),
                plugin.getTemperatureManager().getColdLevel(p.getUniqueId()));
    }

    /**
     * Subclasses supply only backend(); the drain of 7 added in config() makes a single drain land
     * on a recognisable 93.
     */
    abstract static class RoundTrip extends PluginTest {
        abstract Map<String, Object> backend();

        @Override
        protected Map<String, Object> config() {
            // Copied because the Map.of that backend() returns cannot take the extra put.
            Map<String, Object> c = new LinkedHashMap<>(backend());
            c.put("thirst.dehydration_amount", 7);
            return c;
        }

        void killZombie(Player p) {
            Zombie z = p.getWorld().spawn(p.getLocation(), Zombie.class);
            // The damage comes from p, so the kill is credited to p; the death event is then fired
            // by hand.
            z.damage(100, p);
            fire(new EntityDeathEvent(z, new ArrayList<>()));
        }

        @Test
        void recordComesBackAfterQuitAndAfterDisable() throws Exception {
            Player p = join("Alice");
            killZombie(p);
            p.setInWater(true);
            // 100 ticks run one drain of 7, taking thirst from 100 to 93, and standing in water
            // has raised the cold level above zero.
            server.tick(100);
            List<Object> before = record(plugin, p);
            assertEquals(List.of(1, 93), before.subList(0, 2));
            assertTrue((double) before.get(2) > 0, before.toString());

            // Alice quits before this restart, so the record checked next was saved on quit.
            server.quitPlayer(p);
            restart();
            p = join("Alice");
            assertEquals(before, record(plugin, p));

            // still online when the plug-in stops: onDisable saves it
            killZombie(p);
            restart();
            assertEquals(2, plugin.getHealthDataManager().getZombieKills(join("Alice")));
        }
    }

    @Nested
    class Flatfile extends RoundTrip {
        Map<String, Object> backend() {
            return Map.of("storage.type", "FLATFILE");
        }
    }

    @Nested
    class Sqlite extends RoundTrip {
        Map<String, Object> backend() {
            return Map.of("storage.type", "SQLITE", "storage.sqlite.file_name", "players.db");
        }
    }

    /** Needs the MariaDB server that .ci/mariadb starts (127.0.0.1:3306 with TLS, undead/undead, undead_test). */
    @Nested
    class Mysql extends RoundTrip {
        /**
         * nanoTime gives each test instance its own table, so rows left by earlier runs on the
         * shared database are never read back.
         */
        final String table = "up_" + System.nanoTime();

        Map<String, Object> backend() {
            return Map.of("storage.type", "MYSQL", "storage.mysql.host", "127.0.0.1", "storage.mysql.port", 3306,
                    "storage.mysql.database", "undead_test", "storage.mysql.username", "undead",
                    "storage.mysql.password", "undead", "storage.mysql.table_name", table);
        }

        @Test
        void thePluginsConnectionIsEncrypted() throws Exception {
            // Field.get throws IllegalArgumentException if getStorage() returns anything other
            // than a MysqlStorage.
            Field connection = MysqlStorage.class.getDeclaredField("connection");
            connection.setAccessible(true);
            try (ResultSet rs = ((Connection) connection.get(plugin.getStorageManager().getStorage())).createStatement()
                    .executeQuery("SHOW SESSION STATUS LIKE 'Ssl_cipher'")) {
                // Column 2 holds the status value; a non-empty Ssl_cipher means the session
                // negotiated TLS.
                assertTrue(rs.next() && !rs.getString(2).isEmpty());
            }
        }
    }

    @Nested
    class LegacyFile extends PluginTest {
        @Override
        protected Map<String, Object> config() {
            return Map.of("storage.type", "SQLITE");
        }

        @Override
        protected void beforeEnable() throws Exception {
            // Built the way Bukkit derives offline-mode UUIDs, from "OfflinePlayer:" plus the
            // name, so the record belongs to the player that join("Bob") creates.
            UUID bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
            YamlConfiguration old = new YamlConfiguration();
            old.set("player." + bob + ".kills", 5);
            old.set("player." + bob + ".thirst", 40);
            old.set("player." + bob + ".exposure", 12.5);
            old.save(new File(server.getPluginsFolder(), "UndeadPandemic/playerdata.yml"));
        }

        @Test
        void playersMoveIntoTheDatabaseAndTheFileIsRenamed() {
            File folder = plugin.getDataFolder();
            assertFalse(new File(folder, "playerdata.yml").exists());
            assertTrue(new File(folder, "playerdata.yml.old").exists());
            // The legacy exposure value of 12.5 comes back as the cold level.
            assertEquals(List.of(5, 40, 12.5), record(plugin, join("Bob")));
        }
    }

    @Nested
    class UnreachableDatabase extends PluginTest {
        final List<String> log = new ArrayList<>();

        @Override
        protected Map<String, Object> config() {
            // Port 1 on loopback is where this test expects the connection to fail.
            return Map.of("storage.type", "MYSQL", "storage.mysql.host", "127.0.0.1", "storage.mysql.port", 1);
        }

        @Override
        protected void beforeEnable() throws Exception {
            YamlConfiguration old = new YamlConfiguration();
            old.set("player." + UUID.randomUUID() + ".kills", 5);
            old.save(new File(server.getPluginsFolder(), "UndeadPandemic/playerdata.yml"));
            // Added before enable so that errors logged during startup are caught.
            server.getLogger().addHandler(new Handler() {
                @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
                @Override public void flush() {}
                @Override public void close() {}
            });
        }

        @Test
        void pluginStillEnablesAndLogsIt() {
            assertTrue(plugin.isEnabled());
            assertTrue(log.stream().anyMatch(m -> m.contains("MySQL Connection Error")), log.toString());
            // A player who joins after the failure still starts at the default thirst of 100.
            assertEquals(100, plugin.getHealthDataManager().getHealthData(join("Carol")).getThirst());
            assertTrue(new File(plugin.getDataFolder(), "playerdata.yml").exists(), "legacy file kept, nothing migrated");
        }
    }
}
