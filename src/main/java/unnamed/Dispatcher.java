/*
 * Single process-wide executor for async calls. enqueue runs each AsyncCall on a cached pool that
 * reuses idle threads and starts new ones when none are free, so calls do not wait behind each
 * other.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求的线程池
 */
public final class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(AsyncCall call) {
        executor.execute(call);
    }
}
