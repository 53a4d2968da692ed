package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置类http请求：在后台线程请求url，应答交给调用方的 DataProcessor 解析（没有时按 ResultParser 解析为 ResultNode），
 * 把结果和请求状态（状态值同 InfoUtils）交给登记的 StructHandler（回调在请求线程中执行）
 */
public class RequestManager {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private final Context context;
    private final String tag;
    private final List<StructHandler> handlers = new CopyOnWriteArrayList<StructHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public RequestManager(Context context, String tag) {
        this.context = context;
        this.tag = tag == null ? "RequestManager" : tag;
    }

    public void addHandler(StructHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void setStructHandler(StructHandler handler) {
        handlers.clear();
        addHandler(handler);
    }

    public void removeHandler(StructHandler handler) {
        handlers.remove(handler);
    }

    /**
     * @param processor 应答的解析器；为 null 时按 UTF-8 的JSON解析
     * @param tip       请求期间等待框的文字，为 null 时不显示
     */
    public void request(final String url, final DataProcessor processor, String tip) {
        if (tip != null) {
            showProgress(tip);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, processor);
            }
        }, tag).start();
    }

    private void fetch(String url, DataProcessor processor) {
        notifyStatus(InfoUtils.STATUS_REQUESTING);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                finish(InfoUtils.STATUS_FAIL);
                return;
            }
            is = conn.getInputStream();
            DataStruct result = processor == null ? ResultParser.parseJson(is, null) : processor.stuffNews(is);
            if (!(result instanceof ParseResult)) {
                finish(InfoUtils.STATUS_DATA_ERROR);
                return;
            }
            for (StructHandler handler : handlers) {
                handler.handleStruct((ParseResult) result);
            }
            finish(InfoUtils.STATUS_FINISH);
        } catch (SocketTimeoutException e) {
            finish(InfoUtils.STATUS_TIMEOUT);
        } catch (UnknownHostException e) {
            finish(InfoUtils.STATUS_NETWORK_ERROR);
        } catch (ConnectException e) {
            finish(InfoUtils.STATUS_NETWORK_ERROR);
        } catch (IOException e) {
            Logger2.error(tag, "request " + url + " error:" + e);
            finish(InfoUtils.STATUS_FAIL);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.printStackTrace(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(int status) {
        dismissProgress();
        notifyStatus(status);
    }

    private void notifyStatus(int status) {
        for (StructHandler handler : handlers) {
            handler.changeInfoStatus(status);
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
                if (activity.isFinishing()) {
                    return;
                }
                dismissNow();
                progressDialog = ProgressDialog.show(activity, null, message, true, false);
            }
        });
    }

    private void dismissProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    private void dismissNow() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger2.printStackTrace(e);
            }
            progressDialog = null;
        }
    }
}
