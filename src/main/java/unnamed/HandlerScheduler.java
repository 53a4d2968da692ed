/*
 * An RxJava Scheduler that runs tasks by posting them as messages to an Android Handler,
 * optionally marked asynchronous. Each task is wrapped in a ScheduledRunnable, which routes errors
 * to RxJavaPlugins and can remove its own pending message. Each worker tags its messages with
 * itself, so disposing the worker removes all its pending tasks at once and it refuses new ones.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * 把任务投递到Handler所在线程执行的调度器；async为true时消息标记为异步
 */
public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // Lets installed RxJava hooks wrap the task before it is posted.
        run = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);
        if (async) {
            setAsync(message);
        }
        // Example: a delay of 2 SECONDS becomes 2000 ms; toMillis saturates instead of overflowing
        // for very large delays.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    @SuppressLint("NewApi")
    public static void setAsync(Message message) {
        // Asynchronous messages are not held back by a synchronization barrier on the Handler's
        // looper.
        message.setAsynchronous(true);
    }

    public static final class HandlerWorker extends Worker {
        public final Handler handler;
        public final boolean async;
        /**
         * Volatile so that schedule, which may run on another thread, sees a dispose at once.
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // Returns early so that nothing is posted for a worker that is already disposed.
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            // 用worker自身作为token，dispose时可一次移除它投递的全部消息
            message.obj = this;
            if (async) {
                setAsync(message);
            }
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // 投递期间可能已被dispose，此时撤回刚投递的消息
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }
            return scheduled;
        }

        @Override
        public void dispose() {
            // Sets the flag before removing messages, so a concurrent schedule either sees the
            // flag or has its message removed here.
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable delegate;
        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch (Throwable t) {
                // Errors go to the global RxJava error handler instead of propagating into the
                // Handler's looper.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            // Removes the message if it is still pending; a task that is already running is not
            // interrupted.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
