// Stand-in of the emulator's API: the database, a real DataSource on MariaDB.
package com.eu.habbo.database;

import org.mariadb.jdbc.MariaDbDataSource;

import javax.sql.DataSource;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class Database {
    private final MariaDbDataSource dataSource;

    public Database(Properties settings) throws Exception {
        this.dataSource = new MariaDbDataSource("jdbc:mariadb://" + settings.getProperty("db.hostname") + ":" + settings.getProperty("db.port") + "/"
                + settings.getProperty("db.database") + "?createDatabaseIfNotExist=true&allowMultiQueries=true");
        this.dataSource.setUser(settings.getProperty("db.username"));
        this.dataSource.setPassword(settings.getProperty("db.password"));

        // The stub executes the whole schema.sql resource as one batch on every construction,
        // which the emulator's database does not do.
        try (InputStream stream = Database.class.getResourceAsStream("/schema.sql");
             Connection connection = this.dataSource.getConnection();
             Statement statement = connection.createStatement()) {
            statement.execute(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    /** Runs one statement that changes rows, with its values as parameters. */
    public void update(String sql, Object... values) {
        try (Connection connection = this.dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
