/*
 * Keeps, as a process-wide singleton, the extras another app put on the launching Intent,
 * converted to a String map. checkIntent captures them when a stock code or call state is present
 * and marks the application as started from a remote app. Pages read the map through getDataMap or
 * its aliases and clear it through clearData or its aliases once handled, so the same call is not
 * processed twice. Reads and writes of the map are synchronized on the instance.
 */
package com.evtanix.android.supprtthirdqs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;

/**
 * 其它应用（券商应用）调起客户端时带来的数据：如股票代码 stockcode、名称 stockname、
 * 调用类型 callstate。页面读取后清除，避免再次处理
 */
public class QsDataInfoManager {

    public static final String KEY_STOCK_CODE = "stockcode";
    public static final String KEY_STOCK_NAME = "stockname";
    public static final String KEY_CALL_STATE = "callstate";

    /**
     * Created lazily by either getInstance; the first caller's context wins and later contexts are
     * ignored.
     */
    public static QsDataInfoManager sInstance;

    public final Context mContext;
    public HashMap<String, String> mDataMap;
    public ViewGroup mRootView;

    public QsDataInfoManager(Context context) {
        // Prefers the application context so the singleton does not hold an Activity, and falls
        // back to the given context when there is none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized QsDataInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QsDataInfoManager(context);
        }
        return sInstance;
    }

    public static synchronized QsDataInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new QsDataInfoManager(HexinApplication.getHxApplication());
        }
        return sInstance;
    }

    /**
     * 已创建的实例，未创建时为 null
     */
    public static QsDataInfoManager getExistingInstance() {
        return sInstance;
    }

    /**
     * 读取启动 Intent 中其它应用带来的数据
     *
     * @return 是否继续启动
     */
    public boolean checkIntent(Intent intent, ViewGroup rootView) {
        mRootView = rootView;
        Bundle extras = intent == null ? null : intent.getExtras();
        // When neither key is present, the previous map is left as it is and startup continues.
        if (extras == null || !(extras.containsKey(KEY_STOCK_CODE) || extras.containsKey(KEY_CALL_STATE))) {
            return true;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            // Every extra is copied through toString, so an int 1 becomes "1"; null values are
            // left out.
            Object value = extras.get(key);
            if (value != null) {
                map.put(key, value.toString());
            }
        }
        synchronized (this) {
            mDataMap = map;
        }
        HexinApplication.getHxApplication().setFromRemoteApp(true);
        // Always true, so this check never stops startup.
        return true;
    }

    public void attachRootView(ViewGroup rootView) {
        mRootView = rootView;
    }

    public void detachRootView(ViewGroup rootView) {
        // Only the currently attached view clears the field, so a late detach from an older page
        // does not drop a newer one.
        if (mRootView == rootView) {
            mRootView = null;
        }
    }

    public synchronized HashMap<String, String> getDataMap() {
        return mDataMap;
    }

    public HashMap<String, String> getQsInfoMap() {
        return getDataMap();
    }

    public HashMap<String, String> getRequestParams() {
        return getDataMap();
    }

    public HashMap<String, String> getCallParams() {
        return getDataMap();
    }

    public synchronized void clearData() {
        mDataMap = null;
    }

    public void clearRequestParams() {
        clearData();
    }

    public void clearCallParams() {
        clearData();
    }

    /**
     * 已按调用数据跳转到目标页面，数据不再使用
     */
    public void notifyPageJump() {
        clearData();
    }
}
