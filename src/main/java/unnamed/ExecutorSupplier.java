package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Supplies all the executors which needs to be used
 * for all background tasks.
 */

public class ExecutorSupplier {

    /**
     * Number of cores to decide the number of threads
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * executor for background tasks
     */
    public final Executor backgroundExecutor;
    /**
     * executor for main thread tasks
     */
    public final Executor mainThreadExecutor;
    /**
     * thread pool executor for network tasks
     */
    public final Executor networkExecutor;


    /**
     * Constructor for ExecutorSupplier
     */
    public ExecutorSupplier() {
        // The background executor is single-threaded, so its tasks run one at a time in order. The
        // network pool has CPU_COUNT - 1 threads, clamped to 2..4: 8 cores give 4, 4 cores give 3,
        // 2 cores give 2.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(Math.max(2, Math.min(CPU_COUNT - 1, 4))), new MainThreadExecutor());
    }

    /**
     * 线程池持有的构造函数
     *
     * @param backgroundExecutor
     * @param networkExecutor
     * @param mainThreadExecutor
     */
    public ExecutorSupplier(Executor backgroundExecutor, Executor networkExecutor, Executor mainThreadExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.networkExecutor = networkExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * Returns the background executor
     */
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Returns the main thread executor
     */
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    /**
     * Returns the network thread executor
     */
    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * An executor for running task on UI thread
     */
    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            // The task is queued on the main looper, so it runs later even when called from the
            // main thread.
            handler.post(runnable);
        }
    }
}
