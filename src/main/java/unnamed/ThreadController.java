package unnamed;

/**
 * 线程管理
 */
public interface ThreadController extends CrashHandler {
    /**
     * Threads are removed by int id; addThread neither takes nor returns one.
     */
    void removeThread(int threadId);

    void addThread();
}
