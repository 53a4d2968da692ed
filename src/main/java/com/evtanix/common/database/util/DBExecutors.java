/*
 * Runs database work on shared executors and posts each outcome back through a delivery executor.
 * A caller hands a Task to executeNetwork, executeMain, executeIo or executeTask; the task is
 * recorded in runningTasks and runs on the chosen executor, and its atomic state decides whether
 * onSuccess, onFail or onCancel is posted to its deliver executor, which falls back to the
 * main-thread default. Executors are created lazily per type and then reused. onDone removes the
 * task from runningTasks, so overrides must call super for that list to empty.
 */
package com.evtanix.common.database.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DBExecutors {
    public static final String TAG = "DBThread";

    public static final byte TYPE_MAIN = -1;//主线程
    public static final byte TYPE_NETWORK = -2;//网络线程池
    public static final byte TYPE_IO = -4;//磁盘线程

    public static Executor defaultExecutor;//默认调度线程
    /**
     * Keyed by the type constant widened to int; entries are added lazily by getExecutor under a
     * lock on this map.
     */
    public static final Map<Integer, Executor> executors = new HashMap<>();
    /**
     * The copy-on-write list lets onDone remove entries from any delivery thread, while the
     * check-then-add in executeTask is guarded by a lock on this list.
     */
    public static final List<Task> runningTasks = new CopyOnWriteArrayList<>();
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static void setDefaultExecutor(Executor defaultExecutor) {
        DBExecutors.defaultExecutor = defaultExecutor;
    }

    /**
     * With nothing set, the main-thread executor is stored here, so every delivery goes to the
     * main thread until setDefaultExecutor replaces it.
     */
    public static Executor getOrCreateDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = getMainExecutor();
        }
        return defaultExecutor;
    }

    public static Executor getDefaultExecutor() {
        return getOrCreateDefaultExecutor();
    }

    /**
     * 取消一组Task
     *
     * @param tasks tasks
     */
    public static void cancelTasks(Task... tasks) {
        if (tasks == null || tasks.length == 0) {
            return;
        }
        for (Task task : tasks) {
            if (task == null) {
                continue;
            }
            task.cancel();
        }
    }

    /**
     * 取消一个Task
     *
     * @param task Task
     */
    public static void cancelTask(Task task) {
        if (task == null) {
            return;
        }
        task.cancel();
    }

    /**
     * 取消Task列表
     *
     * @param tasks tasks
     */
    public static void cancelTaskList(List<Task> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (Task task : tasks) {
            if (task == null) {
                continue;
            }
            task.cancel();
        }
    }

    public static List getRunningTasks() {
        return runningTasks;
    }

    /**
     * The lock makes racing first calls for one type share a single executor; a type with no case
     * in createExecutor gets null.
     */
    public static Executor getExecutor(int type) {
        synchronized (executors) {
            Executor executor = executors.get(type);
            if (executor == null) {
                executor = createExecutor(type);
                executors.put(type, executor);
            }
            return executor;
        }
    }

    /**
     * 获取主线程
     *
     * @return 主线程 Executor
     */
    public static Executor getMainExecutor() {
        return getExecutor(TYPE_MAIN);
    }

    /**
     * 获取异步线程池
     *
     * @return 异步线程池 Executor
     */
    public static Executor getNetworkExecutor() {
        return getExecutor(TYPE_NETWORK);
    }

    /**
     * 获取IO操作线程
     *
     * @return IO操作线程 Executor
     */
    public static Executor getIoExecutor() {
        return getExecutor(TYPE_IO);
    }

    public static Executor createExecutor(int type) {
        Executor executor = null;
        switch (type) {
            case TYPE_MAIN:
                executor = new MainThreadExecutor();
                break;
            case TYPE_NETWORK:
                // Pool size is clamped to 2 to 4 threads: with 8 cores min(7, 4) gives 4, and with
                // 2 cores min(1, 4) gives 1, which max raises to 2.
                executor = Executors.newFixedThreadPool(Math.max(2, Math.min(CPU_COUNT - 1, 4)), new NamedThreadFactory("DB_NETWORK"));
                break;
            case TYPE_IO:
                // One worker thread, so IO tasks run one at a time in submission order.
                executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("DB_IO"));
                break;
        }
        return executor;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 执行异步任务，由线程池调度
     */
    public static <T> void executeNetwork(Task<T> task) {
        executeTask(getNetworkExecutor(), task);
    }

    /**
     * 执行任务，由主线程调度
     */
    public static <T> void executeMain(Task<T> task) {
        executeTask(getMainExecutor(), task);
    }

    /**
     * 执行IO任务，由子线程调度
     */
    public static <T> void executeIo(Task<T> task) {
        executeTask(getIoExecutor(), task);
    }

    /**
     * A Task instance already in runningTasks is logged and not resubmitted; the executor call
     * sits outside the lock so a slow submit does not block other callers.
     */
    public static <T> void executeTask(Executor executor, Task<T> task) {
        synchronized (runningTasks) {
            if (runningTasks.contains(task)) {
                Log.e(TAG, "Task can only be executed once.");
                return;
            }

            runningTasks.add(task);
        }

        executor.execute(task);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories so each one gets a distinct prefix, e.g. the first one made for
         * "DB_NETWORK" names its threads "DB_NETWORK-pool-1-thread-1", "-2" and so on.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String type) {
            namePrefix = type + "-pool-" + POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix +
                    threadNumber.getAndIncrement());
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to give non-daemon, normal-priority workers.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@androidx.annotation.NonNull Runnable runnable) {
            // Posting always queues the runnable on the main looper, so even a caller already on
            // the main thread sees it run later, not inline.
            handler.post(runnable);
        }
    }



    public static abstract class Task<T> implements Runnable {
        //任务状态
        public static final int NEW = 0;
        /**
         * Order matters: cancel treats any value above RUNNING as finished, and isCanceled counts
         * CANCELLED and everything after it as cancelled.
         */
        public static final int RUNNING = 1;
        public static final int EXCEPTIONAL = 2;
        public static final int COMPLETING = 3;
        public static final int CANCELLED = 4;
        public static final int INTERRUPTED = 5;
        public static final int TIMEOUT = 6;

        public final AtomicInteger state = new AtomicInteger(NEW);
        /**
         * Recorded when run starts so cancel can interrupt the worker thread; it stays null for a
         * task that never started.
         */
        public volatile Thread runner;
        public Executor deliver;

        @Override
        public void run() {
            // Only a NEW task proceeds; a task cancelled before it starts, or run a second time,
            // returns here with no callback.
            if (!state.compareAndSet(NEW, RUNNING)) {
                return;
            }
            runner = Thread.currentThread();
            try {
                T result = doInBackground();
                // If cancel won the race during doInBackground, the state is CANCELLED and the
                // result is dropped, because cancel already posted onCancel.
                if (!state.compareAndSet(RUNNING, COMPLETING)) {
                    return;
                }

                getDeliver().execute(() -> {
                    onSuccess(result);
                    onDone();
                });
            } catch (InterruptedException e) {
                // An interrupt caused by cancel moves CANCELLED to INTERRUPTED and posts nothing,
                // since onCancel and onDone are already queued.
                state.compareAndSet(CANCELLED, INTERRUPTED);
            } catch (Throwable e) {
                // A failure that arrives after cancellation is dropped for the same reason, so
                // each task gets at most one terminal callback.
                if (!state.compareAndSet(RUNNING, EXCEPTIONAL)) {
                    return;
                }

                getDeliver().execute(() -> {
                    onFail(e);
                    onDone();
                });
            }
        }

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onFail(Throwable t);

        public abstract void onCancel();

        private Executor getDeliver() {
            // Resolved at delivery time, so setDeliver may be called any time before the task
            // finishes.
            return deliver == null ? getDefaultExecutor() : deliver;
        }

        public Task<T> setDeliver(Executor deliver) {
            this.deliver = deliver;
            return this;
        }

        public void cancel() {
            cancel(true);
        }

        public void cancel(boolean mayInterruptIfRunning) {
            // The loop retries if run changes the state between the read and the compare-and-set;
            // NEW or RUNNING becomes CANCELLED, and any later state returns without a callback.
            synchronized (state) {
                int current;
                do {
                    current = state.get();
                    if (current > RUNNING) {
                        return;
                    }
                } while (!state.compareAndSet(current, CANCELLED));
            }

            // Interrupting only ends the work early if doInBackground blocks or checks the
            // interrupt flag.
            if (mayInterruptIfRunning && runner != null) {
                runner.interrupt();
            }

            // Posted even for a task that never started, so such a task still reaches onDone and
            // leaves runningTasks.
            getDeliver().execute(() -> {
                onCancel();
                onDone();
            });
        }


        public boolean isCanceled() {
            return state.get() >= CANCELLED;
        }

        /**
         * True as soon as the state reaches COMPLETING, which is set before onSuccess has been
         * delivered.
         */
        public boolean isDone() {
            return state.get() > RUNNING;
        }

        @CallSuper
        public void onDone() {
            // Dropping the task here also clears the entry that executeTask checks for duplicates.
            getRunningTasks().remove(this);
        }
    }

    /**
     * Supplies logging defaults for failure and cancellation, leaving subclasses to implement only
     * doInBackground and onSuccess.
     */
    public static abstract class SimpleTask<T> extends Task<T> {
        @Override
        public void onFail(Throwable t) {
            Log.e(TAG, "onFail: ", t);
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel: " + Thread.currentThread());
        }
    }


}
