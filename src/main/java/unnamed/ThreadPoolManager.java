/*
 * Keeps one lazily built ScheduledThreadPoolExecutor behind the class lock. Every getter alias
 * returns that instance; shutdown discards it, and the next getter call builds a new one. The
 * cancel helpers wrap Future.cancel with null and done checks. Threads come from a private factory
 * that numbers them and marks them as daemons.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局共用的线程池：既执行普通任务，也执行定时任务。
 */
public final class ThreadPoolManager {

    /**
     * At least four threads: a 2-core device gets 4 and an 8-core device gets 9.
     */
    private static final int CORE_POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() + 1);
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static ScheduledThreadPoolExecutor sExecutor;

    private ThreadPoolManager() {
    }

    public static synchronized ScheduledThreadPoolExecutor getInstance() {
        // The isShutdown check replaces a pool that was shut down elsewhere, so callers never get
        // a pool that rejects new tasks.
        if (sExecutor == null || sExecutor.isShutdown()) {
            sExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new PoolThreadFactory());
            sExecutor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
            // Cancelled scheduled tasks leave the work queue at once instead of waiting out their
            // delay, so cancelled long-delay tasks do not build up.
            sExecutor.setRemoveOnCancelPolicy(true);
        }
        return sExecutor;
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getThreadPool() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getPool() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getScheduledExecutor() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getScheduler() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getScheduledPool() {
        return getInstance();
    }

    /** 取消还未结束的任务 */
    public static void cancel(Future<?> future, boolean mayInterruptIfRunning) {
        // Null and finished futures are skipped; a cancel on a done future would only return
        // false.
        if (future != null && !future.isDone()) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    public static void cancelTask(Future<?> future, boolean mayInterruptIfRunning) {
        cancel(future, mayInterruptIfRunning);
    }

    public static void cancelFuture(Future<?> future, boolean mayInterruptIfRunning) {
        cancel(future, mayInterruptIfRunning);
    }

    public static void cancelTaskFuture(Future<?> future, boolean mayInterruptIfRunning) {
        cancel(future, mayInterruptIfRunning);
    }

    /** 退出时关闭线程池，之后再取用时重新创建 */
    public static synchronized void shutdown() {
        if (sExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones; clearing the field lets
            // getInstance build a new pool later.
            sExecutor.shutdownNow();
            sExecutor = null;
        }
    }

    private static final class PoolThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the thread names end in 1, 2, 3 and so on, counting across the life of
         * this factory.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HXThreadPool#" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM alive when it exits.
            thread.setDaemon(true);
            return thread;
        }
    }
}
