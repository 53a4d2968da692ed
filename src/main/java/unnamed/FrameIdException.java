/*
 * Wraps the registry's failure as the cause when a page instance id cannot be obtained.
 */
package unnamed;

/**
 * 取页面实例id失败（实例注册表已满）
 */
public class FrameIdException extends RequestException {

    public FrameIdException(Throwable cause) {
        super(cause);
    }
}
