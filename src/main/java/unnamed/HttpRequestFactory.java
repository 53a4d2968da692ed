/*
 * Every creating method except post and postRequest ends in get, so those return a GetRequest for
 * the URL. getRequest and postRequest only fix the response type to String. createRequestFlagged
 * also tags the request with FLAGGED_TAG before returning it.
 */
package unnamed;

import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.http.request.PostRequest;

/**
 * http请求的创建入口，按调用的名称创建GET或POST请求
 */
public class HttpRequestFactory {

    /** createRequestFlagged创建的请求带的tag，可按这个tag统一取消 */
    public static final String FLAGGED_TAG = "HttpRequestFactory_flagged";

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public static <T> GetRequest<T> create(String url) {
        return get(url);
    }

    public static <T> GetRequest<T> createRequest(String url) {
        return get(url);
    }

    public static <T> GetRequest<T> newRequest(String url) {
        return get(url);
    }

    public static <T> GetRequest<T> buildRequest(String url) {
        return get(url);
    }

    public static <T> GetRequest<T> createGet(String url) {
        return get(url);
    }

    public static GetRequest<String> getRequest(String url) {
        return get(url);
    }

    public static PostRequest<String> postRequest(String url) {
        return post(url);
    }

    /**
     * All flagged requests share this one tag string, so a cancellation by it reaches every
     * request still carrying it, not just one.
     */
    public static <T> GetRequest<T> createRequestFlagged(String url) {
        GetRequest<T> request = get(url);
        request.tag(FLAGGED_TAG);
        return request;
    }
}
