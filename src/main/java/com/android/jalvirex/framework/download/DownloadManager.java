/*
 * Downloads files over HTTP or HTTPS through a process-wide singleton, one task per URL.
 * startDownloadTask derives a file name, registers a DownloadItemBean in a URL-keyed map and
 * submits the transfer to the thread manager. The worker streams the body to disk, updates the
 * item's sizes and status, and posts listener callbacks through the initializer's handler.
 * cancelDownload only changes the shared item's status, which the worker checks between chunks.
 */
package com.android.jalvirex.framework.download;

import android.content.Context;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 文件下载：每个地址一个任务，回调在主线程
 */
public class DownloadManager {
    private static DownloadManager sInstance;

    private final HashMap<String, DownloadItemBean> mItems = new HashMap<String, DownloadItemBean>();
    /**
     * Read by each worker when it opens its connection, so a change affects downloads started
     * afterwards but not connections already open.
     */
    private boolean ignoreSsl;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * The context argument is ignored; both overloads return the same instance.
     */
    public static DownloadManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * 为 true 时 https 下载不校验证书
     */
    public void setIgnoreSsl(boolean ignoreSsl) {
        this.ignoreSsl = ignoreSsl;
    }

    /**
     * Returns the latest item registered for the URL, including finished, failed or canceled ones,
     * or null if none was ever started.
     */
    public synchronized DownloadItemBean getDownloadItemInfo(String url) {
        return mItems.get(url);
    }

    /**
     * 下载到应用目录 files/download 下
     */
    public void startDownloadTask(String url, DownloadListener listener) {
        // Uses the context held by JalvirexInitializer, which therefore has to be set before this
        // call.
        String folder = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath()
                + File.separator + "download";
        startDownloadTask(url, folder, listener);
    }

    public void startDownloadTask(final String url, String folder, final DownloadListener listener) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        if (name.length() == 0) {
            name = EncryptUtil.encryptToMD5(url);
        }
        final DownloadItemBean item = new DownloadItemBean(url, folder + File.separator + name);
        // Only a download still in progress blocks a new one for the same URL; this call then
        // returns silently and its listener is never called. Any other earlier item is replaced,
        // so the new item starts with a finished size of 0.
        synchronized (this) {
            DownloadItemBean old = mItems.get(url);
            if (old != null && old.getStatus() == DownloadStatus.STATUS_DOWNLOADING) {
                return;
            }
            mItems.put(url, item);
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                download(item, listener);
            }
        });
    }

    public synchronized void cancelDownload(String url) {
        DownloadItemBean item = mItems.get(url);
        if (item != null && item.getStatus() == DownloadStatus.STATUS_DOWNLOADING) {
            // Only a running item is marked; a waiting item is left as it is and becomes
            // downloading when its worker starts.
            item.setStatus(DownloadStatus.STATUS_CANCELED);
        }
    }

    private void post(Runnable runnable) {
        JalvirexInitializer.getInstance().getHandler().post(runnable);
    }

    private void download(final DownloadItemBean item, final DownloadListener listener) {
        item.setStatus(DownloadStatus.STATUS_DOWNLOADING);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted(item);
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            if (ignoreSsl && connection instanceof HttpsURLConnection) {
                trustAll((HttpsURLConnection) connection);
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getContentLength connects the request if needed and returns -1 when the length is
            // unknown.
            item.setTotalSize(connection.getContentLength());
            File file = new File(item.getSavePath());
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            long lastNotify = 0;
            while ((len = in.read(buffer)) != -1) {
                // Cancel is seen only after a read returns, so that chunk's bytes are dropped and
                // the loop ends.
                if (item.getStatus() == DownloadStatus.STATUS_CANCELED) {
                    break;
                }
                out.write(buffer, 0, len);
                item.setFinishedSize(item.getFinishedSize() + len);
                long now = System.currentTimeMillis();
                // Throttles progress to at most one post per 300 ms. lastNotify starts at 0, so
                // the first chunk always reports, while the final chunks may go unreported before
                // onDownLoadFinished.
                if (now - lastNotify > 300) {
                    lastNotify = now;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(item);
                        }
                    });
                }
            }
            out.close();
            in.close();
            // A canceled download deletes the partial file and reports cancel instead of finish.
            if (item.getStatus() == DownloadStatus.STATUS_CANCELED) {
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadCanceled(item);
                    }
                });
                return;
            }
            item.setStatus(DownloadStatus.STATUS_FINISHED);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownLoadFinished(item);
                }
            });
        } catch (final Exception e) {
            // Any failure, including a malformed URL or an I/O error, marks the item failed; a
            // null exception message reaches the listener as the string "null".
            Log.e("DownloadManager " + e.getMessage());
            item.setStatus(DownloadStatus.STATUS_FAILED);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(item, String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Installs, for this one connection, a TLS context whose trust manager accepts every
     * certificate chain and a host name verifier that accepts every host.
     */
    private static void trustAll(HttpsURLConnection connection) throws Exception {
        TrustManager[] managers = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, managers, new SecureRandom());
        connection.setSSLSocketFactory(context.getSocketFactory());
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
