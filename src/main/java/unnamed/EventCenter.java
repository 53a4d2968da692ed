/*
 * Keeps one shared list of EventObserver listeners, reached through getInstance, and passes an int
 * flag to them. updateAll calls every registered listener in registration order. updateFirst hands
 * the flag only to the oldest listener and drops that listener from the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件监听中心
 */
public class EventCenter {

    public static class Holder {

        public static final EventCenter INSTANCE = new EventCenter();
    }

    public static final int MODE_ALL = 0;

    public static final int MODE_FIRST = 1;

    /**
     * 使用单例模式
     */
    public static final EventCenter getInstance() {
        return Holder.INSTANCE;
    }

    public List<EventObserver> listeners = new ArrayList<EventObserver>();

    public void register(EventObserver listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void unregister(EventObserver listener) {
        listeners.remove(listener);
    }

    /**
     * 清除所有注册的对象，慎用
     */
    public void clear() {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public void updateFirst(int flag) {
        if (!listeners.isEmpty()) {
            // remove(0) takes the listener out of the list before calling it, so the next
            // updateFirst reaches the next listener in registration order.
            listeners.remove(0).update(flag);
        }
    }

    public void updateAll(int flag) {
        // A listener must not register or unregister from inside update during this loop, because
        // changing an ArrayList while its iterator runs throws ConcurrentModificationException.
        for (EventObserver lis : listeners) {
            lis.update(flag);
        }
    }
}
