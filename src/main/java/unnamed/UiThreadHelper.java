/*
 * Runs or schedules Runnables on the main thread through one shared Handler on the main Looper.
 * Null runnables are ignored, and in that case the post methods return false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在主线程执行任务
 */
public final class UiThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHelper() {
    }

    /** 当前就是主线程时直接执行，否则抛到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs synchronously before this method returns, ahead of
        // anything already queued; from any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Always queues the runnable, even on the main thread; returns false for a null runnable or
     * when Handler.post fails, as it does once the looper is quitting.
     */
    public static boolean post(Runnable runnable) {
        return runnable != null && HANDLER.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return runnable != null && HANDLER.postDelayed(runnable, delayMillis);
    }

    /** 以 token 标记的延时任务 */
    public static boolean postDelayed(Object token, Runnable runnable, long delayMillis) {
        // The token marks the message in the queue. The run time is based on
        // SystemClock.uptimeMillis, the clock postAtTime uses, so the delay does not advance
        // during deep sleep.
        return runnable != null && HANDLER.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Handler.removeCallbacks removes every pending post of this runnable on this handler,
        // with or without a token.
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
        }
    }

    public static void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }

    public static void removeCallback(Runnable runnable) {
        removeCallbacks(runnable);
    }
}
