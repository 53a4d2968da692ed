package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

import unnamed.TaskQueueRunner;

/**
 * Stands in for the Alipay security SDK's background task queue: tasks run one after another on
 * one worker thread (unnamed.TaskQueueRunner), which is let go once the queue is empty.
 */
public class b {
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private Thread worker;

    /** Queues the task and starts the worker if none is running. */
    public synchronized void a(Runnable task) {
        tasks.add(task);
        if (worker == null) {
            worker = new Thread(new TaskQueueRunner(this));
            worker.start();
        }
    }

    /** The pending tasks of queue. */
    public static LinkedList<Runnable> a(b queue) {
        return queue.tasks;
    }

    /** Called by the worker when it ends: the next task starts a new one. */
    public static void b(b queue) {
        synchronized (queue) {
            queue.worker = null;
        }
    }
}
