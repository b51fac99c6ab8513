// Stand-in of the emulator's API: the online users, and users read from the database.
package com.eu.habbo.habbohotel.users;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.rooms.Room;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HabboManager {
    private final Map<Integer, Habbo> onlineHabbos = new ConcurrentHashMap<>();

    public Map<Integer, Habbo> getOnlineHabbos() {
        return this.onlineHabbos;
    }

    public Habbo getHabbo(int id) {
        return this.onlineHabbos.get(id);
    }

    public Habbo getHabbo(String username) {
        return this.onlineHabbos.values().stream().filter(habbo -> habbo.getHabboInfo().getUsername().equals(username)).findFirst().orElse(null);
    }

    /** Logs the user of that name in and into a room. */
    public Habbo login(String username) {
        HabboInfo habboInfo = find("username", username);
        if (habboInfo == null) {
            System.out.println("No user " + username);
            return null;
        }
        habboInfo.setCurrentRoom(new Room());
        Habbo habbo = new Habbo(habboInfo);
        this.onlineHabbos.put(habboInfo.getId(), habbo);
        System.out.println(username + " logged in");
        return habbo;
    }

    public void logout(String username) {
        Habbo habbo = this.getHabbo(username);
        if (habbo != null) {
            this.onlineHabbos.remove(habbo.getHabboInfo().getId());
            System.out.println(username + " logged out");
        }
    }

    public static HabboInfo getOfflineHabboInfo(int id) {
        return find("id", id);
    }

    private static HabboInfo find(String column, Object value) {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM `users` WHERE `" + column + "` = ?")) {
            statement.setObject(1, value);
            HabboInfo habboInfo;
            try (ResultSet set = statement.executeQuery()) {
                if (!set.next()) {
                    return null;
                }
                habboInfo = new HabboInfo(set.getInt("id"), set.getString("username"), set.getInt("rank"), set.getInt("credits"));
            }
            try (PreparedStatement currency = connection.prepareStatement("SELECT `type`, `amount` FROM `users_currency` WHERE `user_id` = ?")) {
                currency.setInt(1, habboInfo.getId());
                try (ResultSet set = currency.executeQuery()) {
                    while (set.next()) {
                        habboInfo.currencies.put(set.getInt("type"), set.getInt("amount"));
                    }
                }
            }
            return habboInfo;
        } catch (SQLException e) {
            // A database error throws here, whereas the emulator's getOfflineHabboInfo logs it and
            // returns null.
            throw new RuntimeException(e);
        }
    }
}
