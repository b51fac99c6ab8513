/*
 * Plugin entry point that, once the emulator is loaded, widens the texts column, registers the
 * lottery texts, config defaults, the cmd_lotto permission and the lotto command, creates the
 * shared LotteryManager and schedules the hourly start and end timers. Setup runs in onEnable when
 * the emulator is already ready, or otherwise from the EmulatorLoadedEvent handler, which reaches
 * the plugin through the static INSTANCE.
 */
package com.pridaza.lottery;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.plugin.EventHandler;
import com.eu.habbo.plugin.EventListener;
import com.eu.habbo.plugin.HabboPlugin;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import com.pridaza.lottery.commands.LottoCommand;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Lottery extends HabboPlugin implements EventListener {
    /**
     * Set in onEnable; the static event handler depends on it, so onEnable must run before the
     * load event fires.
     */
    public static Lottery INSTANCE = null;

    /**
     * Created at the end of checkDatabase and null until then, so the timers and getLotteryManager
     * must not be used before setup.
     */
    public static LotteryManager lotteryManager;


    public void onEnable(){
        INSTANCE = this;

        Emulator.getPluginManager().registerEvents(this, this);

        // When the plugin is enabled after the emulator has loaded, the load event has already
        // passed, so setup runs here instead.
        if (Emulator.isReady) {
            checkDatabase();
            new LotteryStartThread();
            new LotteryEndThread();
        }

        Emulator.getLogging().logStart("[Lottery] Started Lottery Plugin!");
    }

    public void onDisable(){
        Emulator.getLogging().logShutdownLine("[Lottery] Stopped Lottery Plugin!");
    }

    @EventHandler
    public static void onEmulatorLoaded(EmulatorLoadedEvent event) {
        INSTANCE.checkDatabase();
        new LotteryStartThread();
        new LotteryEndThread();
    }

    @Override
    public boolean hasPermission(Habbo habbo, String key) {
        // Grants no permission to any user through this plugin.
        return false;
    }

    private void checkDatabase() {
        boolean reloadPermissions = false;
        // Widens the emulator_texts value column to 4096 characters; any SQLException, such as a
        // missing table, is ignored and setup continues.
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("ALTER TABLE  `emulator_texts` CHANGE  `value`  `value` VARCHAR( 4096 ) CHARACTER SET latin1 COLLATE latin1_swedish_ci NOT NULL");
            }
        } catch (SQLException e) {
        }

        Emulator.getTexts().register("commands.description.cmd_lotto", ":lotto <0-50> (costs 2500 credits)");
        Emulator.getTexts().register("lotto.cmd_lotto.keys", "lotto");
        Emulator.getTexts().register("lotto.cmd_lotto.success", "Successfully entered the lottery");
        Emulator.getTexts().register("lotto.cmd_lotto.error", "Please fill in a valid number between 0-50");
        Emulator.getTexts().register("lotto.cmd_lotto.not_enough", "You don't have enough credits to enter the lottery");
        Emulator.getTexts().register("lotto.cmd_lotto.not_running", "The lottery is not currently running, it will start at the top of the next hour");
        Emulator.getTexts().register("lotto.cmd_lotto.joined", "You have already joined this lottery");

        Emulator.getTexts().register("lotto.message.winner", "%username% won this hours lottery and won %credits% credits!");
        Emulator.getTexts().register("lotto.message.no_winner", "There was no winner on this hours lottery, there is still %credits% credits in the jackpot for next hour!");
        Emulator.getTexts().register("lotto.message.started", "The new lottery has started, join using :lotto <0-50> which costs 2500 credits, there is currently %credits% credits in the jackpot!");


        // LotteryManager reads these keys, including in its field initializer, so they are
        // registered before the manager is built below. A lotto.currency of -1 means credits, and
        // any other value is a points type.
        Emulator.getConfig().register("lotto.is_running", "0");
        Emulator.getConfig().register("lotto.winner", "0");
        Emulator.getConfig().register("lotto.prize", "0");
        Emulator.getConfig().register("lotto.number", "-1");

        Emulator.getConfig().register("lotto.number.upper_bound", "50");
        Emulator.getConfig().register("lotto.cost", "100");
        Emulator.getConfig().register("lotto.currency", "5");
        Emulator.getConfig().register("lotto.start_amount", "0");

        // Passing the current flag in keeps it true once any earlier registration has added a
        // column.
        reloadPermissions = registerPermission("cmd_lotto", "'0', '1'", "0", reloadPermissions);

        if (reloadPermissions) {
            Emulator.getGameEnvironment().getPermissionsManager().reload();
        }

        // The command keys come from a ';'-separated text, so the default registers the single key
        // lotto.
        CommandHandler.addCommand(new LottoCommand("cmd_lotto", Emulator.getTexts().getValue("lotto.cmd_lotto.keys").split(";")));

        lotteryManager = new LotteryManager();
    }



    private boolean registerPermission(String name, String options, String defaultValue, boolean defaultReturn) {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            // Adds an ENUM column for the permission. When the column already exists the ALTER
            // fails, the exception is swallowed and defaultReturn comes back, so a true result
            // means a column was just added.
            try (PreparedStatement statement = connection.prepareStatement("ALTER TABLE  `permissions` ADD  `" + name + "` ENUM(  " + options + " ) NOT NULL DEFAULT  '" + defaultValue + "'")) {
                statement.execute();
                return true;
            }
        } catch (SQLException e) {
        }

        return defaultReturn;
    }

    public static LotteryManager getLotteryManager() {
        return lotteryManager;
    }

    public static void main(String[] args) {
        System.out.println("Don't run this seperately");
    }
}
