/*
 * Wraps one request as a Runnable so it can run on a thread pool, or on the caller's thread
 * through execute. The constructor picks HttpsConnection or HttpConnection once, and both run and
 * execute just call its request method.
 */
package unnamed;

import com.evtanix.umsnet.core.connection.HttpConnection;
import com.evtanix.umsnet.core.connection.HttpsConnection;

/**
 * 一次可在线程池上执行的请求：https 地址用 HttpsConnection，其余用 HttpConnection
 */
public class AsyncCall implements Runnable {

    private final BaseConnection connection;

    public AsyncCall(HttpClient client, Request request, ResultCallback callback,
                     InterceptorHolder.UpInterceptor upListener, InterceptorHolder.DownInterceptor downListener) {
        String url = request.getUrl();
        if (url != null && url.toLowerCase().startsWith("https")) {
            connection = new HttpsConnection(client, request, callback, upListener, downListener);
        } else {
            connection = new HttpConnection(client, request, callback, upListener, downListener);
        }
    }

    /**
     * Gives callers the chosen connection, so they can read its state, such as mResponseBody,
     * after it runs.
     */
    public BaseConnection getConnection() {
        return connection;
    }

    /**
     * 在当前线程上执行
     */
    public void execute() {
        connection.request();
    }

    @Override
    public void run() {
        execute();
    }
}
