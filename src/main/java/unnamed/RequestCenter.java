/*
 * Single static entry that hands frame, page, instance id and request text unchanged to
 * MiddlewareProxy.request.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 发送请求
 */
public class RequestCenter {

    private RequestCenter() {
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String request) {
        MiddlewareProxy.request(frameId, pageId, instanceId, request);
    }
}
