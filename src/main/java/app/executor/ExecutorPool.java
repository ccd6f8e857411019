/*
 * Lazily creates and caches four shared ExecutorService instances, each rebuilt when missing or
 * shut down. Every getter checks and assigns its field under the same lock. getPool maps a numeric
 * type onto one of these getters.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ExecutorPool {

    public static Object lock = new Object();
    public static ExecutorService cachedPool;
    public static ExecutorService singleThreadPool;
    public static ExecutorService fixedPool;
    public static ExecutorService workerPool;

    public static ExecutorService getWorkerPool() {
        synchronized (lock) {
            // A caller who shut this pool down gets a fresh one here, while references taken
            // earlier still point at the stopped executor.
            if (workerPool == null || workerPool.isShutdown()) {
                workerPool = Executors.newFixedThreadPool(3);
            }
            return workerPool;
        }
    }

    /**
     * 0 gives the cached pool, 1 the fixed pool and 3 the worker pool; any other value, such as 2
     * or -1, falls through to the single-thread pool.
     */
    public static ExecutorService getPool(int threadType) {
        if (threadType == 0) {
            return getCachedPool();
        } else if (threadType == 1) {
            return getFixedPool();
        } else if (threadType == 3) {
            return getWorkerPool();
        } else {
            return getSingleThreadPool();
        }
    }

    public static ExecutorService getCachedPool() {
        synchronized (lock) {
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
            }
            return cachedPool;
        }
    }

    public static ExecutorService getSingleThreadPool() {
        synchronized (lock) {
            if (singleThreadPool == null || singleThreadPool.isShutdown()) {
                singleThreadPool = Executors.newSingleThreadExecutor();
            }
            return singleThreadPool;
        }
    }

    public static ExecutorService getFixedPool() {
        synchronized (lock) {
            if (fixedPool == null || fixedPool.isShutdown()) {
                fixedPool = Executors.newFixedThreadPool(3);
            }
            return fixedPool;
        }
    }
}
