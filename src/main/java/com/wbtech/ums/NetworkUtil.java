/*
 * Both Post overloads share one path; the two-argument form sends no Authorization header. The
 * connection is disconnected in finally on every path that got one.
 */
package com.wbtech.ums;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 埋点配置服务的同步请求：以JSON请求体POST，返回响应体文本；请求失败或非200时返回null。
 * 须在工作线程调用。
 */
public class NetworkUtil {

    public static final String TAG = "NetworkUtil";
    /**
     * Used for both the connect and each read wait, so a silent server fails after 15 seconds
     * there.
     */
    public static final int TIMEOUT_MILLIS = 15000;

    public static String Post(String url, String data) {
        return Post(url, data, null);
    }

    /**
     * @param authorization 上传授权口令，非空时放在Authorization请求头中
     */
    public static String Post(String url, String data, String authorization) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Output must be enabled before getOutputStream can write the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (authorization != null && authorization.length() > 0) {
                connection.setRequestProperty("Authorization", authorization);
            }
            OutputStream out = connection.getOutputStream();
            try {
                // A null data sends an empty body; bytes are UTF-8 to match the charset in the
                // Content-Type header.
                out.write((data == null ? "" : data).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Only exactly 200 counts as success; 201 or 204 return null just like an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CobubLog.e(TAG, "post " + url + " failed: " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // Reads 1 KB chunks into memory until end of stream, then decodes everything as
                // UTF-8 at once, so a multibyte character split across chunks stays intact.
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                return new String(bos.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CobubLog.e(TAG, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
