/*
 * Holds one shared thread pool behind a holder-class singleton; getInstance returns the holder's
 * instance. The pool keeps 3 core threads and grows to 10, and idle extra threads end after 30
 * seconds.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }
    /**
     * SynchronousQueue stores no tasks, so once all 10 threads are busy, CallerRunsPolicy runs the
     * task on the calling thread.
     */
    public ExecutorService executor = new ThreadPoolExecutor(3, 10, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    public void shutdown() {
        executor.shutdownNow();
    }
}
