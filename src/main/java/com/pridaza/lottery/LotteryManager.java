/*
 * Holds the current round's running flag, winner user id, prize and drawn number, and writes each
 * change to its emulator_settings row so it survives restarts; the joined list stays in memory
 * only. startNewLottery announces the jackpot and draws a number, joined adds each entry's cost to
 * the prize, and endLottery pays any recorded winner, announces the result and resets the round.
 * On load, a round still marked running is ended at once.
 */
package com.pridaza.lottery;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.rooms.RoomChatMessageBubbles;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.habbohotel.users.HabboInfo;
import com.eu.habbo.habbohotel.users.HabboManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LotteryManager {
    /**
     * User ids that entered this round; they are not persisted, so after a restart hasJoined is
     * false for everyone.
     */
    private List<Integer> joined;

    private boolean isRunning = false;

    private int winner = 0;
    /**
     * loadLottery overwrites this from lotto.prize during construction.
     */
    private int prize = Emulator.getConfig().getInt("lotto.start_amount");
    private int number = -1;

    public LotteryManager() {
        loadLottery();
    }


    public void loadLottery() {
        this.joined = new ArrayList<>();

        // Each setter also writes its value back to emulator_settings.
        this.setRunning(Emulator.getConfig().getBoolean("lotto.is_running"));
        this.setWinner(Emulator.getConfig().getInt("lotto.winner"));
        this.setPrize(Emulator.getConfig().getInt("lotto.prize"));
        this.setNumber(Emulator.getConfig().getInt("lotto.number"));

        // A round left running at restart is closed immediately, paying out if a winner was
        // stored.
        if (this.isRunning()) {
            this.endLottery();
        }
    }

    public void endLottery() {
        String username = "";

        // A winner id of 0 means there is no winner.
        if (this.getWinner() > 0) {
            Habbo habbo = Emulator.getGameEnvironment().getHabboManager().getHabbo(this.getWinner());

            if (habbo != null) {
                username = habbo.getHabboInfo().getUsername();

                // A currency of -1 pays credits; any other value is used as the points type.
                if (Emulator.getConfig().getInt("lotto.currency") == -1)
                    habbo.giveCredits(this.getPrize());
                else
                    habbo.givePoints(Emulator.getConfig().getInt("lotto.currency"), this.getPrize());

            } else {
                // The winner is offline, so the prize is written straight to the database. The
                // username stays empty if no info is found, and a failed write is ignored.
                HabboInfo habboInfo = HabboManager.getOfflineHabboInfo(this.getWinner());

                if (habboInfo != null) {
                    username = habboInfo.getUsername();
                }

                if (Emulator.getConfig().getInt("lotto.currency") == -1) {
                    try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
                        try (PreparedStatement statement = connection.prepareStatement("UPDATE `users` SET `credits` = `credits` + ? WHERE `id` = ? LIMIT 1")) {
                            statement.setInt(1, this.getPrize());
                            statement.setInt(2, this.getWinner());
                            statement.execute();
                        }
                    } catch (SQLException e) {
                    }
                } else {
                    try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
                        // Creates the currency row or adds the prize to the existing amount, which
                        // is why the prize is bound twice.
                        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO users_currency (`user_id`, `type`, `amount`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE amount = amount + ?")) {
                            statement.setInt(1, this.getWinner());
                            statement.setInt(2, Emulator.getConfig().getInt("lotto.currency"));
                            statement.setInt(3, this.getPrize());
                            statement.setInt(4, this.getPrize());
                            statement.execute();
                        }
                    } catch (SQLException e) {
                    }
                }
            }

            for (Habbo h : Emulator.getGameEnvironment().getHabboManager().getOnlineHabbos().values()) {
                // Only users who are in a room receive the whisper.
                if (h.getHabboInfo().getCurrentRoom() != null) {
                    h.whisper(Emulator.getTexts().getValue("lotto.message.winner").replace("%username%", username).replace("%credits%", this.getPrize() + ""), RoomChatMessageBubbles.ALERT);
                }
            }

            // The jackpot resets only after a payout; with no winner, a prize of 300 carries into
            // the next round and grows from there.
            this.setPrize(Emulator.getConfig().getInt("lotto.start_amount"));
        } else {
            for (Habbo h : Emulator.getGameEnvironment().getHabboManager().getOnlineHabbos().values()) {
                if (h.getHabboInfo().getCurrentRoom() != null) {
                    h.whisper(Emulator.getTexts().getValue("lotto.message.no_winner").replace("%credits%", this.getPrize() + ""), RoomChatMessageBubbles.ALERT);
                }
            }
        }

        // Returns to the idle state: no winner, number -1, not running and an empty list.
        this.setWinner(0);
        this.setNumber(-1);
        this.setRunning(false);

        this.joined.clear();
    }

    public void startNewLottery() {
        for (Habbo h : Emulator.getGameEnvironment().getHabboManager().getOnlineHabbos().values()) {
            if (h.getHabboInfo().getCurrentRoom() != null) {
                h.whisper(Emulator.getTexts().getValue("lotto.message.started").replace("%credits%", this.getPrize()+""), RoomChatMessageBubbles.ALERT);
            }
        }

        Random rand = new Random();
        // nextInt excludes its bound, so the +1 makes the range inclusive: an upper bound of 50
        // gives 0 to 50. A negative upper bound makes nextInt throw.
        int number = rand.nextInt(Emulator.getConfig().getInt("lotto.number.upper_bound") + 1);

        this.setNumber(number);
        this.setRunning(true);
    }

    public void joined(int userId) {
        // Example: with a prize of 0 and a cost of 100, three entries give 300. Duplicates are not
        // checked here; callers use hasJoined.
        this.setPrize(this.getPrize() + Emulator.getConfig().getInt("lotto.cost"));
        this.joined.add(userId);
    }

    public boolean hasJoined(int userId) {
        return this.joined.contains(userId);
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public int getWinner() {
        return this.winner;
    }

    public int getPrize() {
        return this.prize;
    }

    public int getNumber() {
        return this.number;
    }

    public void setRunning(boolean running) {
        // The field changes before the write, so it keeps the new value even if the database
        // update fails.
        this.isRunning = running;
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            try(PreparedStatement statement = connection.prepareStatement("UPDATE `emulator_settings` SET `value` = ? WHERE `key` = ? LIMIT 1")) {
                statement.setString(1, running ? "1" : "0");
                statement.setString(2, "lotto.is_running");
                statement.execute();
            }
        } catch (SQLException e) {
        }
    }

    public void setWinner(int winner) {
        this.winner = winner;
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            try(PreparedStatement statement = connection.prepareStatement("UPDATE `emulator_settings` SET `value` = ? WHERE `key` = ? LIMIT 1")) {
                statement.setString(1, winner + "");
                statement.setString(2, "lotto.winner");
                statement.execute();
            }
        } catch (SQLException e) {
        }
    }

    public void setPrize(int prize) {
        this.prize = prize;
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            try(PreparedStatement statement = connection.prepareStatement("UPDATE `emulator_settings` SET `value` = ? WHERE `key` = ? LIMIT 1")) {
                statement.setString(1, prize + "");
                statement.setString(2, "lotto.prize");
                statement.execute();
            }
        } catch (SQLException e) {
        }
    }

    public void setNumber(int number) {
        this.number = number;
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            try(PreparedStatement statement = connection.prepareStatement("UPDATE `emulator_settings` SET `value` = ? WHERE `key` = ? LIMIT 1")) {
                statement.setString(1, number + "");
                statement.setString(2, "lotto.number");
                statement.execute();
            }
        } catch (SQLException e) {
        }
    }
}
