/*
 * Holds one process-wide cached thread pool for framework background work, such as asynchronous
 * initialization.
 */
package com.android.jalvirex.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 框架后台任务线程池
 */
public class ThreadManager {
    private static ThreadManager sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    public Future<?> submit(Runnable task) {
        // Threads are created as needed with no upper bound. An exception thrown by the task is
        // kept in the returned Future instead of reaching the caller.
        return mExecutor.submit(task);
    }
}
