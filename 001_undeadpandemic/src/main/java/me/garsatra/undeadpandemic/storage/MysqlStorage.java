/*
 * Stores player stats in a MySQL table named by StorageSettings, over one JDBC connection opened
 * by connect. init connects and creates the table; save and load reconnect on demand when
 * isConnected fails its check. Kills, headshots and thirst go through an upsert, and exposure goes
 * through a separate UPDATE; load reads both back. saveAsync chains each background save into
 * pendingSaves, which close waits on before closing the connection.
 */
package me.garsatra.undeadpandemic.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class MysqlStorage implements StorageBackend {
    private final UndeadPandemic plugin;
    private final StorageSettings settings;
    private Connection connection;
    private final Logger logger;
    /**
     * Starts completed so close can join it even if no async save ever ran. Each saveAsync
     * replaces it with a future that also covers every earlier save.
     */
    private CompletableFuture<Void> pendingSaves = CompletableFuture.completedFuture(null);

    public MysqlStorage(UndeadPandemic plugin, StorageSettings settings) {
        this.plugin = plugin;
        this.settings = settings;
        this.logger = plugin.getLogger();
    }

    @Override
    public void init() {
        this.connect();
        this.createTable();
    }

    @Override
    public boolean connect() {
        try {
            String url = String.format("jdbc:mysql://%s:%d/%s",
                    settings.getMysqlHost(), settings.getMysqlPort(), settings.getMysqlDatabase());

            // On failure the exception skips this assignment, so the connection field keeps its
            // previous value and the method returns false.
            connection = DriverManager.getConnection(
                    url,
                    settings.getMysqlUsername(),
                    settings.getMysqlPassword()
            );
            logger.info("Successfully connected to MySQL database.");
            return true;
        } catch (SQLException e) {
            logger.severe("MySQL Connection Error: " + e.getMessage());
            return false;
        }
    }

    private void createTable() {
        // If connect failed, table setup is skipped; connect alone, as called from save and load,
        // never creates the table.
        if (!isConnected()) return;
        String sql = "CREATE TABLE IF NOT EXISTS " + settings.getMysqlTableName() + " (" +
                "uuid VARCHAR(36) NOT NULL PRIMARY KEY, " +
                "kills INT DEFAULT 0, " +
                "headshots INT DEFAULT 0, " +
                "thirst INT DEFAULT 100" +
                ") ENGINE=InnoDB;";

        try (Statement stmt = connection.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            logger.severe("Could not create MySQL table: " + e.getMessage());
        }
        // exposure is kept in a column of its own; an error means the table has it already.
        try (Statement stmt = connection.createStatement()) {
            stmt.execute("ALTER TABLE " + settings.getMysqlTableName() + " ADD COLUMN exposure DOUBLE NOT NULL DEFAULT 0");
        } catch (SQLException ignored) {
        }
    }

    @Override
    public void saveAsync(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        // Runs the save off the calling thread
        pendingSaves = CompletableFuture.allOf(pendingSaves, CompletableFuture.runAsync(() -> save(uuid, kills, headshots, thirst, exposure)));
    }

    @Override
    public void save(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        if (!isConnected()) {
            if (!connect()) return; // Stop if we can't even reconnect
        }
        // The upsert keys on uuid, the primary key. A new player gets a row, and an existing row
        // has its three stats overwritten; exposure is not part of this statement.
        String sql = "INSERT INTO " + settings.getMysqlTableName() +
                " (uuid, kills, headshots, thirst) VALUES (?, ?, ?, ?) " +
                "ON DUPLICATE KEY UPDATE " +
                "kills = VALUES(kills), headshots = VALUES(headshots), thirst = VALUES(thirst);";
        String exposureSql = "UPDATE " + settings.getMysqlTableName() + " SET exposure = ? WHERE uuid = ?;";

        try (PreparedStatement ps = connection.prepareStatement(sql);
             PreparedStatement exposurePs = connection.prepareStatement(exposureSql)) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, kills);
            ps.setInt(3, headshots);
            ps.setInt(4, thirst);

            // The upsert must run first so the row exists when the UPDATE sets exposure. For a new
            // player, the UPDATE alone would match no row.
            ps.executeUpdate();
            exposurePs.setDouble(1, exposure);
            exposurePs.setString(2, uuid.toString());
            exposurePs.executeUpdate();
        } catch (SQLException e) {
            logger.warning("MySQL Save Error for " + uuid + ": " + e.getMessage());
        }
    }

    @Override
    public HealthRecord load(UUID uuid) {
        // When no connection can be made, the same defaults as for an unknown player are returned.
        if (!isConnected() && !connect()) return new HealthRecord(0, 0, 100, 0.0);

        String sql = "SELECT kills, headshots, thirst FROM " + settings.getMysqlTableName() + " WHERE uuid = ?;";
        String exposureSql = "SELECT exposure FROM " + settings.getMysqlTableName() + " WHERE uuid = ?;";

        try (PreparedStatement ps = connection.prepareStatement(sql);
             PreparedStatement exposurePs = connection.prepareStatement(exposureSql)) {
            ps.setString(1, uuid.toString());
            exposurePs.setString(1, uuid.toString());

            try (ResultSet rs = ps.executeQuery(); ResultSet exposureRs = exposurePs.executeQuery()) {
                // Both queries must find the row. A uuid with no row gets the defaults 0, 0, 100
                // and 0.0 below.
                if (rs.next() && exposureRs.next()) {
                    return new HealthRecord(
                            rs.getInt("kills"),
                            rs.getInt("headshots"),
                            rs.getInt("thirst"),
                            exposureRs.getDouble("exposure")
                    );
                }
            }
        } catch (SQLException e) {
            logger.warning("MySQL Load Error for " + uuid + ": " + e.getMessage());
        }
        return new HealthRecord(0, 0, 100, 0.0);
    }

    @Override
    public boolean isConnected() {
        try {
            // isValid checks the connection with a 2-second timeout. A connection the server has
            // dropped therefore counts as disconnected and triggers a reconnect in save and load.
            return connection != null && !connection.isClosed() && connection.isValid(2);
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public void shutdown() {
        this.close();
    }

    @Override
    public void close() {
        // Saves still running (the last ones come from onDisable) finish before the connection closes.
        pendingSaves.join();
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.warning("Error closing MySQL connection: " + e.getMessage());
        }
    }
}
