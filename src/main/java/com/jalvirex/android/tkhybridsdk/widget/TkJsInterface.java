/*
 * Exposes sendMessage to page JavaScript: the JSON text's funcNo picks the handler through
 * MessageManager, and any failure returns a -1 reply.
 */
package com.jalvirex.android.tkhybridsdk.widget;

import android.webkit.JavascriptInterface;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * 注入 H5 的 "MyWebView" 对象：H5 以 json(含 funcNo)调用插件，返回插件结果
 */
public class TkJsInterface {

    @JavascriptInterface
    public String sendMessage(String json) {
        try {
            JSONObject content = new JSONObject(json);
            // optString turns a numeric or string funcNo into text before parsing, so both 60005
            // and "60005" work; a missing key gives "" and a NumberFormatException.
            int funcNo = Integer.parseInt(content.optString("funcNo"));
            return MessageManager.getInstance().sendMessage(new AppMessage(funcNo, content));
        } catch (Exception e) {
            Log.w("TkJsInterface bad message " + json);
            return MessageManager.getInstance().buildMessageReturn(-1, "参数错误", null);
        }
    }
}
