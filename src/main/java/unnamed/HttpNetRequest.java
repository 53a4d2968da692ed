/*
 * Immutable holder of the parts of a request. getQueryBuilder wraps the same params object in a
 * new Query on each call, so later changes to those params show up in the next intoString call.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * http-net 的请求：地址、方法、参数和请求头（HttpLogUtils 据此拼地址、加请求头、写日志）
 */
public class HttpNetRequest {

    public final String url;
    public final String method;
    public final RequestParams2 params;
    public final StringListMap headers;

    public HttpNetRequest(String url, String method, RequestParams2 params, StringListMap headers) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public RequestParams2 getParams() {
        return params;
    }

    public StringListMap getHeaders() {
        return headers;
    }

    /**
     * 参数拼成的查询串
     */
    public Query getQueryBuilder() {
        return new Query(params);
    }

    /**
     * 查询串：name=value，以&相连，名和值按UTF-8编码
     */
    public static class Query {
        public final RequestParams2 params;

        public Query(RequestParams2 params) {
            this.params = params;
        }

        /**
         * Joins the pairs in the iteration order of the map from getParams. A null value gives
         * "name=", and a null params gives "". URLEncoder turns spaces into '+', so key q with
         * value "a b" yields "q=a+b".
         */
        public String intoString() {
            StringBuilder builder = new StringBuilder();
            if (params == null) {
                return "";
            }
            try {
                for (RequestParams2.Key2 key : params.getParams().keySet()) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    String value = params.getParams().get(key);
                    builder.append(URLEncoder.encode(key.getName(), "UTF-8")).append('=')
                            .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this line is not expected to be
                // reached.
                throw new IllegalStateException(e);
            }
            return builder.toString();
        }
    }
}
