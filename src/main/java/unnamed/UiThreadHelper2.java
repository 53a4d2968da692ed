/*
 * Main-thread scheduling like UiThreadHelper, except that every queued task carries the owner
 * object as its Handler token. It uses its own Handler, so UiThreadHelper's remove methods do not
 * affect these tasks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在主线程执行属于某个页面(owner)的任务；owner 作为任务在主线程消息队列中的标记。
 */
public final class UiThreadHelper2 {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHelper2() {
    }

    /** 当前就是主线程时直接执行，否则抛到主线程 */
    public static void runOnUiThread(Object owner, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs synchronously, so the owner token is used only when
        // the task has to be queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(owner, runnable);
        }
    }

    public static boolean post(Object owner, Runnable runnable) {
        return postDelayed(owner, runnable, 0);
    }

    public static boolean postDelayed(Object owner, Runnable runnable, long delayMillis) {
        // post calls this with a delay of 0, which queues the task at the current uptime rather
        // than running it at once.
        return runnable != null && HANDLER.postAtTime(runnable, owner, SystemClock.uptimeMillis() + delayMillis);
    }

}
