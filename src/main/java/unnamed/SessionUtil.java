/*
 * Static wrapper; getSessionId returns the id from InstanceRegistry.register for the requester,
 * letting QueueFullException propagate.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 为请求页面登记并取得实例 id，见 {@link InstanceRegistry}
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    public static int getSessionId(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }
}
