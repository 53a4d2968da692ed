/*
 * Checks messages and delivers them to a web page by calling its JavaScript callMessage function.
 * sendMessage2H5 posts the work to the handler from JalvirexInitializer, so the WebView is used on
 * that handler's thread rather than the caller's. checkAppMessage is a separate guard that logs
 * which part is missing.
 */
package com.jalvirex.android.basemodule.utils;

import android.os.Build;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class H5MessageManager {
    /**检测 appMessage 是否正确**/
    public static boolean checkAppMessage(String tag, AppMessage appMessage) {
        // Returns false, with a log line prefixed by the tag, when the message or its callback is
        // null.
        if (appMessage == null) {
            TKLogUtil.d(tag + ":appMessage==null ");
            return false;
        }
        if (appMessage.getCallBack() == null) {
            TKLogUtil.d(tag + ":appMessage.getCallBack()==null ");
            return false;
        }
        return true;
    }

    /**
     * 发送消息给h5
     * @param appMessage
     */
    public static void sendMessage2H5(final AppMessage appMessage) {
        // All checks run later inside run, so the caller gets no result and a dropped message
        // shows only in the debug log.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (appMessage == null || appMessage.getWebView() == null) {
                    TKLogUtil.d("sendMessage2H5:appMessage=null or appMessage.getWebView()==null");
                    return;
                }
                // Messages sent before the page finishes loading are dropped, not queued.
                if (!appMessage.getWebView().isLoadComplete()) {
                    TKLogUtil.d("sendMessage2H5:isLoadComplete=false");
                    return;
                }
                JSONObject param = appMessage.getContent();
                if (param != null) {
                    try {
                        // The message id is written into the content object as funcNo, which
                        // changes the JSONObject that getContent returned. If put fails, the
                        // script is still sent without it.
                        param.put("funcNo", appMessage.getMsgId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TKLogUtil.d("sendMessage2H5:JSONException");
                    }
                } else {
                    TKLogUtil.d("sendMessage2H5:param==null");
                    return;
                }
                // From API 19, evaluateJavascript hands the script's result to the callback. Older
                // versions fall back to loadUrl with a javascript: URL, which gives no result.
                if (Build.VERSION.SDK_INT >= 19) {
                    appMessage.getWebView().evaluateJavascript("javascript:callMessage(" +
                            param.toString() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            TKLogUtil.d("evaluateJavascript:value=" + value);
                        }
                    });
                } else {
                    appMessage.getWebView().loadUrl("javascript:callMessage(" +
                            param.toString() + ")");
                }
            }
        });
    }

}
