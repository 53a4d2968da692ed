/*
 * Static wrapper whose only method passes the requester to InstanceRegistry.register and returns
 * the id, letting QueueFullException propagate.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 为请求页面登记并取得实例 id，见 {@link InstanceRegistry}
 */
public final class SessionIdHelper {

    private SessionIdHelper() {
    }

    public static int getInstanceId(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }
}
