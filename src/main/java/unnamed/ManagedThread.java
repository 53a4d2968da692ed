/*
 * Thread subclass that adds two public flags, done and running, which callers read through getters
 * and set through setters or directly; every constructor just forwards to the matching Thread
 * constructor.
 */
package unnamed;

/**
 * A Thread that carries flags for its running and done state.
 */

public class ManagedThread extends Thread {

    /**
     * Both flags start false, and nothing here changes them when the thread starts or ends;
     * callers must set them.
     */
    public boolean isDone = false;
    public boolean isRunning = false;

    public ManagedThread(Runnable runnable) {
        super(runnable);
    }

    public ManagedThread(Runnable runnable, String threadName) {
        super(runnable, threadName);
    }

    public ManagedThread(String threadName) {
        super(threadName);
    }

    public ManagedThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        super(group, runnable, threadName, stackSize);
    }

    public ManagedThread(ThreadGroup group, Runnable runnable, String threadName) {
        super(group, runnable, threadName);
    }

    public ManagedThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    public ManagedThread(ThreadGroup group, String threadName) {
        super(group, threadName);
    }

    /**
     * The no-arg form relies on Thread's default constructor.
     */
    public ManagedThread() {
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
