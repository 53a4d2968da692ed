/*
 * Thin pass-through to RxAndroidPlugins for the main-thread scheduler; neither method adds logic
 * of its own.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 * 主线程调度器的钩子：交给RxAndroidPlugins处理，所以在那里设置的替换同样生效
 */
public final class SchedulerPlugins {

    private SchedulerPlugins() {
    }

    /**
     * Gets the initial main-thread scheduler from the callable, through any init hook set in
     * RxAndroidPlugins.
     */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        return RxAndroidPlugins.initMainThreadScheduler(scheduler);
    }

    public static Scheduler applyMainThreadScheduler(Scheduler scheduler) {
        return RxAndroidPlugins.onMainThreadScheduler(scheduler);
    }
}
