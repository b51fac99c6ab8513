/*
 * Hourly timer that starts a new lottery at the top of each hour when none is running. It
 * reschedules itself on each run and skips any run within 3550 seconds of the last start, a
 * timestamp shared by all instances.
 */
package com.pridaza.lottery;

import com.eu.habbo.Emulator;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class LotteryStartThread implements Runnable {
    private static final int DELAY = (60*60*1000);

    private static int LAST_LOTTERY_START = 0;

    public LotteryStartThread() {
        ZonedDateTime nowZoned = ZonedDateTime.now();

        ZonedDateTime nextHour = nowZoned.plusHours(1).truncatedTo(ChronoUnit.HOURS);
        Duration duration = Duration.between(nowZoned, nextHour);
        // Milliseconds until the top of the next hour.
        long firstDelay = duration.toMillis();

        Emulator.getThreading().run(this, firstDelay);
    }


    @Override
    public void run() {
        // Rescheduling before the work keeps the hourly chain going even if starting throws.
        Emulator.getThreading().run(this, DELAY);

        int time = Emulator.getIntUnixTimestamp();

        if (time - LAST_LOTTERY_START > (60*60) - 50) {
            startNewLottery();
            LAST_LOTTERY_START = time;
        }
    }

    public void startNewLottery() {
        LotteryManager lotteryManager = Lottery.getLotteryManager();
        // A round that is still running is left alone.
        if (!lotteryManager.isRunning()) {
            lotteryManager.startNewLottery();
        }
    }

}
