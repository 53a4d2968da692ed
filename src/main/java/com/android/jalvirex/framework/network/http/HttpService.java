/*
 * Executes HTTP requests with HttpURLConnection on ThreadManager workers and posts the outcome to
 * the handler supplied by JalvirexInitializer. request resolves the address and form-encodes the
 * parameters into the query (GET) or the body (POST). It then reads the reply as JSON and retries
 * up to the bean's retry count. multiPartRequest follows the same retry pattern with a multipart
 * body. Each request ends in a single call to deliver.
 */
package com.android.jalvirex.framework.network.http;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * http 请求：在后台线程执行，结果在主线程回调
 */
public class HttpService {
    private static HttpService sInstance;

    public static synchronized HttpService getInstance() {
        if (sInstance == null) {
            sInstance = new HttpService();
        }
        return sInstance;
    }

    /**
     * 请求地址：HttpRequestBean 给出的地址优先，否则取服务器名配置的首个地址
     */
    private String resolveAddress(RequestBean bean) {
        // A non-empty explicit address on an HttpRequestBean bypasses the configuration. Otherwise
        // the first address parsed from the configured value is used, and if there is none the
        // server name itself is treated as the URL.
        if (bean instanceof HttpRequestBean && !TextUtils.isEmpty(((HttpRequestBean) bean).getUrlAddress())) {
            return ((HttpRequestBean) bean).getUrlAddress();
        }
        String value = ConfigManager.getInstance().getAddressConfigValue(bean.getUrlName());
        ArrayList<String> list = FormatUtil.getAddressList(value);
        return list.isEmpty() ? bean.getUrlName() : list.get(0);
    }

    /**
     * Names and values are URL-encoded as UTF-8 and joined with &, and a null value becomes an
     * empty string: {q=a b} gives q=a+b.
     */
    private static String encodeParams(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static JSONObject readJson(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        // Status 400 and above is read from the error stream, which may be null. The body is
        // drained before the status check throws "http <code>".
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while (in != null && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        if (in != null) {
            in.close();
        }
        if (code >= 400) {
            throw new Exception("http " + code);
        }
        // A non-JSON body makes the JSONObject constructor throw, and the retry loops treat that
        // like any other failure.
        return new JSONObject(new String(out.toByteArray(), "UTF-8"));
    }

    private static void deliver(final ResponseListener<JSONObject> listener, final JSONObject result, final Exception error) {
        if (listener == null) {
            return;
        }
        // Callbacks are posted rather than called directly, so listener code runs on the handler's
        // thread and not on the worker.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onErrorResponse(error);
                } else {
                    listener.onResponse(result);
                }
            }
        });
    }

    public void request(final RequestBean bean, final ResponseListener<JSONObject> listener) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The attempt count is the retry count plus one: reTryCount 2 gives up to three
                // attempts, while a plain RequestBean gets one.
                int tries = bean instanceof HttpRequestBean ? ((HttpRequestBean) bean).getReTryCount() + 1 : 1;
                Exception lastError = null;
                for (int i = 0; i < tries; i++) {
                    try {
                        // A success delivers and returns at once. A failure is logged, and only
                        // the last exception is reported, after all attempts are used.
                        deliver(listener, execute(bean), null);
                        return;
                    } catch (Exception e) {
                        lastError = e;
                        Log.w("HttpService " + bean.getUrlName() + " " + e.getMessage());
                    }
                }
                deliver(listener, null, lastError);
            }
        });
    }

    private JSONObject execute(RequestBean bean) throws Exception {
        String address = resolveAddress(bean);
        String query = encodeParams(bean.getParam());
        // Only an HttpRequestBean set to GET is sent as GET; everything else, including a plain
        // RequestBean, is posted.
        boolean isGet = bean instanceof HttpRequestBean
                && ((HttpRequestBean) bean).getRequestMethod() == RequestMethod.GET;
        if (isGet && query.length() > 0) {
            // The query is appended with ?, or with & if the address already contains ?: p?x=1
            // plus a=2 becomes p?x=1&a=2.
            address += (address.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Fixed timeouts of 15 s to connect and 30 s to read apply to every attempt.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Caller headers are set first, so for POST the Content-Type set below overrides any
        // header of that name.
        for (Map.Entry<String, String> entry : bean.getHeader().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            if (isGet) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            return readJson(connection);
        } finally {
            // Disconnects in finally, so each attempt releases its connection whether it succeeded
            // or threw.
            connection.disconnect();
        }
    }

    /**
     * 上传文件(multipart/form-data)
     *
     * @param timeout  超时(毫秒)
     * @param retry    失败重试次数
     */
    public void multiPartRequest(final String url, final Map<String, FileBody> files, final Map<String, String> params,
                                 final int timeout, final int retry, final ResponseListener<JSONObject> listener) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Exception lastError = null;
                // retry counts extra attempts, so retry 0 gives one try. The multipart entity is
                // rebuilt on every attempt.
                for (int i = 0; i <= retry; i++) {
                    HttpURLConnection connection = null;
                    try {
                        MultipartEntity entity = new MultipartEntity();
                        if (params != null) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                            }
                        }
                        if (files != null) {
                            for (Map.Entry<String, FileBody> entry : files.entrySet()) {
                                entity.addPart(entry.getKey(), entry.getValue());
                            }
                        }
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // The single timeout value is used for both connecting and reading.
                        connection.setConnectTimeout(timeout);
                        connection.setReadTimeout(timeout);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        // The content type comes from the entity, so it carries the boundary that
                        // the entity writes.
                        connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        OutputStream out = connection.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                        deliver(listener, readJson(connection), null);
                        return;
                    } catch (Exception e) {
                        lastError = e;
                        Log.w("HttpService upload " + e.getMessage());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                deliver(listener, null, lastError);
            }
        });
    }
}
