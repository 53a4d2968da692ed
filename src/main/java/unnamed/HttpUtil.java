/*
 * Performs one blocking request with HttpURLConnection. Parameters become a form-encoded query,
 * appended to the URL for GET or written as the body for POST, and the reply is read whole and
 * decoded as UTF-8. Failures, from a non-200 status to an IOException, are logged and turned into
 * null. The finally block closes the stream and disconnects whenever the try block was entered.
 */
package unnamed;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步http请求，返回应答文本（UTF-8）
 */
public class HttpUtil {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    /**
     * Limits in milliseconds: 15 s to connect and 20 s for a blocking read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * @param params 表单参数，GET时拼在地址后
     * @param method METHOD_GET或METHOD_POST
     * @return 应答文本，失败时返回null
     */
    public static String request(String url, List params, int method) {
        if (url == null) {
            return null;
        }
        String query = buildQuery(params);
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            String target = url;
            if (method != METHOD_POST && query.length() > 0) {
                target = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (method == METHOD_POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                // With no usable parameters the query is empty, and a zero-length POST body is
                // sent.
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            // Only 200 counts as success; a 201 or 204 also returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error("HttpUtil", "request " + url + " code=" + connection.getResponseCode());
                return null;
            }
            is = connection.getInputStream();
            // Reads in 4 KB chunks into memory, so the whole reply is held before it is decoded.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Logger2.error("HttpUtil", "request " + url + " error:" + e);
            return null;
        } finally {
            IoUtils.close(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Entries that are not a NameValuePair are skipped silently, and a null value encodes as
     * "name=".
     */
    private static String buildQuery(List params) throws RuntimeException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object o : params) {
                if (!(o instanceof NameValuePair)) {
                    continue;
                }
                NameValuePair pair = (NameValuePair) o;
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
