/*
 * Runs queued update items one at a time on the single background thread of an AsyncTask. Callers
 * enqueue an UpdateStruct with addUpdateTask, and doInBackground takes the oldest item and calls
 * its handler's execute, passing this task. The handler reports back through publish, which
 * AsyncTask delivers to onProgressUpdate on the UI thread. Once handleProgress returns true, the
 * item counts as finished and the worker is woken for the next one.
 */
package com.evtanix.plat.android;

import android.os.AsyncTask;

import java.util.Vector;

import unnamed.StuffBaseStruct;

/**
 * 以排序队列方式处理同时执行的异步任务
 */
public class AndroidUpdateAsyncTask extends AsyncTask<Void, Object, Void> {
    public Vector<UpdateStruct> queue = new Vector<UpdateStruct>();

    /**
     * Volatile because the UI thread writes it in onProgressUpdate while the worker thread reads
     * it.
     */
    public volatile boolean isCurrentFinished = true;

    public static AndroidUpdateAsyncTask instance;

    public UpdateStruct currentUpdateStruct;

    /**
     * 单例
     */
    public static AndroidUpdateAsyncTask getInstance() {
        // An AsyncTask can be executed only once, so a finished task is replaced by a new, started
        // one.
        if (instance == null || instance.getStatus() == AsyncTask.Status.FINISHED) {
            instance = new AndroidUpdateAsyncTask();
            instance.execute();
        }
        return instance;
    }

    private void notifyLock() {
        synchronized (queue) {
            // notify must be called while holding the queue's monitor, which is also the lock the
            // worker waits on.
            queue.notify();
        }
    }

    public static void onDestroy() {
        if(instance != null) {
            instance.queue.removeAllElements();
            instance.notifyLock();
        }

        // With the queue emptied and the worker woken, doInBackground finds nothing to do and
        // returns.
        instance = null;
    }
    public void addUpdateTask(UpdateStruct updateStruct) {
        if (updateStruct == null) {
            return;
        }
        queue.add(updateStruct);
        // While an item is still running, the wake-up comes from onProgressUpdate instead.
        if (isCurrentFinished) {
            notifyLock();
        }
    }



    @Override
    public void onProgressUpdate(Object... values) {
        boolean isUp = true;
        // 通知更新结果
        if (currentUpdateStruct != null) {
            // A false result keeps this item current, so later progress is also routed to its
            // handler.
            isUp = UpdateStruct.getHandler(currentUpdateStruct).handleProgress(values);
            if (isUp) {
                currentUpdateStruct = null;
            }
        }
        if (isUp) {
            isCurrentFinished = true;
            if (!queue.isEmpty()) {
                notifyLock();
            }
        }
    }

    /**
     * 任务队列信息更新回调
     */
    public void publish(Object... values) {
        publishProgress(values);
    }

    @Override
    public Void doInBackground(Void... params) {
        do {
            // 进入wait
            synchronized (queue) {
                // Waits while the queue is empty or an item is still running; after a wake-up it
                // keeps waiting while an item is still running and the queue is not empty.
                if (queue != null && queue.isEmpty() || !isCurrentFinished) {
                    try {
                        queue.wait();
                        while (!isCurrentFinished && !queue.isEmpty()) {
                            queue.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a wake-up with nothing queued, as after onDestroy; the task then
            // finishes, and getInstance starts a new one.
            if (queue == null || queue.isEmpty()) {
                break;
            }
            // 逻辑执行
            isCurrentFinished = false;
            // Removing index 0 processes items in the order they were added.
            currentUpdateStruct = queue.remove(0);
            StuffBaseStruct log = UpdateStruct.getUpdateInfo(currentUpdateStruct);
            UpdateHandler handler = UpdateStruct.getHandler(currentUpdateStruct);
            // A skipped item is dropped without running and marked finished, so the next pass does
            // not block.
            if (handler.isSkipped()) {
                currentUpdateStruct = null;
                isCurrentFinished = true;
                continue;
            }
            try {
                handler.execute(log, this);
            } catch (Exception e) {
                e.printStackTrace();
                // Marking the item finished stops the worker from waiting for progress that will
                // never arrive.
                isCurrentFinished = true;
            }
        } while (true);

        return null;
    }



    public interface UpdateHandler {
        void execute(StuffBaseStruct staffLog, AndroidUpdateAsyncTask task);
        boolean isSkipped();
        /**
         * Returns true when the current item is complete.
         */
        boolean handleProgress(Object... values);
    }



    public static class UpdateStruct {
        public StuffBaseStruct updateInfo;

        public UpdateHandler handler;

        public UpdateStruct(StuffBaseStruct updateInfo, UpdateHandler handler) {
            this.updateInfo = updateInfo;
            this.handler = handler;
        }

        public static StuffBaseStruct getUpdateInfo(UpdateStruct updateStruct) {
            return updateStruct.updateInfo;
        }

        public static UpdateHandler getHandler(UpdateStruct updateStruct) {
            return updateStruct.handler;
        }
    }
}
