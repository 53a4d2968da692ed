/*
 * Sends form, JSON or file uploads over HTTP POST on a background thread pool and reports progress
 * and results back through one shared Handler to a single UploadCallback. uploadMultipart and
 * uploadBase64 check the path on the calling thread, then hand off to uploadMultipartBody or
 * uploadBase64Body. postFormAsync and postDataAsync route to postData. Every worker ends by
 * calling sendResult, which turns a status and message into an MSG_UPLOAD_DONE message. The
 * multipart worker also posts MSG_UPLOAD_INIT with the file size and one MSG_UPLOAD_PROCESS per
 * chunk written, so callers should call setUploadCallback before starting an upload.
 */
package com.evtanix.android.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.service.update.NoSSLv3SocketFactory;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.security.Base64;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.StringUtils4;
import unnamed.ThreadPoolManager;

/**
 * 文件上传 包括普通post
 */
public class FileUploadUtils {
    public static final String TAG = "FileUploadUtils";

    /**
     * Lazily created shared instance; every caller of getInstance gets the same handler, callback
     * and timeout settings.
     */
    public static FileUploadUtils sInstance;
    /**
     * Read and connect timeouts in milliseconds, applied to each HttpURLConnection when postData
     * or uploadMultipartBody opens it, so a change affects only requests started afterwards.
     */
    public int readTimeout = 6000;
    public int connectTimeout = 6000;
    public static final String FORM_URLENCODED_TYPE = "application/x-www-form-urlencoded";
    /**
     * Generated once when the class loads and reused as the multipart boundary for every upload in
     * the process.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();
    public static final String BOUNDARY_PREFIX = "--";
    public static final String LINE_END = "\r\n";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String ENCODING_UTF8 = "utf-8";
    /**
     * Keys are lower-case file extensions; getMimeType lower-cases the extension before the
     * lookup, so "PNG" and "png" both map to image/png.
     */
    public static HashMap<String, String> MIME_TYPES = null;

    /**
     * Because the handler field is built in the constructor path, the first call must happen on a
     * thread with a Looper, normally the main thread. Callbacks then run on that thread.
     */
    public static FileUploadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FileUploadUtils();
        }
        return sInstance;
    }

    /**
     * initUpload receives the file length in bytes, onUploadProcess the running total of bytes
     * written so far, and onUploadDone one of the STATUS_ codes with a server response or an error
     * text.
     */
    public interface UploadCallback {
        public void onUploadDone(int responseCode, String message);

        public void initUpload(long totalSize);

        public void onUploadProcess(long uploadSize);
    }

    static {
        // Filled once in the static initializer; the second "png" entry maps to the same value, so
        // the map holds six keys.
        MIME_TYPES = new HashMap<String, String>();
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("jpe", "image/jpeg");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("txt", "text/plain");
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, which is
     * how results produced on pool threads reach the callback on that thread.
     */
    public MyHandler handler = new MyHandler();

    /**
     * Status travels in arg1 and the text in obj; MyHandler reads them back in that order for
     * onUploadDone.
     */
    private void sendResult(int status, String message) {
        Message msg = handler.obtainMessage(MSG_UPLOAD_DONE);
        msg.arg1 = status;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * A single field shared by all uploads, so concurrent uploads report to whichever callback was
     * set last, and messages handled while it is null are dropped.
     */
    public UploadCallback uploadCallback;

    /**
     * 上传结果：请求成功，返回服务器信息
     */
    public static final int STATUS_START = 1;
    /**
     * 上传结果：文件路径为空或文件不存在
     */
    public static final int STATUS_PROGRESS = 2;
    /**
     * 上传结果：上传失败
     */
    public static final int STATUS_FINISH = 3;

    /**
     * Dispatches on msg.what; a missing Bundle key reaches the callback as -1 rather than
     * throwing.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_INIT:
                    if (uploadCallback != null) {
                        uploadCallback.initUpload(msg.getData().getLong(FileUploadUtils.KEY_TOTAL_SIZE, -1));
                    }
                    break;
                case MSG_UPLOAD_PROCESS:
                    if (uploadCallback != null) {
                        uploadCallback.onUploadProcess(msg.getData().getLong(FileUploadUtils.KEY_CURRENT_SIZE, -1));
                    }
                    break;
                case MSG_UPLOAD_DONE:
                    int status = msg.arg1;
                    String message = (String) msg.obj;
                    if (uploadCallback != null) {
                        uploadCallback.onUploadDone(status, message);
                    }
                    break;
            }
        }
    }

    // 使用系统默认校验的证书管理器
    public TrustManager[] trustManagers = {new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Delegates both client and server checks to the platform's default X509 trust
            // manager, so chains are validated exactly as the system would validate them.
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                // getAcceptedIssuers cannot throw a checked exception, so a failure to obtain the
                // default manager is reported as an empty issuer list.
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }};
    // 使用系统默认校验的域名验证器
    public final static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // Defers to the platform default verifier, so host names are still checked against the
            // certificate.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * A fresh TrustManagerFactory is built on every call; init with a null KeyStore makes it load
     * the system's default trust store. The first X509TrustManager found is returned.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping as CertificateException lets the trust-check methods above propagate
            // failures within their declared throws clause.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * 进行base64上传
     *
     * @param path
     */
    public void uploadBase64(final String path, final String fieldName, final String url, final Map<String, String> params) {
        // Null path and missing file are reported synchronously through sendResult with
        // STATUS_PROGRESS, before any background work starts.
        Logger2.debug(TAG, "upload file path is :" + path);
        if (path == null) {
            sendResult(STATUS_PROGRESS, "文件路径为空");
            return;
        }
        try {
            final File file = new File(path);
            if (!file.exists()) {
                sendResult(STATUS_PROGRESS, "文件不存在");
                return;
            }
            Logger2.debug(TAG, "URL=" + url);
            Logger2.debug(TAG, "fileName=" + file.getName());
            Logger2.debug(TAG, "fileKey=" + fieldName);
            // Reading, encoding and posting happen on a pool thread, so this method returns before
            // the upload finishes.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    uploadBase64Body(file, fieldName, url, params);
                }
            });
        } catch (Exception e) {
            // Any exception raised while checking the file or submitting the task is reported with
            // the same file-not-found text.
            sendResult(STATUS_PROGRESS, "文件不存在");
            e.printStackTrace();
        }
    }

    /**
     * 进行文件流上传
     *
     * @param path
     */
    public void uploadMultipart(final String path, final String fieldName, final String url,
                                final Map<String, String> params) {
        // Same validation as uploadBase64; only the worker that runs on the pool thread differs.
        Logger2.debug(TAG, "upload file path is :" + path);
        if (path == null) {
            sendResult(STATUS_PROGRESS, "文件路径为空");
            return;
        }
        try {
            final File file = new File(path);
            if (!file.exists()) {
                sendResult(STATUS_PROGRESS, "文件不存在");
                return;
            }
            Logger2.debug(TAG, "URL=" + url);
            Logger2.debug(TAG, "fileName=" + file.getName());
            Logger2.debug(TAG, "fileKey=" + fieldName);
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    uploadMultipartBody(file, fieldName, url, params);
                }
            });
        } catch (Exception e) {
            sendResult(STATUS_PROGRESS, "文件不存在");
            e.printStackTrace();
        }
    }

    /**
     * 使用HttpURLConnection http form数据提交
     *
     * @param requestUrl
     * @param map        post的form的数据
     */
    private void postForm(String requestUrl, HashMap<String, String> map) {
        // Sends the map as URL-encoded key=value pairs on the calling thread; it is a blocking
        // call.
        boolean isJsonRequest = false;
        postData(requestUrl, map, isJsonRequest);
    }

    /**
     * 使用HttpURLConnection http form数据提交
     *
     * @param requestUrl
     * @param map        post的form的数据
     */
    private void postData(String requestUrl, HashMap<String, String> map, boolean isJsonRequest) {
        // "".endsWith(x) is true only when x is empty, so this returns silently, with no callback,
        // for a null or empty URL.
        if (requestUrl == null || "".endsWith(requestUrl)) {
            return;
        }
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection conn = null;
            // Only https URLs get the custom SSL setup; the protocol is lower-cased so "HTTPS"
            // also matches.
            if ("https".equals(url.getProtocol().toLowerCase())) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                if (MiddlewareProxy.isIgnoreCertificateVerify()) {// 是否忽略ssl证书验证
                    sslContext.init(null, trustManagers, null);
                } else {
                    sslContext.init(null, null, null);
                }
                // This replaces the process-wide default socket factory, so later
                // HttpsURLConnections opened anywhere in the app also use the NoSSLv3SocketFactory
                // wrapper.
                HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3SocketFactory(sslContext
                        .getSocketFactory()));
                conn = (HttpsURLConnection) url.openConnection();
                if (MiddlewareProxy.isIgnoreCertificateVerify()) {// 是否忽略ssl证书验证
                    ((HttpsURLConnection) conn).setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER); // don't check host name
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setReadTimeout(readTimeout);// 读取数据超时
            conn.setConnectTimeout(connectTimeout);// 连接超时
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", ENCODING_UTF8);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", FORM_URLENCODED_TYPE);

            StringBuffer params = null;
            JSONObject jsonParam = null;

            // An empty or null map leaves params and jsonParam null; the body then becomes an
            // empty string in form mode.
            if (map != null && map.size() > 0) {
                params = new StringBuffer();

                jsonParam = new JSONObject();

                String value;
                for (String key : map.keySet()) {
                    value = map.get(key);
                    if (isJsonRequest) {
                        // In JSON mode only the key "coll_type" is converted to an integer when
                        // numeric, for example "5" becomes 5; every other value stays a string.
                        if ("coll_type".equals(key) && StringUtils4.isNumber(value)) {
                            jsonParam.put(key, Integer.valueOf(value).intValue());
                        } else {
                            jsonParam.put(key, value);
                        }
                    } else {
                        // Values are URL-encoded as UTF-8 but keys are not. For example {a:"x y",
                        // b:"1"} builds "a=x+y&b=1&" before the trailing ampersand is removed;
                        // pair order follows HashMap iteration.
                        params.append(key);
                        params.append("=");
                        params.append(URLEncoder.encode(value, ENCODING_UTF8));
                        params.append("&");
                    }
                }

                if (!isJsonRequest) {
                    // Strips the trailing "&" added after the last pair; the length check keeps an
                    // empty buffer untouched.
                    if (params.length() - 1 > 0) {
                        params.deleteCharAt(params.length() - 1);
                    }
                }
                Logger2.debug(TAG, "request params is :" + params.toString());
            }

            String body;
            // JSON mode wraps the single object in an array under a "json" field, for example
            // json=[{"coll_type":5,"a":"b"}], and sends it with the same form content type.
            if (isJsonRequest) {
                JSONArray nJsonArray = new JSONArray();
                nJsonArray.put(jsonParam);
                body = "json=" + nJsonArray.toString();
            } else {
                body = params == null ? "" : params.toString();
            }
            // Content-Length is computed from the same getBytes() call pattern used for writing,
            // so header and body length agree.
            conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));

            // 获得输出流，向服务器写入数据
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(body.getBytes());
            outStream.flush();
            int responseCode = conn.getResponseCode();
            Logger2.info(TAG, "response code:" + responseCode);
            // Only 200 counts as success; any other code, including other 2xx codes, becomes
            // STATUS_FINISH with the code in the text.
            if (responseCode == 200) {
                Logger2.info(TAG, "request success");
                InputStream inptStream = conn.getInputStream();
                // 处理返回的数据流
                int ch;
                // Bytes are collected before decoding so multi-byte UTF-8 characters are never
                // split across reads.
                ByteArrayOutputStream strBuffer = new ByteArrayOutputStream();
                while ((ch = inptStream.read()) != -1) {
                    strBuffer.write(ch);
                }
                String result = strBuffer.toString(ENCODING_UTF8);
                Logger2.info(TAG, "result : " + result);
                sendResult(STATUS_START, result);
            } else {
                Logger2.info(TAG, "request error");
                sendResult(STATUS_FINISH, "上传失败，errorcode=" + responseCode);
            }
        } catch (MalformedURLException e) {
            sendResult(STATUS_FINISH, "上传失败，error=" + e.getCause());
            e.printStackTrace();
        } catch (IOException e) {
            sendResult(STATUS_FINISH, "上传失败，请重试！");
            e.printStackTrace();
        } catch (JSONException e) {
            sendResult(STATUS_FINISH, "上传失败，请重试！");
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过HttpURLConnection向服务器上传文件Multipart方式实现
     *
     * @param file
     */
    private void uploadMultipartBody(File file, String fileKey, String requestURL,
                                     Map<String, String> params) {
        // Opens a plain HttpURLConnection without the custom SSL setup used by postData, so https
        // URLs use whatever default socket factory is currently installed.
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(readTimeout);// 读取数据超时
            conn.setConnectTimeout(connectTimeout);// 连接超时
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", ENCODING_UTF8);
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the one written before each part and in the
            // closing line, or the server cannot split the parts.
            conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

            // 获得输出流，向服务器写入数据
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

            // Each text field becomes its own part: "--" + boundary, a Content-Disposition line
            // with the field name, an empty line, then the value and CRLF.
            if (params != null && params.size() > 0) {
                StringBuffer sb = null;

                Iterator<String> iter = params.keySet().iterator();
                while (iter.hasNext()) {
                    sb = new StringBuffer();
                    String key = iter.next();
                    String value = params.get(key);
                    // A fresh buffer per field ensures each part is written exactly once.
                    sb.append(BOUNDARY_PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"");
                    sb.append(LINE_END);
                    sb.append(LINE_END); // 重要！
                    sb.append(value);
                    sb.append(LINE_END);
                    String param = sb.toString();
                    Logger2.debug(TAG, key + "=" + param + "##");
                    outStream.write(param.getBytes());
                }
                outStream.flush();
            }

            // The file part header names fileKey as the form field and the file's own name as
            // filename, followed by its content type from getMimeType and the blank line that
            // separates headers from data.
            StringBuffer sb = new StringBuffer();
            sb.append(BOUNDARY_PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            /**
             * 这里重点注意：name里面的值为服务器端需要key只有这个key 才可以得到对应的文件
             * filename是文件的名字，包含后缀名的 比如:abc.png
             */
            sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\""
                    + LINE_END);
            sb.append("Content-Type:" + getMimeType(file) + LINE_END);
            sb.append(LINE_END);

            String param = sb.toString();
            Logger2.debug(TAG, file.getName() + "=" + param + "##");
            outStream.write(param.getBytes());
            // The total size comes from File.length() and is posted before any file bytes are
            // written, so initUpload always precedes the progress calls.
            InputStream inputStream = new FileInputStream(file);
            Message msg = handler.obtainMessage(MSG_UPLOAD_INIT);
            long totalSize = file.length();// 获取文件总大小
            Bundle data = new Bundle();
            data.putLong(FileUploadUtils.KEY_TOTAL_SIZE, totalSize);
            msg.setData(data);
            handler.sendMessage(msg);

            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            long current = 0;
            // A new Bundle is used for every progress message. Each message carries the
            // running total after its 10 KB chunk; for example, a 25 KB file reports 10240, 20480
            // and 25600.
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    current += len;
                    outStream.write(buffer, 0, len);
                    msg = handler.obtainMessage(MSG_UPLOAD_PROCESS);
                    Bundle data2 = new Bundle();
                    data2.putLong(FileUploadUtils.KEY_CURRENT_SIZE, current);
                    msg.setData(data2);
                    handler.sendMessage(msg);
                }
            } finally {
                inputStream.close();
            }
            // The CRLF ends the file data, and the closing boundary with the trailing "--" tells
            // the server no parts follow.
            outStream.write(LINE_END.getBytes());
            // 请求结束标志
            String end_data = BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + LINE_END;
            outStream.write(end_data.getBytes());
            outStream.flush();
            int responseCode = conn.getResponseCode();
            Logger2.info(TAG, "response code:" + responseCode);
            // Response handling matches postData: only 200 succeeds, and the body is decoded as
            // UTF-8 after all bytes are read.
            if (responseCode == 200) {
                Logger2.info(TAG, "request success");
                InputStream inptStream = conn.getInputStream();
                // 处理返回的数据流
                int ch;
                ByteArrayOutputStream strBuffer = new ByteArrayOutputStream();
                while ((ch = inptStream.read()) != -1) {
                    strBuffer.write(ch);
                }
                String result = strBuffer.toString(ENCODING_UTF8);
                Logger2.info(TAG, "result : " + result);
                sendResult(STATUS_START, result);
            } else {
                Logger2.info(TAG, "request error");
                sendResult(STATUS_FINISH, "上传失败，errorcode=" + responseCode);
            }
        } catch (MalformedURLException e) {
            sendResult(STATUS_FINISH, "上传失败，error=" + e.getCause());
            e.printStackTrace();
        } catch (IOException e) {
            sendResult(STATUS_FINISH, "上传失败，请重试！");
            e.printStackTrace();
        }
    }

    /**
     * 通过HttpURLConnection向服务器上传文件Base64方式实现
     *
     * @param file
     */
    private void uploadBase64Body(File file, String fileKey, String requestURL,
                                  Map<String, String> params) {
        try {
            // MSG_UPLOAD_INIT is sent here too, but this path sends no progress messages; only
            // initUpload and onUploadDone fire.
            InputStream inputStream = new FileInputStream(file);
            Message msg = handler.obtainMessage(MSG_UPLOAD_INIT);
            long totalSize = file.length();// 获取文件总大小
            Bundle data = new Bundle();
            data.putLong(FileUploadUtils.KEY_TOTAL_SIZE, totalSize);
            msg.setData(data);
            handler.sendMessage(msg);

            byte[] bytes;
            try {
                // The buffer is sized from available() and filled by a single read call, then the
                // stream is closed in finally whether or not reading succeeds.
                int available = inputStream.available();
                bytes = new byte[available];
                inputStream.read(bytes);
            } finally {
                inputStream.close();
            }
            String encodeToString = null;

            encodeToString = Base64.encodeToString(bytes, 2);

            HashMap<String, String> params1 = new HashMap<String, String>();
            JSONArray jsonarr = new JSONArray();
            JSONObject json = new JSONObject();
            try {
                // The encoded file travels as one element of a JSON array with "name" and "data"
                // fields.
                json.put("name", file.getName());
                json.put("data", encodeToString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonarr.put(json);
            // When the caller supplies a map, the "imageJson" entry is written into that same map;
            // a new one is used only when null.
            if (params == null) {
                params = params1;
            }
            // org.json escapes "/" as "\/", and Base64 text can contain "/", so every backslash is
            // removed from the serialized array before it is sent.
            params.put("imageJson", jsonarr.toString().replace("\\", ""));
            // The request goes through the HttpRequestFactory client, so the timeouts and SSL
            // settings of this class are not applied here.
            PostRequest postRequest = (PostRequest) HttpRequestFactory.post(requestURL)
                    .params(params);

            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(HttpResponse<String> tHttpResponse) {
                    // Success passes the response body through unchanged as the STATUS_START
                    // message.
                    tHttpResponse.getRawResponse();
                    String result = tHttpResponse.body();
                    sendResult(STATUS_START, result);
                }

                @Override
                public void onError(HttpResponse<String> response) {
                    // Failures report only the HTTP code from the response.
                    super.onError(response);
                    int responseCode = response.code();
                    sendResult(STATUS_FINISH, "上传失败，errorcode=" + responseCode);
                }
            });
        } catch (MalformedURLException e) {
            sendResult(STATUS_FINISH, "上传失败，error=" + e.getCause());
            e.printStackTrace();
        } catch (IOException e) {
            sendResult(STATUS_FINISH, "上传失败，请重试！");
            e.printStackTrace();
        }
    }

    /**
     * 使用HttpURLConnection http form数据异步提交
     *
     * @param requestUrl
     * @param map        post的form的数据
     */
    public void postFormAsync(final String requestUrl, final HashMap<String, String> map) {
        // Form mode of postDataAsync: URL-encoded pairs, not a JSON body.
        boolean isJsonRequest = false;
        postDataAsync(requestUrl, map, isJsonRequest);
    }

    /**
     * 使用HttpURLConnection http form数据异步提交
     *
     * @param requestUrl
     * @param map
     */
    public void postDataAsync(final String requestUrl, final HashMap<String, String> map, final boolean isJsonRequest) {
        Logger2.debug(TAG, "URL=" + requestUrl);
        // The URL is checked before submitting so an empty URL costs no pool task; postData
        // repeats the check on the worker.
        if (requestUrl == null || "".endsWith(requestUrl)) {
            return;
        }
        // The map is read later on the pool thread, so changes made to it after this call may be
        // seen by the request.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                postData(requestUrl, map, isJsonRequest);
            }
        });
    }

    /**
     * Bundle keys shared between the upload workers that write sizes and MyHandler that reads
     * them.
     */
    public static final String KEY_TOTAL_SIZE = "totalSize";
    public static final String KEY_CURRENT_SIZE = "currentSize";

    /**
     * Falls back to the form content type for a null, missing or extension-less file, and for
     * extensions not in MIME_TYPES.
     */
    private String getMimeType(File file) {
        if (file == null || !file.exists()) {
            return FORM_URLENCODED_TYPE;
        }
        String filename = file.getName();
        if ("".equals(filename)) {
            return FORM_URLENCODED_TYPE;
        }

        // For example "photo.JPG" gives "JPG", lower-cased to "jpg", which maps to image/jpeg;
        // "notes" has no dot and gets the fallback.
        int dot_pos = filename.indexOf(".");
        if (dot_pos == -1) {
            return FORM_URLENCODED_TYPE;
        }

        String fileType = file.getName().substring(dot_pos + 1);
        String type = MIME_TYPES.get(fileType.toLowerCase());
        if (type == null) {
            type = FORM_URLENCODED_TYPE;
        }
        return type;
    }

    /**
     * Replaces the single shared callback; messages already queued are delivered to whichever
     * callback is set when they are handled.
     */
    public void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * New values take effect on connections opened after the call; requests already running keep
     * their timeouts.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Values for Message.what; MyHandler dispatches on these, and sendResult always uses
     * MSG_UPLOAD_DONE.
     */
    public static final int MSG_UPLOAD_INIT = 1;

    public static final int MSG_UPLOAD_PROCESS = 2;

    public static final int MSG_UPLOAD_DONE = 3;

}
