// Stand-in of the emulator's API: settings (emulator_settings) and texts (emulator_texts), read at load.
package com.eu.habbo.core;

import com.eu.habbo.Emulator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationManager {
    private final String table;
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public ConfigurationManager(String table) throws SQLException {
        this.table = table;
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection();
             Statement statement = connection.createStatement();
             ResultSet set = statement.executeQuery("SELECT `key`, `value` FROM `" + table + "`")) {
            while (set.next()) {
                this.values.put(set.getString("key"), set.getString("value"));
            }
        }
    }

    /** Adds the key with its default where it is missing; a stored value is kept. */
    public void register(String key, String value) {
        if (this.values.putIfAbsent(key, value) == null) {
            Emulator.getDatabase().update("INSERT IGNORE INTO `" + this.table + "` (`key`, `value`) VALUES (?, ?)", key, value);
        }
    }

    public String getValue(String key) {
        return this.values.get(key);
    }

    public int getInt(String key) {
        // A missing or non-numeric value throws here, whereas the emulator's getInt logs the
        // failure and returns 0.
        return Integer.parseInt(this.getValue(key));
    }

    public boolean getBoolean(String key) {
        return "1".equals(this.getValue(key));
    }
}
