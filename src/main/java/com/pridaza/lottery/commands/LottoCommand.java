/*
 * Sells one lottery ticket to the calling player for a number they choose. The command checks, in
 * order, that exactly one number was given, that a lottery is running, that the number is in
 * range, that the player can pay and that they have not already joined. Only then does it record
 * the player with the shared LotteryManager and charge them. If no winner is set yet and the
 * chosen number equals the manager's number, the player becomes the winner. Each failure whispers
 * a configured text in an alert bubble.
 */
package com.pridaza.lottery.commands;

import com.eu.habbo.Emulator;
import com.eu.habbo.habbohotel.commands.Command;
import com.eu.habbo.habbohotel.gameclients.GameClient;
import com.eu.habbo.habbohotel.rooms.RoomChatMessageBubbles;
import com.pridaza.lottery.Lottery;
import com.pridaza.lottery.LotteryManager;

public class LottoCommand extends Command {
    public LottoCommand(String permission, String[] keys) {
        super(permission, keys);
    }

    @Override
    public boolean handle(GameClient gameClient, String[] params) throws Exception {
        // Exactly two tokens are accepted; any other count falls through to the error whisper at
        // the end.
        if (params.length == 2) {
            LotteryManager lotteryManager = Lottery.getLotteryManager();
            if (lotteryManager.isRunning()) {
                int number = 0;
                try {
                    number = Integer.parseInt(params[1]);
                } catch (Exception e) {
                    gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.error"), RoomChatMessageBubbles.ALERT);
                    return true;
                }
                // The range is inclusive at both ends, so with an upper bound of 100, both 0 and
                // 100 pass and 101 is rejected.
                if (number < 0 || number > Emulator.getConfig().getInt("lotto.number.upper_bound")) {
                    gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.error"), RoomChatMessageBubbles.ALERT);
                    return true;
                }
                // A currency of -1 means credits; the next check covers every other currency type,
                // so only one of the two can reject.
                if (gameClient.getHabbo().getHabboInfo().getCredits() < Emulator.getConfig().getInt("lotto.cost") && Emulator.getConfig().getInt("lotto.currency") == -1) {
                    gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.not_enough"), RoomChatMessageBubbles.ALERT);
                    return true;
                }
                if (gameClient.getHabbo().getHabboInfo().getCurrencyAmount(Emulator.getConfig().getInt("lotto.currency")) < Emulator.getConfig().getInt("lotto.cost") && Emulator.getConfig().getInt("lotto.currency") != -1) {
                    gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.not_enough"), RoomChatMessageBubbles.ALERT);
                    return true;
                }
                // Because this check comes after the balance checks, a joined player who is also
                // short of funds gets the not-enough message instead.
                if (lotteryManager.hasJoined(gameClient.getHabbo().getHabboInfo().getId())) {
                    gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.joined"), RoomChatMessageBubbles.ALERT);
                    return true;
                }
                // The cost is negated so that these give calls take it from the balance.
                lotteryManager.joined(gameClient.getHabbo().getHabboInfo().getId());
                if (Emulator.getConfig().getInt("lotto.currency") == -1) {
                    gameClient.getHabbo().giveCredits(-Emulator.getConfig().getInt("lotto.cost"));
                } else {
                    gameClient.getHabbo().givePoints(Emulator.getConfig().getInt("lotto.currency"), -Emulator.getConfig().getInt("lotto.cost"));
                }
                // A winner of 0 means none is set yet, so the first matching ticket wins and later
                // matches never replace it.
                if (lotteryManager.getWinner() == 0 && lotteryManager.getNumber() == number) {
                    lotteryManager.setWinner(gameClient.getHabbo().getHabboInfo().getId());
                }
                gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.success"));
            } else {
                gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.not_running"), RoomChatMessageBubbles.ALERT);
            }
        } else {
            gameClient.getHabbo().whisper(Emulator.getTexts().getValue("lotto.cmd_lotto.error"), RoomChatMessageBubbles.ALERT);
        }
        return true;
    }
}
