/*
 * A FIFO queue of CachedTask objects plus an int-keyed value map they can share. addTask enqueues
 * a task and registers this queue as its observer. executeNext removes the head task and runs it
 * on the calling thread.
 */
package unnamed;

import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingDeque;

public class TaskQueue {

    public LinkedBlockingDeque<CachedTask> tasks = new LinkedBlockingDeque<>();

    public SparseArray<Object> values = new SparseArray<>();

    public TaskQueue addTask(CachedTask task) {
        this.tasks.offer(task);
        task.setObserver(this);
        return this;
    }

    public void putValue(int key, Object value) {
        this.values.put(key, value);
    }

    public Object getValue(int key) {
        return this.values.get(key);
    }

    public void executeNext() {
        try {
            // Checking isEmpty first keeps take from blocking when nothing is queued; an interrupt
            // is printed and the task is not run.
            if (!this.tasks.isEmpty()) {
                this.tasks.take().doTask();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
