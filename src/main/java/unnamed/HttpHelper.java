/*
 * Blocks the calling thread in HttpUtil.request and returns its text, or null on any failure.
 */
package unnamed;

import java.util.List;

/**
 * 同步http请求，见HttpUtil
 */
public class HttpHelper {

    /**
     * @param method HttpUtil.METHOD_GET或HttpUtil.METHOD_POST
     */
    public static String requestString(String url, List params, int method) {
        return HttpUtil.request(url, params, method);
    }
}
