/*
 * Static facade over InstanceRegistry. read registers a requester and returns its id, and
 * unregister passes the requester back to the registry; QueueFullException from registration
 * reaches the caller.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 为请求页面登记并取得实例 id，见 {@link InstanceRegistry}
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static int read(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }

    public static void unregister(Object requester) {
        InstanceRegistry.unregister(requester);
    }
}
