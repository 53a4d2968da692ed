/*
 * Provides RxJava schedulers that run work through Android Handlers. There is one main-looper
 * scheduler, built in a holder class and routed through SchedulerPlugins, and from() makes a new
 * scheduler for any Looper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class Schedulers2 {
    /**
     * The callable hands SchedulerPlugins the holder's scheduler. mainThread passes this field
     * through applyMainThreadScheduler on every call.
     */
    public static final Scheduler mainScheduler = SchedulerPlugins.initMainThreadScheduler(
            new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainHolder.mainScheduler;
                }
            }
    );

    public static final class MainHolder {
        public static final Scheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    /**
     * Public, but it always throws, so no instance can be made.
     */
    public Schedulers2() {
        throw new AssertionError("No instances.");
    }

    public static Scheduler mainThread() {
        return SchedulerPlugins.applyMainThreadScheduler(mainScheduler);
    }

    public static Scheduler from(Looper looper) {
        return from(looper, false);
    }

    @SuppressLint("NewApi")
    public static Scheduler from(Looper looper, boolean async) {
        if (looper == null) throw new NullPointerException("looper == null");

        // Below API 16, async is forced off. From API 16 up to LOLLIPOP_MR1 (22), setAsynchronous
        // is probed on a throwaway Message, and async falls back to false if the method is
        // missing. At 22 and above, the flag passes through unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            async = false;
        } else if (async && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            Message message = Message.obtain();
            try {
                message.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                // setAsynchronous 不可用时退回同步消息
                async = false;
            }
            message.recycle();
        }

        return new HandlerScheduler(new Handler(looper), async);
    }
}
