/*
 * Provides an executor that posts work to the Android main thread, and factories for thread pools
 * sized from the CPU count. In these pools, idle core threads also time out after KEEP_ALIVE_TIME
 * seconds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {
    public static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {

        public MainThreadExecutor() {

        }

        @Override
        public void execute(Runnable command) {
            // Every command is posted to the main looper and runs later, even when execute is
            // called on the main thread itself.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }

    public final Executor mainExecutor = new MainThreadExecutor();

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final long KEEP_ALIVE_TIME = 1L;

    /**
     * 创建正真意义上的线程池,
     * 该线程池的核心线程可以被计时销毁
     */
    public static ExecutorService newThreadPool() {
        // The queue is unbounded, so extra tasks wait in it and the pool grows to at most
        // CORE_POOL_SIZE threads.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets even core threads end after 1 second idle, so an unused pool holds no threads.
        setCoreThreadTimeout(poolExecutor, true);
        return poolExecutor;
    }

    /**
     * 创建正真意义上的线程池,
     * 该线程池的核心线程可以被计时销毁
     */
    public static ExecutorService newThreadPool(ThreadFactory factory) {
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                factory);
        setCoreThreadTimeout(poolExecutor, true);
        return poolExecutor;
    }

    /**
     * setCoreThreadTimeout
     *
     * @param executor executor
     * @param value    value
     */
    @SuppressLint("NewApi")
    public static void setCoreThreadTimeout(ThreadPoolExecutor executor, boolean value) {
        // On Android versions below API 9 the setting is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // 9以下版本该特性不支持
        } else {
            executor.allowCoreThreadTimeOut(value);
        }
    }

}
