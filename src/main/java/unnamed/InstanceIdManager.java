/*
 * Static front for InstanceRegistry. getInstanceId registers an object and turns a full registry,
 * or a null object, into InstanceIdException. obtainInstanceId lets QueueFullException through.
 * All three removal methods unregister the object in the same way.
 */
package unnamed;

import com.evtanix.exception.QueueFullException;

/**
 * 通过InstanceRegistry注册/注销实例，注册表满时抛出InstanceIdException
 */
public class InstanceIdManager {

    public static int getInstanceId(Object instance) throws InstanceIdException {
        try {
            return InstanceRegistry.register(instance);
        } catch (QueueFullException e) {
            // The original exception is kept as the cause.
            throw new InstanceIdException(e);
        }
    }

    /**
     * 同getInstanceId，注册表满时直接抛出QueueFullException
     */
    public static int obtainInstanceId(Object instance) throws QueueFullException {
        return InstanceRegistry.register(instance);
    }

    public static void removeInstance(Object instance) {
        InstanceRegistry.unregister(instance);
    }

    public static void removeInstanceId(Object instance) {
        InstanceRegistry.unregister(instance);
    }

    public static void releaseInstanceId(Object instance) {
        InstanceRegistry.unregister(instance);
    }
}
