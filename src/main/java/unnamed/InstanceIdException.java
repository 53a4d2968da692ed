/*
 * Checked exception that wraps the registry's QueueFullException when no id can be given.
 */
package unnamed;

/**
 * 取实例id失败（实例注册表已满）
 */
public class InstanceIdException extends RequestException {

    public InstanceIdException(Throwable cause) {
        super(cause);
    }
}
