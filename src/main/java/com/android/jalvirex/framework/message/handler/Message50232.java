/*
 * Carries a message between native modules and a web page. Without a WebView, ModuleManager
 * delivers the message, to the named source module when there is one. With a WebView, a queued
 * task tags the content with the message id as funcNo and passes it to the page's callMessage
 * function. Either way it returns success without waiting for delivery.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步通信(webView和原生之间)
 */
public class Message50232 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        final String sourceModule = appMessage.getSourceModule();
        final WebView webView = appMessage.getWebView();
        Log.d("50232 sourceModule = " + sourceModule + " appMessage content = " + appMessage.getContent());
        if (webView == null) {
            // A null or empty sourceModule uses the overload that names no target module.
            if (TextUtils.isEmpty(sourceModule)) {
                ModuleManager.getInstance().sendMessageByWebModule(appMessage);
            } else {
                ModuleManager.getInstance().sendMessageByWebModule(sourceModule, appMessage);
            }
        } else {
            // Only the page path is deferred to the framework handler; null content makes the task
            // do nothing.
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = appMessage.getContent();
                    if (object == null) {
                        return;
                    }
                    try {
                        object.put("funcNo", appMessage.getMsgId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // webView was checked before posting, so no null check is needed here.
                    webView.loadUrl("javascript:callMessage(" + object.toString() + ")");
                }
            });
        }
        // Code 1 means only that the message was handed on or queued.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
