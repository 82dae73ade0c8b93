/*
 * Stores player stats in an SQLite file whose path comes from StorageSettings, using the same
 * table name setting as the MySQL backend. connect loads the driver, opens the file and makes sure
 * the table and its exposure column exist, so init only needs to connect. save writes the three
 * integer stats and then exposure, and load reads them back with two queries. Neither reconnects,
 * so while the connection is closed save does nothing and load returns defaults.
 */
package me.garsatra.undeadpandemic.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;

public class SqliteStorage implements StorageBackend {

    private final UndeadPandemic plugin;
    private final StorageSettings settings;
    private Connection connection;
    private final Logger logger;

    public SqliteStorage(UndeadPandemic plugin, StorageSettings settings) {
        this.plugin = plugin;
        this.settings = settings;
        this.logger = plugin.getLogger();
    }

    @Override
    public void init() {
        this.connect();
    }

    @Override
    public boolean connect() {
        try {
            // Loads the SQLite JDBC driver class by name. If it is missing from the classpath, the
            // broad catch below logs the error and connect returns false.
            Class.forName("org.sqlite.JDBC");
            this.connection = DriverManager.getConnection("jdbc:sqlite:" + settings.getSqliteFilePath());

            // Ensure table exists on connect
            try (Statement stmt = connection.createStatement()) {
                // The table name comes from storage.mysql.table_name, the same setting the MySQL
                // backend uses.
                stmt.execute("CREATE TABLE IF NOT EXISTS " + settings.getMysqlTableName() +
                        " (uuid VARCHAR(36) PRIMARY KEY," +
                        "kills INT NOT NULL DEFAULT 0," +
                        "headshots INT NOT NULL DEFAULT 0," +
                        "thirst INT NOT NULL DEFAULT 100);");
                // exposure is kept in a column of its own; an error means the table has it already.
                try {
                    // This runs on every connect, so only the first run against a new table adds
                    // the column.
                    stmt.execute("ALTER TABLE " + settings.getMysqlTableName() + " ADD COLUMN exposure DOUBLE NOT NULL DEFAULT 0");
                } catch (SQLException ignored) {
                }
            }

            logger.info("Successfully connected to SQLite database.");
            return true;
        } catch (Exception e) {
            logger.severe("SQLite Connection Error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void saveAsync(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        // Runs synchronously, unlike the MySQL backend, so a caller of saveAsync waits until the
        // write ends.
        save(uuid, kills, headshots, thirst, exposure);
    }

    @Override
    public void save(UUID uuid, int kills, int headshots, int thirst, double exposure) {
        // No reconnect is tried here; while the connection is closed, the stats are not written
        // and nothing is logged.
        if (!isConnected()) return;
        // REPLACE INTO deletes any row with the same uuid and inserts a new one, so exposure drops
        // to its default 0 until the UPDATE below sets it again. The two statements must run in
        // this order.
        String sql = "REPLACE INTO " + settings.getMysqlTableName() + " (uuid, kills, headshots, thirst) VALUES (?, ?, ?, ?)";
        String exposureSql = "UPDATE " + settings.getMysqlTableName() + " SET exposure = ? WHERE uuid = ?";

        try (PreparedStatement ps = connection.prepareStatement(sql);
             PreparedStatement exposurePs = connection.prepareStatement(exposureSql)) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, kills);
            ps.setInt(3, headshots);
            ps.setInt(4, thirst);
            ps.executeUpdate();
            exposurePs.setDouble(1, exposure);
            exposurePs.setString(2, uuid.toString());
            exposurePs.executeUpdate();
        } catch (SQLException e) {
            logger.warning("SQLite Save Error for " + uuid + ": " + e.getMessage());
        }
    }

    @Override
    public HealthRecord load(UUID uuid) {
        if (!isConnected()) return new HealthRecord(0, 0, 100, 0.0);

        String sql = "SELECT kills, headshots, thirst FROM " + settings.getMysqlTableName() + " WHERE uuid = ?";
        String exposureSql = "SELECT exposure FROM " + settings.getMysqlTableName() + " WHERE uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql);
             PreparedStatement exposurePs = connection.prepareStatement(exposureSql)) {
            ps.setString(1, uuid.toString());
            // These result sets are closed when their statements close at the end of the try.
            ResultSet rs = ps.executeQuery();
            exposurePs.setString(1, uuid.toString());
            ResultSet exposureRs = exposurePs.executeQuery();

            // A uuid with no row gets the defaults 0, 0, 100 and 0.0 below.
            if (rs.next() && exposureRs.next()) {
                return new HealthRecord(
                        rs.getInt("kills"),
                        rs.getInt("headshots"),
                        rs.getInt("thirst"),
                        exposureRs.getDouble("exposure")
                );
            }
        } catch (SQLException e) {
            logger.warning("SQLite Load Error for " + uuid + ": " + e.getMessage());
        }
        return new HealthRecord(0, 0, 100, 0.0);
    }

    @Override
    public boolean isConnected() {
        try {
            // Only the closed state is checked, with no round trip to the database.
            return connection != null && !connection.isClosed();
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
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.warning("Error closing SQLite: " + e.getMessage());
        }
    }
}
