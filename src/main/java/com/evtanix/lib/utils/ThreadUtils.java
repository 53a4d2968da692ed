package com.evtanix.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具：共用的后台线程池、在后台执行并回到主线程的任务、等待信号后再执行的任务
 */
public class ThreadUtils {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * 取消任务，任务为空或已完成时不做处理
     */
    public static void cancelTask(SimpleTask<?> task) {
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
    }

    /**
     * 在后台等待 latch 归零（最多 timeout）后，在主线程执行 runnable；latch 为空时直接在主线程执行
     */
    public static void runAfter(final Runnable runnable, final CountDownLatch latch, final long timeout,
                                final TimeUnit unit) {
        if (latch == null) {
            MAIN_HANDLER.post(runnable);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(timeout, unit);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                MAIN_HANDLER.post(runnable);
            }
        });
    }

    /**
     * 在后台执行 doInBackground，完成后在主线程回调 onSuccess 或 onFail
     */
    public abstract static class SimpleTask<T> extends FutureTask<T> {

        public SimpleTask() {
            super(new Callable<T>() {
                @Override
                public T call() {
                    throw new IllegalStateException("replaced by doInBackground");
                }
            });
        }

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void onFail(Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void run() {
            if (isCancelled()) {
                return;
            }
            try {
                final T result = doInBackground();
                set(result);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled()) {
                            onSuccess(result);
                        }
                    }
                });
            } catch (final Throwable t) {
                setException(t);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(t);
                    }
                });
            }
        }
    }
}
