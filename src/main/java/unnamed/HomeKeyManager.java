/*
 * A lazily created, synchronized singleton that holds listeners in a copy-on-write list.
 * notifyHomeKey walks a snapshot, so listeners may register or unregister during a callback
 * without breaking the loop.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按下Home键的通知：主界面收到系统的Home键广播后调用notifyHomeKey，分发给已注册的页面
 */
public class HomeKeyManager {

    /**
     * 按下Home键的回调
     */
    public interface HomeKeyListener {
        void homeKeyClick();
    }

    private static HomeKeyManager instance;

    private final List<HomeKeyListener> listeners = new CopyOnWriteArrayList<HomeKeyListener>();

    public static synchronized HomeKeyManager getInstance() {
        if (instance == null) {
            instance = new HomeKeyManager();
        }
        return instance;
    }

    public void registerListener(HomeKeyListener listener) {
        // Null, and any listener already present by equals, is ignored, so each listener is called
        // once per notify.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(HomeKeyListener listener) {
        listeners.remove(listener);
    }

    public void notifyHomeKey() {
        for (HomeKeyListener listener : listeners) {
            listener.homeKeyClick();
        }
    }
}
