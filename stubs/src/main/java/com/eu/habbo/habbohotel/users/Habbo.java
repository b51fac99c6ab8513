// Stand-in of the emulator's API: an online user; whispers are printed.
package com.eu.habbo.habbohotel.users;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.rooms.RoomChatMessageBubbles;

public class Habbo {
    private final HabboInfo habboInfo;

    public Habbo(HabboInfo habboInfo) {
        this.habboInfo = habboInfo;
    }

    public HabboInfo getHabboInfo() {
        return this.habboInfo;
    }

    public void whisper(String message) {
        System.out.println("[whisper to " + this.habboInfo.getUsername() + "] " + message);
    }

    /**
     * The stub ignores the bubble and only prints the line, where the emulator whispers it in the
     * user's room with that bubble.
     */
    public void whisper(String message, RoomChatMessageBubbles bubble) {
        this.whisper(message);
    }

    public void giveCredits(int amount) {
        this.habboInfo.credits += amount;
        Emulator.getDatabase().update("UPDATE `users` SET `credits` = `credits` + ? WHERE `id` = ?", amount, this.habboInfo.getId());
    }

    public void givePoints(int type, int amount) {
        this.habboInfo.currencies.merge(type, amount, Integer::sum);
        Emulator.getDatabase().update("INSERT INTO `users_currency` (`user_id`, `type`, `amount`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE `amount` = `amount` + ?",
                this.habboInfo.getId(), type, amount, amount);
    }
}
