/*
 * Checks the lottery plugin end to end on a MariaDB database. freshHotel reloads the emulator,
 * seeds a User rank and three users, then captures System.out so that whispers can be matched as
 * printed lines. start writes settings before a reload, since settings are read only at load,
 * enables the plugin on its ready path, grants cmd_lotto and logs alice and bob in. chat sends
 * messages through CommandHandler. Assertions read balances from HabboInfo and straight from the
 * database, and reach the shared manager through Lottery's static field, which freshHotel clears.
 */
package com.pridaza.lottery;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.*;

/** Runs the plugin in the stand-in emulator (stubs/) on a MariaDB database of the tests' own. */
class LotteryTest {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Habbo alice;
    private Habbo bob;

    @BeforeEach
    void freshHotel() throws Exception {
        // The first load gives getDatabase a connection for the drop; the second reconnects and
        // runs schema.sql again before the rows below are inserted with fixed ids.
        Emulator.load();
        Emulator.getDatabase().update("DROP DATABASE lottery_test");
        Emulator.load();
        // The manager lives in a static field that outlives reloads; the loading test needs it to
        // stay null until the loaded event fires.
        Lottery.lotteryManager = null;
        Emulator.getDatabase().update("INSERT INTO permissions (id, rank_name) VALUES (1, 'User')");
        // Carol's 50 is below the default cost of 100, which makes her the user who cannot pay in
        // either currency.
        Emulator.getDatabase().update("INSERT INTO users (id, username, credits) VALUES (1, 'alice', 1000), (2, 'bob', 1000), (3, 'carol', 50)");
        Emulator.getDatabase().update("INSERT INTO users_currency (user_id, type, amount) VALUES (1, 5, 1000), (2, 5, 1000), (3, 5, 50)");
        System.setOut(new PrintStream(this.output, true));
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(this.console);
    }

    /** (Re)starts the emulator with these settings stored, enables the plugin and logs alice and bob in. */
    private LotteryManager start(String... settings) throws Exception {
        // Settings come as key/value pairs and are written before the load, because
        // ConfigurationManager reads its table only when it is built; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            Emulator.getDatabase().update("REPLACE INTO emulator_settings VALUES (?, ?)", settings[i], settings[i + 1]);
        }
        // The reload drops earlier listeners and online users along with the old managers, while
        // CommandHandler's static map keeps earlier commands until the same keys are added again.
        Emulator.load();
        // load leaves isReady false; setting it here makes onEnable set up at once rather than
        // wait for EmulatorLoadedEvent.
        Emulator.isReady = true;
        new Lottery().onEnable();
        // Granted only after onEnable, which leaves the column at '0'; the reload follows because
        // the permissions manager caches the table.
        Emulator.getDatabase().update("UPDATE permissions SET cmd_lotto = '1'");
        Emulator.getGameEnvironment().getPermissionsManager().reload();
        this.alice = login("alice");
        this.bob = login("bob");
        return Lottery.getLotteryManager();
    }

    private static Habbo login(String username) {
        return Emulator.getGameEnvironment().getHabboManager().login(username);
    }

    private static void chat(Habbo habbo, String message) throws Exception {
        CommandHandler.handleCommand(new GameClient(habbo), message);
    }

    private boolean whispered(String username, String message) {
        // Whispers are printed with println, so this matches only the complete whisper text ending
        // a line, not a prefix of it.
        return this.output.toString().contains("[whisper to " + username + "] " + message + System.lineSeparator());
    }

    private static String text(String key) {
        return Emulator.getTexts().getValue(key);
    }

    private static String query(String sql, Object value) throws Exception {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, value);
            try (ResultSet set = statement.executeQuery()) {
                // Gives the first column of the first row, or null when no row matches, as for a
                // setting not yet registered.
                return set.next() ? set.getString(1) : null;
            }
        }
    }

    private static String setting(String key) throws Exception {
        return query("SELECT `value` FROM emulator_settings WHERE `key` = ?", key);
    }

    private static int points(int userId) throws Exception {
        return Integer.parseInt(query("SELECT amount FROM users_currency WHERE type = 5 AND user_id = ?", userId));
    }

    private static int credits(int userId) throws Exception {
        return Integer.parseInt(query("SELECT credits FROM users WHERE id = ?", userId));
    }

    @Test
    void loadingSetsUpOnEmulatorLoadedEventOrAtOnceWhenReady() throws Exception {
        // isReady is false after freshHotel, so onEnable only logs and defers: no setting and no
        // manager exist yet.
        new Lottery().onEnable();
        assertTrue(this.output.toString().contains("[Lottery] Started Lottery Plugin!"));
        assertNull(setting("lotto.cost"));
        assertNull(Lottery.getLotteryManager());

        Emulator.getPluginManager().fireEvent(new EmulatorLoadedEvent());
        assertEquals("100", setting("lotto.cost"));
        assertEquals("lotto", query("SELECT `value` FROM emulator_texts WHERE `key` = ?", "lotto.cmd_lotto.keys"));
        assertEquals("0", query("SELECT cmd_lotto FROM permissions WHERE id = ?", 1));
        assertNotNull(Lottery.getLotteryManager());

        // A new hotel and start take the ready path; the stored is_running of 0 makes :lotto
        // answer with the not_running text.
        freshHotel();
        start();
        assertEquals("0", setting("lotto.is_running"));
        chat(this.alice, ":lotto 7");
        assertTrue(whispered("alice", text("lotto.cmd_lotto.not_running")));
    }

    @Test
    void onDisableAndMainPrintTheirLines() {
        new Lottery().onDisable();
        Lottery.main(new String[0]);
        assertEquals("[Lottery] Stopped Lottery Plugin!" + System.lineSeparator() + "Don't run this seperately" + System.lineSeparator(), this.output.toString());
    }

    @Test
    void enteringChargesPointsGrowsTheJackpotAndKeepsTheFirstWinner() throws Exception {
        LotteryManager lotteryManager = start();
        lotteryManager.startNewLottery();
        // Both users guess the drawn number. Each pays the default 100 of currency 5 (1000 to 900,
        // credits untouched), the jackpot reaches 200, and the stored winner stays alice's id 1.
        chat(this.alice, ":lotto " + lotteryManager.getNumber());
        chat(this.bob, ":lotto " + lotteryManager.getNumber());

        assertTrue(whispered("alice", "Successfully entered the lottery"));
        assertEquals(900, this.alice.getHabboInfo().getCurrencyAmount(5));
        assertEquals(900, points(1));
        assertEquals(1000, credits(1));
        assertEquals(200, lotteryManager.getPrize());
        assertEquals("1", setting("lotto.winner"));
    }

    @Test
    void enteringChargesCreditsWhenTheCurrencyIsMinusOne() throws Exception {
        // Currency -1 charges credits. Alice goes from 1000 to 900 with her points unchanged,
        // carol's 50 falls short, and the jackpot holds only alice's 100.
        LotteryManager lotteryManager = start("lotto.currency", "-1");
        lotteryManager.startNewLottery();
        chat(this.alice, ":lotto 3");
        chat(login("carol"), ":lotto 3");

        assertEquals(900, credits(1));
        assertEquals(1000, points(1));
        assertTrue(whispered("carol", text("lotto.cmd_lotto.not_enough")));
        assertEquals(50, credits(3));
        assertEquals(100, lotteryManager.getPrize());
    }

    @Test
    void lottoRefusesWithItsTextAndChargesNothing() throws Exception {
        LotteryManager lotteryManager = start("lotto.number.upper_bound", "10");
        chat(this.alice, ":lotto 7");
        assertTrue(whispered("alice", text("lotto.cmd_lotto.not_running")));

        lotteryManager.startNewLottery();
        // No guess, two guesses, a word, -1 and 11 (above bound 10) each get the error text;
        // output is reset before each one, and the message labels a failure.
        for (String message : new String[]{":lotto", ":lotto 1 2", ":lotto seven", ":lotto -1", ":lotto 11"}) {
            this.output.reset();
            chat(this.alice, message);
            assertTrue(whispered("alice", text("lotto.cmd_lotto.error")), message);
        }
        chat(login("carol"), ":lotto 10");
        assertTrue(whispered("carol", text("lotto.cmd_lotto.not_enough")));
        // Both 0 and 10 lie within the bounds, yet bob is charged once (900 points, jackpot 100)
        // and his second guess gets the joined text.
        chat(this.bob, ":lotto 0");
        chat(this.bob, ":lotto 10");
        assertTrue(whispered("bob", text("lotto.cmd_lotto.joined")));

        assertEquals(1000, points(1));
        assertEquals(900, points(2));
        assertEquals(50, points(3));
        assertEquals(100, lotteryManager.getPrize());
    }

    @Test
    void roundsStartOnTheHourAndEndAtAQuarterPastOnceAnHour() throws Exception {
        // Bound 0 forces the drawn number to 0, as the stored lotto.number shows; bob leaves his
        // room, so only alice hears the start.
        LotteryManager lotteryManager = start("lotto.number.upper_bound", "0");
        this.bob.getHabboInfo().setCurrentRoom(null);
        LotteryStartThread startThread = new LotteryStartThread();
        LotteryEndThread endThread = new LotteryEndThread();

        startThread.run();
        assertTrue(whispered("alice", "The new lottery has started, join using :lotto <0-50> which costs 2500 credits, there is currently 0 credits in the jackpot!"));
        assertFalse(this.output.toString().contains("[whisper to bob]"));
        assertEquals("1", setting("lotto.is_running"));
        assertEquals("0", setting("lotto.number"));

        // A second run of either thread right after the first does nothing: the start thread
        // leaves the ended round stopped, and the end thread leaves the hand-started round
        // running.
        endThread.run();
        assertFalse(lotteryManager.isRunning());
        startThread.run();
        assertFalse(lotteryManager.isRunning());
        lotteryManager.startNewLottery();
        endThread.run();
        assertTrue(lotteryManager.isRunning());
    }

    @Test
    void endingPaysAnOnlineWinnerAndResetsTheJackpot() throws Exception {
        LotteryManager lotteryManager = start("lotto.start_amount", "5");
        lotteryManager.startNewLottery();
        chat(this.alice, ":lotto " + lotteryManager.getNumber());
        // (number + 1) % 51 is another guess in 0 to 50, wrapping 50 to 0. Alice takes the 200
        // (900 to 1100), and the stored prize resets to start_amount 5, winner to 0 and number to
        // -1.
        chat(this.bob, ":lotto " + (lotteryManager.getNumber() + 1) % 51);
        lotteryManager.endLottery();

        assertEquals(1100, this.alice.getHabboInfo().getCurrencyAmount(5));
        assertEquals(1100, points(1));
        assertTrue(whispered("bob", "alice won this hours lottery and won 200 credits!"));
        assertEquals("5", setting("lotto.prize"));
        assertEquals("0", setting("lotto.winner"));
        assertEquals("-1", setting("lotto.number"));
    }

    @Test
    void endingPaysAnOfflineWinnerInTheDatabase() throws Exception {
        LotteryManager lotteryManager = start();
        lotteryManager.startNewLottery();
        chat(this.alice, ":lotto " + lotteryManager.getNumber());
        // Alice is offline at the end, so her 100 is paid in the database only, bringing her from
        // 900 back to 1000.
        Emulator.getGameEnvironment().getHabboManager().logout("alice");
        lotteryManager.endLottery();
        assertEquals(1000, points(1));
        assertTrue(whispered("bob", "alice won this hours lottery and won 100 credits!"));

        // The same again with credits: bob goes from 1000 to 900 on entry and back to 1000 when
        // paid offline.
        lotteryManager = start("lotto.currency", "-1");
        lotteryManager.startNewLottery();
        chat(this.bob, ":lotto " + lotteryManager.getNumber());
        Emulator.getGameEnvironment().getHabboManager().logout("bob");
        lotteryManager.endLottery();
        assertEquals(1000, credits(2));
    }

    @Test
    void endingWithoutAWinnerCarriesTheJackpotOverAcrossARestart() throws Exception {
        LotteryManager lotteryManager = start();
        lotteryManager.startNewLottery();
        // Bob misses, so no one wins; the 100 stays, and the manager built on the next start reads
        // it back.
        chat(this.bob, ":lotto " + (lotteryManager.getNumber() + 1) % 51);
        lotteryManager.endLottery();

        assertTrue(whispered("alice", "There was no winner on this hours lottery, there is still 100 credits in the jackpot for next hour!"));
        assertEquals(100, lotteryManager.getPrize());
        assertEquals(100, start().getPrize());
    }

    @Test
    void restartEndsTheStoredRoundLeftRunningAndPaysItsWinner() throws Exception {
        LotteryManager lotteryManager = start();
        lotteryManager.startNewLottery();
        chat(this.alice, ":lotto " + lotteryManager.getNumber());
        chat(this.bob, ":lotto " + (lotteryManager.getNumber() + 1) % 51);

        // Restarting mid-round leaves the new manager stopped with is_running 0 and a jackpot of
        // 0; alice, the only hit, has her 200 paid, taking her from 900 to 1100.
        lotteryManager = start();
        assertFalse(lotteryManager.isRunning());
        assertEquals(1100, points(1));
        assertEquals(0, lotteryManager.getPrize());
        assertEquals("0", setting("lotto.is_running"));
    }
}
