// Stand-in of the emulator's API: which rank holds which permission, read from the permissions table.
package com.eu.habbo.habbohotel.permissions;

import com.eu.habbo.Emulator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionsManager {
    private final Map<Integer, Set<String>> permissions = new ConcurrentHashMap<>();

    public void reload() {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection();
             Statement statement = connection.createStatement();
             ResultSet set = statement.executeQuery("SELECT * FROM `permissions`")) {
            this.permissions.clear();
            while (set.next()) {
                Set<String> granted = new HashSet<>();
                // The columns after id and rank_name are permissions; '1' grants one.
                for (int column = 3; column <= set.getMetaData().getColumnCount(); column++) {
                    // Only '1' grants a permission in this stub; the emulator also reads '2' as a
                    // grant limited to rooms the user owns.
                    if ("1".equals(set.getString(column))) {
                        granted.add(set.getMetaData().getColumnName(column));
                    }
                }
                this.permissions.put(set.getInt("id"), granted);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasPermission(int rank, String permission) {
        return this.permissions.getOrDefault(rank, Set.of()).contains(permission);
    }
}
