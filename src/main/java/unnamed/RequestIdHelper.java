/*
 * getId calls InstanceRegistry.register directly each time, with no cached id.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 取得请求方的实例id（在InstanceRegistry登记），应答据此回到请求方；登记表满时抛出QueueFullException
 */
public class RequestIdHelper {

    private RequestIdHelper() {
    }

    public static int getId(Object requester) throws QueueFullException {
        return InstanceRegistry.register(requester);
    }
}
