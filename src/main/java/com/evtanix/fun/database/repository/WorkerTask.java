package com.evtanix.fun.database.repository;

import android.os.Binder;
import android.os.Process;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evtanix.common.database.util.DBExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.TaskContract;

/**
 * The type Worker task.
 *
 * @param <Param>    The type Param 输入参数。
 * @param <Progress> The type Progress 处理过程结果。
 * @param <Result>   The type Result 处理最终结果。
 */
public abstract class WorkerTask<Param, Progress, Result>
        implements Callable<Result>, TaskContract<Param, Progress, Result> {
    /**
     * Set by cancel() and also when the worker throws, so finish() reports a failed run through
     * onCancelled() rather than onPostExecute().
     */
    public final AtomicBoolean mCancelled = new AtomicBoolean();
    public final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    public final WorkerCallable<Param, Result> mWorker;

    public DBExecutors.SimpleTask<Result> mTask;

    public final Object lock = new Object();

    /**
     * Instantiates a new Worker task.
     */
    public WorkerTask() {
        // Shared by execute() and get(). It lowers the thread to background priority, runs the
        // subclass's call() and flushes pending Binder commands before returning the result.
        mWorker = new WorkerCallable<Param, Result>() {
            @Override
            public Result call() throws Exception {
                // Records that the worker body has started, whatever the outcome.
                mTaskInvoked.set(true);

                Result result = null;
                try {
                    //设置线程优先级，THREAD_PRIORITY_BACKGROUND 后台线程
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    //执行后台任务
                    result = doInBackground();
                    //将客户端的命令刷新到它们正在等待的进程
                    Binder.flushPendingCommands();
                    return result;
                } catch (Throwable tr) {
                    // A failure counts as cancellation. The throwable is still rethrown, so the
                    // executor sees the error too.
                    mCancelled.set(true);
                    throw tr;
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    @WorkerThread
    private Result doInBackground() throws Exception {
        // Routes to the subclass's abstract call(). Both execution paths therefore run the same
        // body.
        return call();
    }

    @MainThread
    public void onPreExecute() {
    }

    @WorkerThread
    @Override
    public abstract Result call();

    @MainThread
    @Override
    public void onUpdate(Progress update) {
    }

    @MainThread
    public void onPostExecute(Result result) {
    }

    @MainThread
    public void onCancelled() {
    }

    /**
     * onPreExecute() runs on the caller's thread before the job is queued. The param is stored under
     * the lock when the job runs. Each call replaces mTask with a new job.
     */
    private void executeOnExecutor(final Param param) {
        onPreExecute();
        mTask = new DBExecutors.SimpleTask<Result>() {
            @Override
            public Result doInBackground() throws Throwable {
                synchronized (lock) {
                    mWorker.mParam = param;
                    return mWorker.call();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                onCancelled();
            }

            @Override
            public void onSuccess(Result r) {
                // The cancelled flag is checked only here, after doInBackground has finished. A
                // cancel() that lands while the worker runs still turns the result into
                // onCancelled().
                finish(r);
            }
        };
        DBExecutors.executeIo(mTask);
    }

    /**
     * Exactly one of the two callbacks fires for each completed run.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }

    /**
     * Runs synchronously on the calling thread. The lock serialises callers, because the param
     * lives in the one shared mWorker and a concurrent call could overwrite it mid-run.
     */
    @WorkerThread
    @Nullable
    private Result getOnImmediate(Param param) {
        Result result;
        synchronized (lock) {
            mWorker.mParam = param;
            try {
                result = doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
    }

    /**
     * 取消任务。
     */
    public final void cancel() {
        // The flag is set before cancelling the job, so a result that arrives anyway is still
        // routed to onCancelled().
        mCancelled.set(true);
        if (mTask != null) {
            mTask.cancel();
        }
    }

    /**
     * Execute.
     *
     * @param param the param
     */
    @MainThread
    @Override
    public void execute(Param param) {
        executeOnExecutor(param);
    }

    /**
     * Gets.
     *
     * @param param the param
     *
     * @return the result
     *
     * @see #execute(Object) #onPostExecute
     */
    @WorkerThread
    @Override
    public Result get(Param param) {
        return getOnImmediate(param);
    }

    @WorkerThread
    public Param getParam() {
        return mWorker.mParam;
    }

    public void setParam(Param param) {
        mWorker.mParam = param;
    }

    /**
     * Is cancelled boolean.
     *
     * @return the boolean
     */
    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * @param update the update
     * @see #onUpdate(Object)
     */
    @WorkerThread
    @Override
    public void publish(final Progress update) {
        // Progress is delivered through a separate job that simply returns the update. onUpdate()
        // is then called from that job's onSuccess, and a cancelled delivery calls onCancelled().
        DBExecutors.executeIo(new DBExecutors.SimpleTask<Progress>() {
            @Override
            public Progress doInBackground() {
                return update;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                onCancelled();
            }

            @Override
            public void onSuccess(Progress progress) {
                onUpdate(progress);
            }
        });
    }

    /**
     * The type Worker callable.
     *
     * @param <Params> the type Params 任务执行入参
     * @param <Result> the type Result 任务执行结果
     */
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        /**
         * The M param.
         */
        public Params mParam;

        /**
         * Private, so only WorkerTask itself can create the worker.
         */
        private WorkerCallable() {
        }
    }
}
