/*
 * Base for a task that reads and writes shared cache values and advances a queue, all through a
 * TaskQueue set with setObserver. With no observer set, reads return null and writes and next() do
 * nothing.
 */
package unnamed;

public abstract class CachedTask {

    public TaskQueue observer;

    public abstract void doTask();

    public Object getCacheData(int key) {
        TaskQueue observer = this.observer;
        if (observer != null) {
            return observer.getValue(key);
        }
        return null;
    }

    public void setCacheData(int key, Object data) {
        TaskQueue observer = this.observer;
        if (observer != null) {
            observer.putValue(key, data);
        }
    }

    public void next() {
        TaskQueue observer = this.observer;
        if (observer != null) {
            observer.executeNext();
        }
    }

    public void setObserver(TaskQueue observer) {
        this.observer = observer;
    }
}
