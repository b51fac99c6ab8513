// Stand-in of the emulator's API: the static entry to its parts, and the host's start that loads plugins and reads chat.
package com.eu.habbo;

import com.eu.habbo.core.ConfigurationManager;
import com.eu.habbo.core.Logging;
import com.eu.habbo.database.Database;
import com.eu.habbo.habbohotel.GameEnvironment;
import com.eu.habbo.habbohotel.commands.CommandHandler;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.users.Habbo;
import com.eu.habbo.habbohotel.users.HabboManager;
import com.eu.habbo.plugin.PluginManager;
import com.eu.habbo.plugin.events.emulator.EmulatorLoadedEvent;
import com.eu.habbo.threading.ThreadPooling;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class Emulator {
    public static boolean isReady = false;

    private static Database database;
    private static ConfigurationManager config;
    private static ConfigurationManager texts;
    private static final ThreadPooling threading = new ThreadPooling();
    private static final Logging logging = new Logging();
    private static PluginManager pluginManager;
    private static GameEnvironment gameEnvironment;

    public static void main(String[] args) throws Exception {
        load();
        pluginManager.loadPlugins(new File("plugins"));
        isReady = true;
        pluginManager.fireEvent(new EmulatorLoadedEvent());

        // Each line is the hotel's chat: "login NAME", "logout NAME" or "NAME text".
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            String[] words = line.trim().split(" ", 2);
            if (words.length < 2) continue;
            HabboManager habboManager = gameEnvironment.getHabboManager();
            if (words[0].equals("login")) {
                habboManager.login(words[1]);
            } else if (words[0].equals("logout")) {
                habboManager.logout(words[1]);
            } else {
                Habbo habbo = habboManager.getHabbo(words[0]);
                if (habbo == null) {
                    System.out.println(words[0] + " is not logged in");
                } else {
                    CommandHandler.handleCommand(new GameClient(habbo), words[1]);
                }
            }
        }

        pluginManager.disablePlugins();
        System.exit(0);
    }

    /** Connects the database and loads settings, texts and permissions, as a (re)start does. */
    public static void load() throws Exception {
        // The stub takes the db.* connection keys from a database.properties resource, each
        // overridable by a system property of the same name; the emulator reads them from its
        // config.ini file.
        Properties settings = new Properties();
        try (InputStream stream = Emulator.class.getResourceAsStream("/database.properties")) {
            settings.load(stream);
        }
        for (String key : settings.stringPropertyNames()) {
            settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
        }

        isReady = false;
        database = new Database(settings);
        config = new ConfigurationManager("emulator_settings");
        texts = new ConfigurationManager("emulator_texts");
        pluginManager = new PluginManager();
        gameEnvironment = new GameEnvironment();
    }

    public static int getIntUnixTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static Database getDatabase() {
        return database;
    }

    public static ConfigurationManager getConfig() {
        return config;
    }

    public static ConfigurationManager getTexts() {
        return texts;
    }

    public static ThreadPooling getThreading() {
        return threading;
    }

    public static Logging getLogging() {
        return logging;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static GameEnvironment getGameEnvironment() {
        return gameEnvironment;
    }
}
