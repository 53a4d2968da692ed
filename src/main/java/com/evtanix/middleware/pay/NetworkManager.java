/*
 * Downloads a URL to a file while reporting progress, and fetches a URL's body as a string, both
 * over HttpURLConnection. downloadFile first fills in the context if none is held. It then calls
 * updateProxy, which picks the system default proxy on mobile data, and opens the connection
 * through that proxy. Progress and completion go to the caller's Handler. The context-taking
 * constructor also wraps the process-wide default HTTPS hostname verifier. getJsonStringFromUrl is
 * static, uses no instance state or proxy, and sets no read timeout.
 */
package com.evtanix.middleware.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.AppLogger;
import unnamed.IoUtils;

/**
 * 网络请求管理类
 */
public class NetworkManager {

    public static final String TAG = "NetworkManager";

    /**
     * Both timeouts are in milliseconds and are public, and downloadFile reads them on each call,
     * so a change takes effect on the next download. getJsonStringFromUrl takes its own connect
     * timeout instead.
     */
    public int connectTimeout = 30 * 1000; // 连接超时时间30秒
    public int readTimeout = 30 * 1000; // 读取超时时间30秒

    public Context context;
    /**
     * updateProxy recomputes this at the start of every downloadFile call, so a value set from
     * outside is overwritten before use.
     */
    public Proxy proxy = null;
    
    
    /**
     * Only this constructor installs the hostname verifier and stores the context up front; with
     * the no-arg form, downloadFile uses the context passed to it.
     */
    public NetworkManager(Context context) {
        this.context = context;
        installHostnameVerifier();
    }

    public NetworkManager() {
    }

    /**
     * 移动网络下使用系统默认代理
     */
    private void updateProxy() {
        // Runs only on an active, available mobile connection; on Wi-Fi or with no network,
        // no proxy is used.
        proxy = null;
        // Needs a non-null context; downloadFile ensures one unless both the held and the passed
        // context are null.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if ((info != null) && (info.isAvailable())
                && (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
            String str = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            // A null default host means no system proxy, so the field stays null.
            if (str != null) {
                InetSocketAddress localInetSocketAddress = new InetSocketAddress(str, port);
                proxy = new Proxy(Proxy.Type.HTTP, localInetSocketAddress);
            }
        }
    }

    /**
     * 全部https请求使用系统默认的主机名校验
     */
    private void installHostnameVerifier() {
        // The current default is captured before it is replaced, so the wrapper delegates to it
        // and the outcome is unchanged. The setting is static on HttpsURLConnection and applies to
        // every connection opened later in the process. Each construction with a context adds one
        // more wrapping layer.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return defaultVerifier.verify(hostname, session);
            }
        });
    }

    public String buildQuery(String params,String url){
        return "";
    }

    public boolean downloadFile(Context context, String remoteUrl, String path, Handler handler) {
        boolean result = true;

        // A context held from construction wins. The argument is used only when none was held, and
        // it is then kept for later calls.
        if (this.context == null) {
            this.context = context;
        }
        updateProxy();

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(remoteUrl);
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.connect();

            // An error status of 400 or above makes getInputStream throw IOException, which ends
            // in a false result.
            inputStream = conn.getInputStream();
            // May be -1 when the server sends no length; the progress value then stays at 0.
            int totalSize = conn.getContentLength();
            int receivedSize = 0;

            File file = new File(path);
            // If the file already exists, createNewFile just returns false, and the
            // FileOutputStream below truncates it anyway. A missing parent directory throws
            // IOException.
            file.createNewFile();
            fos = new FileOutputStream(file);

            byte[] tempData = new byte[2048];
            int tempSize = 0;
            // Each chunk of up to 2048 bytes sends one message with what 5. The float cast avoids
            // integer division: 1024 of 4096 bytes gives 0.25 * 100 = 25 in arg1. The handler must
            // not be null.
            while ((tempSize = inputStream.read(tempData)) > 0) {
                fos.write(tempData, 0, tempSize);
                receivedSize += tempSize;
                Message message = Message.obtain();
                message.what = 5;
                if (totalSize > 0) {
                    message.arg1 = (int) ((float) receivedSize / totalSize * 100);
                }
                handler.sendMessage(message);
            }
            // Sent only after the whole body has been read, with what 6 and the target path in
            // obj. A failure skips it, so the caller sees only the false return.
            Message message = Message.obtain();
            message.what = 6;
            message.obj = path;
            handler.sendMessage(message);

            // Closing inside the try lets a failing close reach the catch and yield false. The
            // finally block still releases both streams when an earlier exception occurs.
            fos.close();
            inputStream.close();
        } catch (IOException e) {
            AppLogger.log("AM_CHARGE", "NetWorkManager_" + "urlDownloadToFile:" + "IOException=" + e.getMessage());
            result = false;
        } finally {
            IoUtils.close(fos, inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
    
    
    /**
     * tieOut is the connect timeout in milliseconds. On failure the error is only logged and the
     * text read so far is returned, which is empty if nothing was read, so callers cannot tell an
     * empty body from a failure.
     */
    public static String getJsonStringFromUrl(String urlStr, int tieOut) {
        StringBuilder resultString = new StringBuilder();
        URL url;
        HttpURLConnection connection = null;
        InputStream in = null;

        try {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(tieOut);
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();

            int temp = 0;
            char[] chars = new char[1024];
            InputStreamReader reader = new InputStreamReader(in);
            while ((temp = reader.read(chars)) > 0) {
                // The stream is decoded with the platform charset as a whole, so a multibyte
                // character split across two reads stays intact.
                resultString.append(chars, 0, temp);
            }
        } catch (MalformedURLException e) {
            AppLogger.log("AM_CHARGE", "NetWorkManager_" + "getJSONStringFromUrl:" + "MalformedURLException_" + e.getMessage());
        } catch (IOException e) {
            AppLogger.log("AM_CHARGE", "NetWorkManager_" + "getJSONStringFromUrl:" + "IOException_" + e.getMessage());
        } finally {
            // Closing the stream and disconnecting release the connection, and any error here is
            // logged rather than thrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e2) {
                AppLogger.log("AM_CHARGE", "NetWorkManager_" + "getJSONStringFromUrl: CloseIO_" + e2.getMessage());
            }
        }

        return resultString.toString();
    }
}
