/*
 * Static shortcuts to RxJava's shared schedulers; computation(), get() and scheduler() all return
 * the computation pool.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 常用的线程调度器
 */
public final class ComputationScheduler {

    /**计算线程池*/
    public static Scheduler computation() {
        return Schedulers.computation();
    }

    public static Scheduler get() {
        return Schedulers.computation();
    }

    public static Scheduler scheduler() {
        return Schedulers.computation();
    }

    /**IO线程池*/
    public static Scheduler io() {
        return Schedulers.io();
    }

    /**在当前线程依次执行*/
    public static Scheduler immediate() {
        // Trampoline queues work on the calling thread and runs it after the current task, not
        // concurrently.
        return Schedulers.trampoline();
    }
}
