/*
 * Mutable holder for one HTTP request: URL, query parameters, a header map and two timeouts, where
 * -1 means not set. Headers start as an empty map. setUserAgent and the two-argument setHeaders
 * add to it, while the map overload replaces it outright. buildQueryString hands the parameters to
 * a shared helper to build the query text.
 */
package unnamed;

import com.evtanix.lib.utils.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**http请求类*/
public class HttpRequest {

    /** 请求的URL地址*/
    public String url;
    /** 请求参数*/
    public Map<String, String> params;
    /** 连接超时时间*/
    public int connectTimeout;
    /** reading超时时间*/
    public int readTimeout;
    /** 请求的header*/
    public Map<String, String> headers;

    /**
     * params stays null here until setParams is called, and buildQueryString then passes that null
     * on.
     */
    public HttpRequest(String url) {
        this.url = url;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.headers = new HashMap<>();
    }

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.connectTimeout = -1;
        this.readTimeout = -1;
        this.headers = new HashMap<>();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 设置连接超时时间
     * @param timeout 超时时间
     */
    public void setConnectTimeout(int timeout) {
        // Negative values are rejected, so -1 keeps meaning unset. Zero is accepted.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.connectTimeout = timeout;
    }

    /**
     * 设置reading超时时间
     * @param timeout 超时时间
     */
    public void setReadTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can not be negative");
        }
        this.readTimeout = timeout;
    }

    /**
     * 设置User—Agent
     * @param userAgent UA
     */
    public void setUserAgent(String userAgent) {
        // Stored under the User-Agent key, so a later setHeaders with that name replaces it.
        headers.put("User-Agent", userAgent);
    }

    /**
     * 设置请求的header
     * @param name name
     * @param field value
     */
    public void setHeaders(String name, String field) {
        headers.put(name, field);
    }

    /**
     * 设置请求的header
     * @param headers headers
     */
    public void setHeaders(Map<String, String> headers) {
        // Replaces the map by reference, so later header calls write into the caller's map. With a
        // null map, setUserAgent, setHeaders(name, field) and getHeader throw
        // NullPointerException.
        this.headers = headers;
    }

    /**
     * 获取header
     * @param name key
     * @return 指定key的header
     */
    public String getHeader(String name){
        return headers.get(name);
    }

    /**
     * 获取query参数str
     * @return query str
     */
    public String buildQueryString(){
        return HttpUtils.buildQuery(params);
    }

    /**
     * 设置param
     * @param params 请求参数
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
