// Stand-in of the emulator's API: runs a task once after a delay.
package com.eu.habbo.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPooling {
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "threading");
        thread.setDaemon(true);
        return thread;
    });

    public void run(Runnable runnable, long delay) {
        this.scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
