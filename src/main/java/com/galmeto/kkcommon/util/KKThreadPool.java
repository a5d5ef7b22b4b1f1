/*
 * Hands runnables to one process-wide cached pool, which starts threads on demand and reuses idle
 * ones.
 */
package com.galmeto.kkcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool of background threads.
 */
public class KKThreadPool {
    private static final KKThreadPool instance = new KKThreadPool();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "kk-pool");
        // Daemon threads do not keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static KKThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
