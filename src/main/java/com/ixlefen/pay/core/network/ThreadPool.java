package com.ixlefen.pay.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread: one pool per priority.
 */
public class ThreadPool {
    private static final ThreadPool[] POOLS = new ThreadPool[2];
    private final ExecutorService executor;

    private ThreadPool(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /** Priority 0 is the normal pool; any other value the background pool. */
    public static synchronized ThreadPool getInstance(int priority) {
        int i = priority == 0 ? 0 : 1;
        if (POOLS[i] == null) {
            POOLS[i] = new ThreadPool(i == 0 ? 4 : 2);
        }
        return POOLS[i];
    }

    public void submit(Runnable runnable) {
        executor.submit(runnable);
    }
}
