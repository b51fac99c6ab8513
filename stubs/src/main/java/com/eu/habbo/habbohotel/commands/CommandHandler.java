// Stand-in of the emulator's API: the registered chat commands.
package com.eu.habbo.habbohotel.commands;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.gameclients.GameClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandHandler {
    private static final Map<String, Command> commands = new ConcurrentHashMap<>();

    public static void addCommand(Command command) {
        for (String key : command.keys) {
            commands.put(key, command);
        }
    }

    /** Runs ":key words..." split on spaces, params[0] being the key, when the user's rank holds the permission. */
    public static boolean handleCommand(GameClient gameClient, String message) throws Exception {
        if (!message.startsWith(":")) {
            return false;
        }
        String[] params = message.substring(1).split(" ");
        Command command = commands.get(params[0]);
        if (command == null || !Emulator.getGameEnvironment().getPermissionsManager().hasPermission(gameClient.getHabbo().getHabboInfo().getRank(), command.permission)) {
            return false;
        }
        return command.handle(gameClient, params);
    }
}
