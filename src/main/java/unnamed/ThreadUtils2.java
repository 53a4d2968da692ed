/*
 * Passes the runnable and delay to UiThreadHelper.postDelayed and returns its boolean result
 * unchanged.
 */
package unnamed;

/**
 * 延时在主线程执行
 */
public final class ThreadUtils2 {

    private ThreadUtils2() {
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return UiThreadHelper.postDelayed(runnable, delayMillis);
    }
}
