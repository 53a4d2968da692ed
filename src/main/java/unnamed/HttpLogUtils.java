/*
 * Builds the strings used to log HTTP traffic, plus a few request pieces for a URLConnection: the
 * final URL with its query, the Content-Type, header lines, pretty-printed JSON bodies, and the
 * decoded text of a stream. requestInfoLog and responseBodyLog combine encodeParams,
 * headersToString and formatJson, while addRequestHeaders and requestHeadLog work on a connection
 * that has not yet connected. All methods are static and keep no state.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpLogUtils {

    /**
     * 构造请求的url
     */
    public static String buildUrl(HttpNetRequest request) {
        String method = request.getMethod().toUpperCase();
        String url = request.getUrl();
        if ("GET".equals(method) ||
                "DELETE".equals(method) ||
                "PATCH".equals(method)) {
            RequestParams2 params = request.getParams();
            if (params != null && params.getParams() != null
                    && params.getParams().size() != 0) {
                String query = request.getQueryBuilder().intoString();
                url = new StringBuilder().append(url).append(!url.contains("?") ? "?" + query
                        : (url.endsWith("?") || url.endsWith("&") ? query : "&" + query)).toString();
            }
        }
        return url;
    }

    /**
     * Null params means a JSON body; any non-null file collection, even an empty one, selects
     * multipart with the fixed boundary http-net; otherwise form encoding is used.
     */
    public static String contentType(RequestParams2 params) {
        String contentType = "application/x-www-form-urlencoded";
        if (params == null) {
            contentType = "application/json; charset=utf-8";
        } else {
            if (params.getFiles() != null) {
                contentType = "multipart/form-data; boundary=\"http-net\"";
            }
        }
        return contentType;
    }

    /**
     * 构造RequestInfo的日志
     *
     * @param request request
     * @return 日志
     */
    public static String requestInfoLog(HttpNetRequest request) {
        return "==========RequestInfo-Start==========\nUrl:" + request.getUrl() + "\nMethod:" + request.getMethod()
                + "\nHead:" + headersToString(request.getHeaders()) + "\nParams:" + encodeParams(request.getParams());
    }

    /**
     * 将params转成日志字符串
     *
     * @param params params mapper
     * @return decoded params string
     */
    public static String encodeParams(RequestParams2 params) {
        if (params == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (RequestParams2.Key2 key : params.getParams().keySet()) {
            String name = key.getName();
            String value = params.getParams().get(key);
            try {
                // print url`s params
                builder.append(name).append("=");
                // Values are URL-decoded before pretty-printing; a malformed percent escape throws
                // IllegalArgumentException and the raw value is printed instead, after the name=
                // already written.
                String newValue = value == null ? "" : URLDecoder.decode(value, "UTF-8");
                builder.append(formatJson(newValue));
                builder.append("\n");
            } catch (IllegalArgumentException e) {
                builder.append(formatJson(value));
                builder.append("\n");
            } catch (UnsupportedEncodingException e) {
                // Because name= is appended before decoding, this case still leaves the name
                // followed by an empty value.
                e.printStackTrace();
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * 请求头的日志
     *
     * @param headers StringListMap
     * @return String
     */
    public static String headersToString(StringListMap headers) {
        if (headers == null || headers.getValues().size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String name : headers.getValues().keySet()) {
            List<String > values = headers.getValues().get(name);
            for (String value : values) {
                builder.append(name)
                        .append("=")
                        .append(value)
                        .append("\n");
            }
        }
        // Drops the trailing newline added after the last header line.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * 为request添加header
     */
    public static void addRequestHeaders(HttpNetRequest request, URLConnection conn) {
        StringListMap stringListMap = request.getHeaders();
        if (stringListMap != null) {
            Map<String, List<String>> map = stringListMap.getValues();
            if (map != null) {
                for (String key : map.keySet()) {
                    for (String value : map.get(key)) {
                        // addRequestProperty keeps earlier values for the same key, so a header
                        // with several values is sent once per value; this must run before the
                        // connection connects, or URLConnection throws IllegalStateException.
                        conn.addRequestProperty(key, value);
                    }
                }
            }
        }
    }

    /**
     * 构造ResponseBody的日志
     *
     * @param content content
     * @return 日志
     */
    public static String responseBodyLog(String content) {
        return "=========ResponseBody-Start==========" + "\n" +
                formatJson(content);
    }

    /**
     * 构造RequestHead的日志
     *
     * @return 日志
     */
    public static String requestHeadLog(URLConnection connection) {
        // getRequestProperties throws IllegalStateException once the connection is connected, so
        // this log has to be built before connecting.
        Iterator<String> iterator = connection.getRequestProperties().keySet().iterator();
        StringBuilder builder = new StringBuilder();
        builder.append("==========RequestHead-Start==========").append("\n");
        // 请求头信息
        while (iterator.hasNext()) {
            String keyName = iterator.next();
            String value = connection.getRequestProperty(keyName);
            builder.append(keyName)
                    .append(":")
                    .append(value).append("\n");
        }

        return builder.toString();
    }

    /**
     * 构造ResponseHead的日志
     *
     * @return 日志
     */
    public static String responseHeadLog(URLConnection connection) {
        // Response head
        int count = 0;
        // The count is the total number of values across all header fields; headers are then read
        // by index from 0 to that count minus one.
        for (List<String> values : connection.getHeaderFields().values()) {
            count += values.size();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("==========ResponseHead-Start=========").append("\n");
        for (int i = 0; i < count; i++) {
            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);
            builder.append(key)
                    .append(":")
                    .append(value).append("\n");
        }
        return builder.toString();
    }

    /**
     * Format json.
     */
    public static String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int tab = 0;
        char last = 0;
        // Indents by nesting depth only, without recognising quoted strings, so brackets and
        // commas inside string values are split too. Example: {"a":1,"b":[2]} becomes { then tab
        // "a":1, then tab "b":[ then two tabs 2 then tab ] then }.
        for (int index = 0; index < json.length(); index++) {
            char current = json.charAt(index);
            if (current == '{' || current == '[') {
                tab++;
                builder.append(current);
                builder.append('\n');
                appendIndent(builder, tab);
            } else if (current == '}' || current == ']') {
                builder.append('\n');
                tab--;
                appendIndent(builder, tab);
                builder.append(current);
            } else if (current == ',') {
                builder.append(current);
                // A comma directly after a backslash stays on the same line.
                if (last != '\\') {
                    builder.append('\n');
                    appendIndent(builder, tab);
                }
            } else {
                builder.append(current);
            }
            last = current;
        }
        return builder.toString();
    }

    public static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    /**
     * Read inputStream as string value.
     *
     * @param inputStream inputStream
     * @return string
     */
    public static String readStream(InputStream inputStream, String charset) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int letter;
            // Reads one byte at a time until end of stream, then decodes all collected bytes with
            // the given charset.
            while ((letter = inputStream.read()) != -1) {
                baos.write(letter);
            }
            return new String(baos.toByteArray(), charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inputStream);
        }
        return null;
    }

}
