/*
 * Hourly timer that ends the running lottery at quarter past each hour. It reschedules itself one
 * hour ahead on every run and checks a shared last-end timestamp so that duplicate timers do not
 * end twice.
 */
package com.pridaza.lottery;

import com.eu.habbo.Emulator;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class LotteryEndThread implements Runnable {
    private static final int DELAY = (60*60*1000);
    /**
     * Static, so all instances share it; it starts at 0, so the first run always passes the check.
     */
    private static int LAST_LOTTERY_END = 0;

    public LotteryEndThread() {
        ZonedDateTime nowZoned = ZonedDateTime.now();

        // First run at fifteen minutes past the next full hour
        ZonedDateTime nextHour = nowZoned.plusHours(1).truncatedTo(ChronoUnit.HOURS);
        Duration duration = Duration.between(nowZoned, nextHour);
        // In milliseconds. At 10:40 this gives 20 + 15 = 35 minutes, so the first run is 11:15.
        long firstDelay = duration.toMillis() + (15*1000*60);

        Emulator.getThreading().run(this, firstDelay);
    }


    @Override
    public void run() {
        // Rescheduling before the work keeps the hourly chain going even if ending throws.
        Emulator.getThreading().run(this, DELAY);

        int time = Emulator.getIntUnixTimestamp();

        // More than 3550 seconds must have passed, so a second timer firing seconds later is
        // skipped.
        if (time - LAST_LOTTERY_END > (60*60) - 50) {
            endLottery();
            LAST_LOTTERY_END = time;
        }
    }

    public void endLottery() {
        LotteryManager lotteryManager = Lottery.getLotteryManager();
        if (lotteryManager.isRunning()) {
            lotteryManager.endLottery();
        }
    }
}
