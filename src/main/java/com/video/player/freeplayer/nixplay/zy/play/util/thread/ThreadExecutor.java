package com.video.player.freeplayer.nixplay.zy.play.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for database and media store writes, so they run in order.
 */
public class ThreadExecutor {
    private static final ExecutorService DATABASE_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void runOnDatabaseThread(Runnable runnable) {
        DATABASE_EXECUTOR.execute(runnable);
    }
}
