/*
 * Subclass of the app's own exception base; each constructor passes message and cause straight up.
 */
package unnamed;

/**
 * 请求无法登记或发出时抛出的异常（实例注册表满时抛出的QueueFullException即是一种）
 */
public class RequestException extends com.evtanix.exception.Exception {

    public static final long serialVersionUID = 1L;

    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}
