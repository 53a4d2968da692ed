/*
 * Static alias of UiThreadHelper.runOnUiThread, with the same run-now-or-post behavior.
 */
package unnamed;

/**
 * 在主线程执行，见 {@link UiThreadHelper}
 */
public final class UiThreadHelper3 {

    private UiThreadHelper3() {
    }

    public static void runOnUiThread(Runnable runnable) {
        UiThreadHelper.runOnUiThread(runnable);
    }
}
