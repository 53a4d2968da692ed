/*
 * Fans out a received server time to registered listeners through one shared instance. Listeners
 * sit in a copy-on-write list, so dispatch can iterate while others register. Each listener is
 * called synchronously on the dispatching thread, in registration order.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把收到的服务器时间分发给关心它的对象(如交易日历)。
 */
public final class ServerTimeDispatcher {

    public static final ServerTimeDispatcher INSTANCE = new ServerTimeDispatcher();

    /** 收到服务器时间(毫秒) */
    public interface OnServerTimeListener {
        void onReceive(long serverTime);
    }

    private final List<OnServerTimeListener> listeners = new CopyOnWriteArrayList<>();

    private ServerTimeDispatcher() {
    }

    public void addListener(OnServerTimeListener listener) {
        // Null listeners and ones already present by equals are ignored, so one object never
        // receives the same time twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** 分发服务器时间 */
    public void dispatch(long serverTime) {
        for (OnServerTimeListener l : listeners) {
            l.onReceive(serverTime);
        }
    }
}
