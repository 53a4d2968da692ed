/*
 * release removes by requester object, so pass the same object that was given to obtain.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 请求方实例id的取得与释放（在InstanceRegistry登记/注销）
 */
public class RequestIdManager {

    private RequestIdManager() {
    }

    public static int obtain(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }

    public static void release(Object requester) {
        InstanceRegistry.unregister(requester);
    }
}
