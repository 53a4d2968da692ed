/*
 * Delegates to InstanceIdManager.getInstanceId, so a full registry surfaces as
 * InstanceIdException.
 */
package unnamed;

/**
 * 通过InstanceRegistry取实例id，注册表满时抛出InstanceIdException
 */
public class InstanceIdProvider {

    public static int getInstanceId(Object instance) throws InstanceIdException {
        return InstanceIdManager.getInstanceId(instance);
    }
}
