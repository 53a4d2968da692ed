package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 页面在InstanceRegistry中登记得到实例id，应答据此回到页面；登记表满时抛出QueueFullException
 */
public class RequestSequence {

    private RequestSequence() {
    }

    public static int getInstanceId(Object page) throws QueueFullException {
        return InstanceRegistry.register(page);
    }
}
