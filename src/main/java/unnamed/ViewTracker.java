/*
 * Watches views that should be gone after removal. track keeps only a weak reference and posts a
 * main-thread check after CHECK_DELAY_MS; if the view is still reachable then, it logs a warning.
 * The single instance is reached through Companion.getInstance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 跟踪已移除页面的View：移除后过一段时间仍未被回收的，打印可能泄漏的日志
 */
public class ViewTracker {

    public static final String TAG = "ViewTracker";

    /** 移除后等待回收的时间 */
    public static final long CHECK_DELAY_MS = 5000L;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private static final ViewTracker INSTANCE = new ViewTracker();

        private Companion() {
        }

        public ViewTracker getInstance() {
            return INSTANCE;
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());

    public void track(View view, final String reason) {
        // Skips all work when logging is off, since the check's only effect is a log line.
        if (view == null || !AppLogger.isLogEnabled()) {
            return;
        }
        // The weak reference keeps the pending runnable from holding the view alive itself. The
        // class name is captured now, because the view may already be collected when the check
        // runs.
        final WeakReference<View> reference = new WeakReference<View>(view);
        final String name = view.getClass().getName();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reference.get() != null) {
                    AppLog.warn(TAG, "%s is still reachable %d ms after: %s", name, CHECK_DELAY_MS, reason);
                }
            }
        }, CHECK_DELAY_MS);
    }
}
