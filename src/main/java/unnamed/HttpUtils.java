/*
 * Two independent static helpers; neither opens a connection or changes it beyond setting one
 * header.
 */
package unnamed;

import java.net.URLConnection;

/**
 * 统计上传用http连接的公共设置
 */
public class HttpUtils {

    /**
     * 请求自带的头：按请求的字符集接收应答
     */
    public static void addHeaders(Request request, URLConnection connection) {
        // A null request or connection, or a null or empty charset, leaves the connection
        // untouched.
        if (request == null || connection == null) {
            return;
        }
        String charset = request.getCharset();
        if (charset != null && charset.length() > 0) {
            connection.setRequestProperty("Accept-Charset", charset);
        }
    }

    /**
     * 带字符集的Content-Type，如 application/x-www-form-urlencoded; charset=UTF-8
     */
    public static String buildContentType(String mediaType) {
        // Always appends Request.DEFAULT_CHARSET, not the charset of any particular request.
        return mediaType + "; charset=" + Request.DEFAULT_CHARSET;
    }
}
