// Stand-in of the emulator's API: a user's row in users and users_currency.
package com.eu.habbo.habbohotel.users;

import com.eu.habbo.habbohotel.rooms.Room;

import java.util.HashMap;
import java.util.Map;

public class HabboInfo {
    private final int id;
    private final String username;
    private final int rank;
    int credits;
    final Map<Integer, Integer> currencies = new HashMap<>();
    private Room currentRoom;

    HabboInfo(int id, String username, int rank, int credits) {
        this.id = id;
        this.username = username;
        this.rank = rank;
        this.credits = credits;
    }

    public int getId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    public int getRank() {
        return this.rank;
    }

    public int getCredits() {
        return this.credits;
    }

    public int getCurrencyAmount(int type) {
        return this.currencies.getOrDefault(type, 0);
    }

    public Room getCurrentRoom() {
        return this.currentRoom;
    }

    public void setCurrentRoom(Room room) {
        this.currentRoom = room;
    }
}
