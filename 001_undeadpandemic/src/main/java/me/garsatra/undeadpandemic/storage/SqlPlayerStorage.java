/*
 * Stores player health records in a MySQL table through one shared JDBC connection. initialize
 * must run first: it connects, creates the table with every column, then adds any column an older
 * table is missing. Every read and write goes through ensureConnection, which checks the
 * connection and reconnects when needed. write inserts or updates one row per UUID, save runs that
 * same write on a background thread, and load copies a row back onto a PlayerHealthData.
 */
package me.garsatra.undeadpandemic.storage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import me.garsatra.undeadpandemic.UndeadPandemic;
import me.garsatra.undeadpandemic.health.PlayerHealthData;

public class SqlPlayerStorage implements Storage {
    private final UndeadPandemic plugin;
    private final StorageConfig settings;
    private final Logger logger;
    /**
     * The single connection used by every method; connect replaces it whenever ensureConnection
     * finds it closed or invalid.
     */
    private Connection connection;

    public SqlPlayerStorage(UndeadPandemic plugin, StorageConfig settings) {
        this.plugin = plugin;
        this.settings = settings;
        this.logger = plugin.getLogger();
    }

    @Override
    public void initialize() {
        // The result of connect is not checked here; createTable and migrateSchema each try again
        // through ensureConnection and return without doing anything if that fails.
        connect();
        createTable();
        migrateSchema();
    }

    @Override
    public boolean connect() {
        try {
            String url = String.format(
                    "jdbc:mysql://%s:%d/%s",
                    settings.getMysqlHost(),
                    settings.getMysqlPort(),
                    settings.getMysqlDatabase()
            );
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

    /** Reconnect if the connection is closed or no longer valid. */
    private boolean ensureConnection() {
        // If the connection is valid, connect is skipped; otherwise one reconnect is attempted and
        // its result is returned.
        return isConnected() || connect();
    }

    /** Create the player table with ALL columns if missing (fresh install). */
    private void createTable() {
        if (!ensureConnection()) return;

        // The table name comes from settings and is joined into the SQL text, while player values
        // elsewhere go through placeholders; IF NOT EXISTS leaves an existing table untouched even
        // when it lacks newer columns, which is why migrateSchema runs next.
        String query = "CREATE TABLE IF NOT EXISTS " + settings.getTableName() + " ("
                + "uuid VARCHAR(36) NOT NULL PRIMARY KEY, "
                + "kills INT DEFAULT 0, "
                + "headshots INT DEFAULT 0, "
                + "thirst INT DEFAULT 100, "
                + "infection_level DOUBLE DEFAULT 0, "
                + "exposure DOUBLE DEFAULT 0, "
                + "injuries VARCHAR(255) DEFAULT '', "
                + "illnesses VARCHAR(255) DEFAULT ''"
                + ") ENGINE=InnoDB;";

        try (Statement stmt = connection.createStatement()) {
            stmt.execute(query);
        } catch (SQLException e) {
            logger.severe("Could not create MySQL table: " + e.getMessage());
        }
    }

    /**
     * Schema upgrade for tables that lack the newer columns.
     * Adds any missing column; failures are only logged as warnings.
     * Fresh installs already have them via createTable().
     */
    private void migrateSchema() {
        if (!ensureConnection()) return;

        // Each column is checked and added separately, so a failure on one does not stop the
        // others.
        addColumnIfMissing("infection_level", "DOUBLE DEFAULT 0");
        addColumnIfMissing("exposure", "DOUBLE DEFAULT 0");
        addColumnIfMissing("injuries", "VARCHAR(255) DEFAULT ''");
        addColumnIfMissing("illnesses", "VARCHAR(255) DEFAULT ''");
    }

    private void addColumnIfMissing(String column, String definition) {
        String table = settings.getTableName();
        try {
            DatabaseMetaData meta = connection.getMetaData();
            boolean exists;
            // getColumns matches the table and column names as patterns within the current
            // catalog, and any returned row counts as the column existing.
            try (ResultSet rs = meta.getColumns(connection.getCatalog(), null, table, column)) {
                exists = rs.next();
            }
            if (!exists) {
                try (Statement stmt = connection.createStatement()) {
                    stmt.execute("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition + ";");
                    logger.info("MySQL schema migration: added column '" + column + "'.");
                }
            }
        } catch (SQLException e) {
            logger.warning("Could not add column '" + column + "' to " + table + ": " + e.getMessage());
        }
    }

    @Override
    public void save(PlayerHealthData data) {
        // Runs on a common pool thread and shares the single connection with other callers;
        // failures are logged inside write, and what write then throws only ends this task.
        CompletableFuture.runAsync(() -> write(data));
    }

    @Override
    public void write(PlayerHealthData data) {
        // Null data or data without a UUID is ignored without an error.
        if (data == null || data.getUuid() == null) return;
        // A failed write throws, so a caller such as the migrator does not count it as stored.
        if (!ensureConnection()) throw new IllegalStateException("MySQL is not connected; " + data.getUuid() + " not saved");

        // uuid is the primary key, so ON DUPLICATE KEY UPDATE turns a second write for the same
        // player into an update of all seven value columns.
        String query = "INSERT INTO " + settings.getTableName()
                + " (uuid, kills, headshots, thirst, infection_level, exposure, injuries, illnesses) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE "
                + "kills = VALUES(kills), "
                + "headshots = VALUES(headshots), "
                + "thirst = VALUES(thirst), "
                + "infection_level = VALUES(infection_level), "
                + "exposure = VALUES(exposure), "
                + "injuries = VALUES(injuries), "
                + "illnesses = VALUES(illnesses);";

        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, data.getUuid().toString());
            stmt.setInt(2, data.getKills());
            stmt.setInt(3, data.getHeadshots());
            stmt.setInt(4, data.getThirst());
            stmt.setDouble(5, data.getInfectionLevel());
            stmt.setDouble(6, data.getExposure());
            stmt.setString(7, data.getInjuries());
            stmt.setString(8, data.getIllnesses());
            stmt.executeUpdate();
        } catch (SQLException e) {
            logger.warning("MySQL Save Error for " + data.getUuid() + ": " + e.getMessage());
            // Rethrown after logging so that the caller sees the failure.
            throw new IllegalStateException("MySQL Save Error for " + data.getUuid(), e);
        }
    }

    @Override
    public PlayerHealthData load(UUID uuid) {
        PlayerHealthData data = new PlayerHealthData(uuid);
        // When no row exists the caller gets a fresh object with constructor defaults; without a
        // connection, or when the query fails, it gets null, so no defaults stand in for the row.
        if (!ensureConnection()) return null;

        String query = "SELECT kills, headshots, thirst, infection_level, exposure, injuries, illnesses "
                + "FROM " + settings.getTableName() + " WHERE uuid = ?;";
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, uuid.toString());
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    data.setKills(rs.getInt("kills"));
                    data.setHeadshots(rs.getInt("headshots"));
                    data.setThirst(rs.getInt("thirst"));
                    data.setInfectionLevel(rs.getDouble("infection_level"));
                    data.setExposure(rs.getDouble("exposure"));
                    data.setInjuries(rs.getString("injuries"));
                    data.setIllnesses(rs.getString("illnesses"));
                }
            }
        } catch (SQLException e) {
            logger.warning("MySQL Load Error for " + uuid + ": " + e.getMessage());
            return null;
        }
        return data;
    }

    @Override
    public boolean isConnected() {
        try {
            // isValid waits up to 2 seconds for the server to answer.
            return connection != null && !connection.isClosed() && connection.isValid(2);
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public void disconnect() {
        // disconnect and close do the same work.
        close();
    }

    @Override
    public void close() {
        try {
            // This check turns closing twice, or closing before any connect, into a no-op.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.warning("Error closing MySQL connection: " + e.getMessage());
        }
    }
}
