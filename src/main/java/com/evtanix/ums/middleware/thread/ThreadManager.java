/*
 * Owns a set of WorkerThreads keyed by increasing ids and routes TransactionProcesser tasks to the
 * newest one. It calls each task's before hook on the caller's thread before queueing the task.
 * One static lock guards the thread map and the id counter across all instances. On a crash, the
 * pending tasks of every registered thread are gathered for the crash reporter.
 */
package com.evtanix.ums.middleware.thread;

import android.util.SparseArray;

import com.evtanix.ums.middleware.base.TransactionProcesser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CrashReporter;
import unnamed.QueueController;
import unnamed.ThreadController;
import unnamed.WorkerThread;

/**
 * 线程管理器
 */
public class ThreadManager implements ThreadController, QueueController {

    /**
     * Static, so every ThreadManager instance shares this one lock.
     */
    public static final byte[] LOCK = new byte[0];
    /**
     * Holds the id of the most recently created thread; it is only incremented, and starts at 0,
     * so the first thread gets id 1.
     */
    public AtomicInteger threadId;
    public SparseArray<WorkerThread> threads;

    public ThreadManager() {
        threads = new SparseArray<WorkerThread>();
        threadId = new AtomicInteger(0);
        // init starts the first worker thread, so addQueue has a target as soon as construction
        // finishes.
        init();
    }

    private void init() {
        addThread();
        CrashReporter.getInstance().setCrashListener(this);
    }


    /**
     * 添加一个任务
     *
     * @param processer 任务
     */
    public void addQueue(TransactionProcesser processer) {
        synchronized (LOCK) {
            // Tasks always go to the newest thread; if that id was removed, the task is dropped
            // and before is not called.
            int currentId = threadId.get();
            if (threads.indexOfKey(currentId) > -1) {
                WorkerThread thread = threads.get(currentId);
                processer.before();
                if (processer.isPriorityTransaction()) {
                    thread.addPriorityTask(processer);
                } else {
                    thread.addTask(processer);
                }
            }
        }
    }

    @Override
    public void addThread() {
        synchronized (LOCK) {
            // The id is taken and the thread registered under the lock, so addQueue never reads a
            // new counter value before its thread is in the map.
            WorkerThread thread = new WorkerThread(threadId.incrementAndGet(), this);
            thread.start();
            threads.put(thread.getThreadId(), thread);
        }
    }

    @Override
    public void removeThread(int id) {
        synchronized (LOCK) {
            if (threads.indexOfKey(id) > -1) {
                // This only unregisters the entry; the thread itself is not stopped here.
                threads.remove(id);
            }
        }

    }

    @Override
    public List handleCrash() {
        // Gathered under the lock; the list is empty when no thread is registered.
        List taskList = new ArrayList<TransactionProcesser>();
        synchronized (LOCK) {
            int size = threads.size();
            for (int i = 0; i < size; i++) {
                WorkerThread wtd = threads.valueAt(i);
                taskList.addAll(wtd.getPendingTasks());
            }
        }
        return taskList;
    }

}
