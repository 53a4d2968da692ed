/*
 * Registers a page with InstanceRegistry to get an id, turning QueueFullException into
 * FrameIdException with the original exception as its cause.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 通过InstanceRegistry为页面注册实例id，注册表满时抛出FrameIdException
 */
public class FramePool {

    public static int getFrameId(Object page) throws FrameIdException {
        try {
            return InstanceRegistry.register(page);
        } catch (QueueFullException e) {
            throw new FrameIdException(e);
        }
    }
}
