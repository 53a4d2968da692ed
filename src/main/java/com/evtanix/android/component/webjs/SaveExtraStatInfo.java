/*
 * Receives a JSON object of extra statistic values from a page and flattens it into a string map.
 * After TIME_DELAY milliseconds on the main thread, it hands the map to StatUtils.setWebCbasData.
 * It then replies with an "is_fanhui" value read from the page models that StatUtils holds.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CbasEvent;
import unnamed.StatUtils;

/**
 * 用于前端设置cbas额外的统计数据
 */
public class SaveExtraStatInfo extends BaseJavaScriptInterface {

    /**
     * The delay in milliseconds before the data is stored and the reply is sent.
     */
    public static final int TIME_DELAY = 50;
    public static final String TAG = "SaveExtraStatInfo";

    /**
     * This handler is bound to the main looper, so the delayed work runs on the UI thread
     * whichever thread calls onEventAction.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 接收网页发送的额外统计数据，延迟设置后回调 is_fanhui 标记。
     * @param message 带有额外数据的消息文本
     */
    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AppLogger.d(TAG, "SaveExtraStatInfo.onEventAction() message=" + message);

        // The message is parsed now, and the map is captured by the runnable that stores it later.
        final HashMap<String, String> data = parseMessage(message);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                StatUtils.setWebCbasData(data);

                JSONObject json = buildCallbackJsonData();
                if (json != null) {
                    onActionCallBack(json);
                }

            }
        }, TIME_DELAY);
    }

    /**
     * is_fanhui comes from the to-page model first, then from the current page model, then
     * defaults to 0. For example, if the to-page model is null and the current model's returnType
     * is 1, the reply is {"is_fanhui":"1"}.
     */
    private JSONObject buildCallbackJsonData() {
        JSONObject json = new JSONObject();
        CbasEvent toPageModel = StatUtils.getToPageModel();
        CbasEvent fromPageModel = StatUtils.getCurrentPageModel();
        int isFanhui = 0;
        if (toPageModel != null) {
            isFanhui = toPageModel.returnType;
        } else if (fromPageModel != null) {
            isFanhui = fromPageModel.returnType;
        }
        try {
            json.put("is_fanhui", String.valueOf(isFanhui));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each value is turned into a string by optString: the number 5 becomes "5", and a nested
     * object becomes its JSON text. Invalid JSON yields an empty map. Null is returned only for an
     * empty message, which onEventAction already filters out.
     */
    private HashMap<String, String> parseMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        HashMap<String, String> data = new HashMap<>();

        try {
            JSONObject json = new JSONObject(message);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);
                data.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
