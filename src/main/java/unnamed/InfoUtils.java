/*
 * Runs one HTTP GET or POST at a time on a fresh thread, parses the body with a DataProcessor, and
 * reports status codes and the parsed struct to registered listeners. Starting a request cancels
 * the previous one. Every notification checks that its task is still currentTask, so results of a
 * replaced or cancelled request are dropped. cancel resets status to IDLE without notifying
 * anyone, and an optional progress dialog is shown and dismissed on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 资讯类http请求：在后台线程请求url，用DataProcessor把应答解析成DataStruct，
 * 通过监听者回调请求状态和解析结果（回调在请求线程中执行）
 */
public class InfoUtils {

    /**
     * IDLE is set by cancel and REQUESTING by start; FINISH, FAIL, TIMEOUT, NETWORK_ERROR and
     * DATA_ERROR are set by a task as it ends.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_REQUESTING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_CANCEL = 3;
    public static final int STATUS_FAIL = 4;
    public static final int STATUS_TIMEOUT = 5;
    public static final int STATUS_NETWORK_ERROR = 6;
    public static final int STATUS_DATA_ERROR = 7;

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * 请求状态和解析结果的回调
     */
    public interface InfoListener {
        void changeInfoStatus(int status);

        void handleStruct(DataStruct struct);
    }

    public interface StatusListener extends InfoListener {
    }

    public interface OnStructListener extends InfoListener {
    }

    public interface InfoCallback extends InfoListener {
    }

    public interface OnInfoListener extends InfoListener {
    }

    public interface StructListener extends InfoListener {
    }

    private final Context context;
    private final String tag;
    /**
     * Copy-on-write so listeners can be added or removed from any thread while a request thread
     * iterates over them.
     */
    private final List<InfoListener> listeners = new CopyOnWriteArrayList<InfoListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because request threads write it while callers and the main thread read it.
     */
    private volatile int status = STATUS_IDLE;
    /** 当前请求，取消或发起新请求后旧请求的结果被丢弃 */
    private volatile RequestTask currentTask;
    private ProgressDialog progressDialog;

    public InfoUtils(Context context, String tag) {
        this.context = context;
        // The tag names the worker thread and prefixes log lines; null falls back to the class
        // name.
        this.tag = tag == null ? "InfoUtils" : tag;
    }

    // 监听者

    public void setListener(InfoListener listener) {
        // Replaces every listener with this one; passing null leaves none registered.
        listeners.clear();
        addListener(listener);
    }

    public void setInfoCallback(InfoListener listener) {
        setListener(listener);
    }

    public void setStatusListener(InfoListener listener) {
        setListener(listener);
    }

    public void addListener(InfoListener listener) {
        // Null and duplicate listeners are ignored, so each one is notified once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addStructListener(InfoListener listener) {
        addListener(listener);
    }

    public void removeListener(InfoListener listener) {
        listeners.remove(listener);
    }

    public void removeStructListener(InfoListener listener) {
        removeListener(listener);
    }

    // 请求

    public void request(String url, DataProcessor processor) {
        start(new RequestTask(url, processor, null, null, null, false));
    }

    /**
     * 请求期间显示等待框，dialogMessage为等待框的文字
     */
    public void request(String url, DataProcessor processor, String dialogMessage) {
        // The dialog is only queued here; it appears after start has set REQUESTING, and not at
        // all if the request has already ended or the context is not an Activity.
        showProgress(dialogMessage);
        start(new RequestTask(url, processor, null, null, null, false));
    }

    /**
     * @param cacheDir  应答同时缓存到的目录，为null时不缓存
     * @param cacheFile 缓存文件名
     * @param noCache   为true时要求服务器及中间缓存返回最新数据
     */
    public void request(String url, DataProcessor processor, String cacheDir, String cacheFile, boolean noCache) {
        // The cache file is used only when both cacheDir and cacheFile are non-null.
        start(new RequestTask(url, processor, cacheDir, cacheFile, null, noCache));
    }

    public void requestData(String url, DataProcessor processor, String cacheDir, String cacheFile, boolean noCache) {
        request(url, processor, cacheDir, cacheFile, noCache);
    }

    /**
     * 以POST方式发送text
     */
    public void requestWithText(String url, DataProcessor processor, String text) {
        // A null text is sent as an empty body, since a non-null postText is what switches the
        // task to POST.
        start(new RequestTask(url, processor, null, null, text == null ? "" : text, false));
    }

    public void cancel() {
        // currentTask is cleared before cancelling, so any status or struct the old thread still
        // produces fails the currentTask check.
        RequestTask task = currentTask;
        currentTask = null;
        if (task != null) {
            task.cancel();
        }
        dismissProgress();
        // Ends at IDLE with no listener call; listeners learn of the cancel only by never getting
        // a final status.
        status = STATUS_IDLE;
    }

    public void cancelRequest() {
        cancel();
    }

    public int getStatus() {
        return status;
    }

    public boolean isRequesting() {
        return status == STATUS_REQUESTING;
    }

    public boolean isRunning() {
        return isRequesting();
    }

    private void start(RequestTask task) {
        // The previous task is cancelled first, so its disconnect wakes it and its late results
        // are ignored.
        RequestTask old = currentTask;
        if (old != null) {
            old.cancel();
        }
        currentTask = task;
        // REQUESTING is reported on the caller's thread before the worker starts, so listeners see
        // it before any final status.
        notifyStatus(task, STATUS_REQUESTING);
        Thread thread = new Thread(task, tag);
        thread.start();
    }

    private void notifyStatus(RequestTask task, int newStatus) {
        // Stale tasks are ignored; e.g. if task A is replaced by B, a later TIMEOUT from A neither
        // changes status nor reaches listeners.
        if (task != currentTask) {
            return;
        }
        status = newStatus;
        if (newStatus != STATUS_REQUESTING) {
            dismissProgress();
        }
        for (InfoListener listener : listeners) {
            listener.changeInfoStatus(newStatus);
        }
    }

    private void notifyStruct(RequestTask task, DataStruct struct) {
        if (task != currentTask) {
            return;
        }
        for (InfoListener listener : listeners) {
            listener.handleStruct(struct);
        }
    }

    private void showProgress(final String message) {
        if (!(context instanceof Activity)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) context;
                // Skips the dialog if, by the time this runnable executes, the activity is
                // finishing or the request has stopped.
                if (activity.isFinishing() || !isRequesting()) {
                    return;
                }
                dismissProgressNow();
                // The dialog is indeterminate and cannot be cancelled by the user; only an end
                // status or cancel removes it.
                progressDialog = ProgressDialog.show(activity, null, message, true, false);
            }
        });
    }

    private void dismissProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressNow();
            }
        });
    }

    private void dismissProgressNow() {
        if (progressDialog != null) {
            // dismiss can throw if the window is already gone; that is logged and the field is
            // still cleared.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger2.printStackTrace(e);
            }
            progressDialog = null;
        }
    }

    private class RequestTask implements Runnable {

        private final String url;
        private final DataProcessor processor;
        private final String cacheDir;
        private final String cacheFile;
        private final String postText;
        private final boolean noCache;
        private volatile HttpURLConnection connection;
        private volatile boolean cancelled;

        RequestTask(String url, DataProcessor processor, String cacheDir, String cacheFile, String postText,
                    boolean noCache) {
            this.url = url;
            this.processor = processor;
            this.cacheDir = cacheDir;
            this.cacheFile = cacheFile;
            this.postText = postText;
            this.noCache = noCache;
        }

        void cancel() {
            // The flag is set before disconnecting, so the worker, woken by the resulting I/O
            // error, sees it and stays silent.
            cancelled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                connection = conn;
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                if (noCache) {
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Cache-Control", "no-cache");
                }
                if (postText != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Body bytes use the processor's charset, or UTF-8 when it is null or empty;
                    // an unknown charset name raises UnsupportedEncodingException and ends as
                    // FAIL.
                    String charset = processor.getCharSet();
                    byte[] body = postText.getBytes(charset == null || charset.length() == 0 ? "UTF-8" : charset);
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                }
                // Only 200 counts as success; any other code ends as FAIL.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger2.error(tag, "request " + url + " code=" + conn.getResponseCode());
                    finish(STATUS_FAIL);
                    return;
                }
                is = conn.getInputStream();
                DataStruct struct = cacheDir != null && cacheFile != null
                        ? processor.stuffNews(is, cacheDir, cacheFile)
                        : processor.stuffNews(is);
                // Checked after parsing because a cancel during parsing may not throw; a cancelled
                // task reports nothing.
                if (cancelled) {
                    return;
                }
                if (struct == null) {
                    finish(STATUS_DATA_ERROR);
                    return;
                }
                notifyStruct(this, struct);
                finish(STATUS_FINISH);
            } catch (SocketTimeoutException e) {
                finish(STATUS_TIMEOUT);
            } catch (UnknownHostException e) {
                finish(STATUS_NETWORK_ERROR);
            } catch (ConnectException e) {
                finish(STATUS_NETWORK_ERROR);
            } catch (IOException e) {
                Logger2.error(tag, "request " + url + " error:" + e);
                finish(STATUS_FAIL);
            } catch (RuntimeException e) {
                Logger2.error(tag, "parse " + url + " error:" + e);
                finish(STATUS_DATA_ERROR);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger2.printStackTrace(e);
                    }
                }
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void finish(int result) {
            if (cancelled) {
                return;
            }
            notifyStatus(this, result);
            // Clears currentTask only if no newer request has replaced this one; status keeps the
            // final code until the next start or cancel.
            if (currentTask == this) {
                currentTask = null;
            }
        }
    }
}
