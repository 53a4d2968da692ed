/*
 * Thin pass-through to InstanceRegistry; unlike FramePool, getInstanceId lets QueueFullException
 * reach the caller unchanged.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 通过InstanceRegistry为页面注册、注销实例id
 */
public class FrameRegistry {

    public static int getInstanceId(Object page) throws QueueFullException {
        return InstanceRegistry.register(page);
    }

    public static void unregister(Object page) {
        InstanceRegistry.unregister(page);
    }
}
