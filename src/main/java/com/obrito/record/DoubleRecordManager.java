/*
 * Opens a dual-recording page inside the account-opening web container and reports back once
 * through a listener. init supplies a fallback Context and setUrl the base address.
 * openDoubleRecordDir builds the page address from the request and launches it, and
 * onRecordPageClosed hands RESULT_CLOSED to the stored listener.
 */
package com.obrito.record;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obrito.lib.core.sdk.CRHLauncher;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.record.bean.DoubleRecordReq;

/**
 * 双录：在开户页面容器中打开双录页面，页面关闭后把结果交给调用方
 */
public class DoubleRecordManager {
    /**
     * 标记由双录打开的页面
     */
    public static final String EXT_DOUBLE_RECORD = "doubleRecord";
    /**
     * 双录页面已关闭
     */
    public static final int RESULT_CLOSED = 0;
    /**
     * 未设置双录地址或无法打开页面
     */
    public static final int RESULT_CANNOT_OPEN = -1;

    private static volatile DoubleRecordManager sInstance;

    private Application mApplication;
    private String mUrl;
    private ResultDoubleRecordListener mListener;

    public interface ResultDoubleRecordListener {
        void onResult(int resultCode);
    }

    public static DoubleRecordManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (sInstance == null) {
            synchronized (DoubleRecordManager.class) {
                if (sInstance == null) {
                    sInstance = new DoubleRecordManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void openDoubleRecordDir(Context context, DoubleRecordReq req, ResultDoubleRecordListener listener) {
        Context ctx = context != null ? context : mApplication;
        CRHLauncher launcher = CRHServiceCore.getInstance().getCRHLauncher();
        // Failure is reported synchronously and the listener is not kept, so onRecordPageClosed
        // will not call it later; past this check req must be non-null.
        if (TextUtils.isEmpty(mUrl) || ctx == null || launcher == null) {
            if (listener != null) {
                listener.onResult(RESULT_CANNOT_OPEN);
            }
            return;
        }
        // Replaces any earlier listener, which then never receives a result.
        mListener = listener;
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        // Empty product fields are left out of the query, and query parameters already in the base
        // address are kept.
        if (!TextUtils.isEmpty(req.getProdCode())) {
            builder.appendQueryParameter("prodCode", req.getProdCode());
        }
        if (!TextUtils.isEmpty(req.getProdNo())) {
            builder.appendQueryParameter("prodNo", req.getProdNo());
        }
        CRHParams params = CRHParams.create();
        params.setIndexUrl(builder.build().toString());
        params.setUsername(req.getUsername());
        params.setPassword(req.getPassword());
        params.setProdCode(req.getProdCode());
        params.setExt(EXT_DOUBLE_RECORD);
        launcher.startSeActivity(ctx, params);
    }

    /**
     * 双录页面关闭时调用
     */
    public void onRecordPageClosed() {
        // Cleared before calling back, so each open yields at most one result, and a new open
        // started inside the callback keeps its own listener.
        ResultDoubleRecordListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onResult(RESULT_CLOSED);
        }
    }
}
