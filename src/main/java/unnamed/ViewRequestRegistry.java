/*
 * Does the same delegation as ViewRegistry under other names. Every getRequestId call goes to
 * InstanceRegistry.register, so each call registers the requester, and unregister passes straight
 * through.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 页面(请求方)实例 id 的登记与注销，见 {@link InstanceRegistry}
 */
public final class ViewRequestRegistry {

    private ViewRequestRegistry() {
    }

    public static int getRequestId(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }

    public static void unregister(Object requester) {
        InstanceRegistry.unregister(requester);
    }
}
