package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * 后台任务线程池，即 {@link ThreadPoolManager} 的线程池
 */
public final class ThreadPool {

    private ThreadPool() {
    }

    public static ExecutorService getInstance() {
        return ThreadPoolManager.getExecutor();
    }
}
