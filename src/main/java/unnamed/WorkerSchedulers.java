/*
 * Hands out RxJava's shared schedulers, the io pool for waiting work such as disk or network and
 * the computation pool for CPU-bound work.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台任务用的调度器
 */
public final class WorkerSchedulers {

    private WorkerSchedulers() {
    }

    /** 读写、网络等等待型任务 */
    public static Scheduler background() {
        return Schedulers.io();
    }

    /** 计算型任务 */
    public static Scheduler computation() {
        return Schedulers.computation();
    }
}
