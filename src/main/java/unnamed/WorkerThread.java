/*
 * Runs a background thread that takes tasks from a shared queue one at a time. Producers call
 * addTask or addPriorityTask, which add under the queue's lock and wake the waiting run loop;
 * setDone(true) also wakes it so it can exit. When a task's process returns a non-null Processor,
 * that is processed straight after it. However run ends, it clears the running flag and, if a
 * controller was given, asks the controller to remove this thread by its id.
 */
package unnamed;

import com.evtanix.ums.middleware.base.TransactionProcesser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 后台工作线程。
 * <p>以名字创建时由子类实现 run，用 setDone/isDone 控制结束，用 setRunning 标记是否在运行；
 * 以编号和线程管理器创建时依次执行排队的统计任务(优先任务排在最前)。</p>
 */
public class WorkerThread extends Thread {

    private static final String TAG = "WorkerThread";

    /**
     * Volatile because other threads set it while run reads it in its loop.
     */
    private volatile boolean done;
    private volatile boolean running;

    private final int threadId;
    private final ThreadController controller;
    /**
     * The queue is also the lock and wait monitor shared by producers, setDone and run.
     */
    private final LinkedList<TransactionProcesser> tasks = new LinkedList<>();

    public WorkerThread(String name) {
        super(name);
        // -1 with no controller, so run's finally skips the removeThread call.
        this.threadId = -1;
        this.controller = null;
    }

    public WorkerThread(int threadId, ThreadController controller) {
        super(TAG + "-" + threadId);
        this.threadId = threadId;
        this.controller = controller;
    }

    public int getThreadId() {
        return threadId;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
        if (done) {
            // Takes the queue lock so notifyAll can wake run if it is waiting on an empty queue;
            // without this, run would sleep until the next task arrived.
            synchronized (tasks) {
                tasks.notifyAll();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void addTask(TransactionProcesser task) {
        synchronized (tasks) {
            tasks.addLast(task);
            tasks.notifyAll();
        }
    }

    /** 排到队首，先于普通任务执行 */
    public void addPriorityTask(TransactionProcesser task) {
        synchronized (tasks) {
            // Each priority task goes to the head, so two added in a row run newest first.
            tasks.addFirst(task);
            tasks.notifyAll();
        }
    }

    /** 还没执行的任务 */
    public List<TransactionProcesser> getPendingTasks() {
        synchronized (tasks) {
            // A snapshot copy made under the lock, so callers can iterate it while tasks keep
            // changing.
            return new ArrayList<>(tasks);
        }
    }

    @Override
    public void run() {
        setRunning(true);
        try {
            while (!done) {
                TransactionProcesser task;
                synchronized (tasks) {
                    // Loops rather than waiting once, so a wake-up with the queue still empty and
                    // done unset goes back to waiting.
                    while (tasks.isEmpty() && !done) {
                        try {
                            tasks.wait();
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread, but the finally block still runs.
                            return;
                        }
                    }
                    // Checked after waking, so tasks still queued when done is set are never run.
                    if (done) {
                        return;
                    }
                    task = tasks.removeFirst();
                }
                // Runs outside the lock, so producers can keep adding while a task is busy.
                Processor next = task.process();
                if (next != null) {
                    next.process();
                }
            }
        } finally {
            setRunning(false);
            if (controller != null) {
                controller.removeThread(threadId);
            }
        }
    }
}
