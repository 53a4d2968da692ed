/*
 * Keeps one shared registry of Lifecycle2 modules and switches their heartbeats off and on
 * together. getInstance creates the instance lazily inside a lock on the class, and register skips
 * a module already in the list by equals. stopAll cancels heartbeats only for modules that report
 * being scheduled, while startAll calls addHeartbeat on every non-null module whatever its state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块生命周期管理类
 */
public final class LifecycleManager {

    public static LifecycleManager instance;

    public List<Lifecycle2> listeners = new ArrayList<>();

    /**
     * 生命周期管理类单例获取
     */
    public static LifecycleManager getInstance() {
        synchronized (LifecycleManager.class) {
            if (instance == null) {
                synchronized (LifecycleManager.class) {
                    if (instance == null) {
                        instance = new LifecycleManager();
                    }
                }
            }
            return instance;
        }
    }

    public void register(Lifecycle2 lifecycle) {
        // The duplicate check stops a module from getting two addHeartbeat calls in one startAll.
        if (listeners.contains(lifecycle)) {
            return;
        }
        listeners.add(lifecycle);
    }

    /**
     * 停止所有模块
     */
    public void stopAll() {
        for (Lifecycle2 lifecycle2 : listeners) {
            if (lifecycle2 == null) {
                continue;
            }
            if (lifecycle2.isScheduled()) {
                lifecycle2.cancelHeartbeat();
            }
        }
    }

    /**
     * 重新打开所有模块
     */
    public void startAll() {
        for (Lifecycle2 lifecycle2 : listeners) {
            if (lifecycle2 == null) {
                continue;
            }
            lifecycle2.addHeartbeat();
        }
    }
}
