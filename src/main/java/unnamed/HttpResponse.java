package unnamed;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * 一次http请求的结果：转换后的数据、原始应答、失败时的异常
 */
public final class HttpResponse<T> {

    private T body;
    private Throwable exception;
    private boolean isFromCache;
    private Call rawCall;
    private Response rawResponse;

    public static <T> HttpResponse<T> success(boolean isFromCache, T body, Call rawCall, Response rawResponse) {
        HttpResponse<T> response = new HttpResponse<T>();
        response.isFromCache = isFromCache;
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> HttpResponse<T> error(boolean isFromCache, Call rawCall, Response rawResponse, Throwable exception) {
        HttpResponse<T> response = new HttpResponse<T>();
        response.isFromCache = isFromCache;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        response.exception = exception;
        return response;
    }

    /**
     * http状态码，没有应答（网络错误、读缓存）时为-1
     */
    public int code() {
        if (rawResponse == null) {
            return -1;
        }
        return rawResponse.code();
    }

    public String message() {
        if (rawResponse == null) {
            return null;
        }
        return rawResponse.message();
    }

    public Headers headers() {
        if (rawResponse == null) {
            return null;
        }
        return rawResponse.headers();
    }

    public Headers getHeaders() {
        return headers();
    }

    /**
     * 没有异常即为成功
     */
    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public T getData() {
        return body;
    }

    public T getResult() {
        return body;
    }

    /**
     * 应答内容的文本：字符串原样返回，字节按UTF-8解码，没有内容时返回null
     */
    public String bodyString() {
        if (body == null) {
            return null;
        }
        if (body instanceof byte[]) {
            try {
                return new String((byte[]) body, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return new String((byte[]) body);
            }
        }
        return body.toString();
    }

    /**
     * 关闭原始应答
     */
    public void close() {
        if (rawResponse != null) {
            rawResponse.close();
        }
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public Response getRawResponse() {
        return rawResponse;
    }
}
