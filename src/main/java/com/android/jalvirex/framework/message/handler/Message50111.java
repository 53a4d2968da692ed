/*
 * Forwards a message to H5 code. Without a WebView it hands the message to ModuleManager,
 * addressed to the source module when one is named. With a WebView it calls the page's callMessage
 * JavaScript function on the framework handler, passing the content with funcNo set to the message
 * id. The caller gets status 1 at once either way.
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
 * @Description: 通知\指定H5回调函数被调用
 */
public class Message50111 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        String sourceModule = appMessage.getSourceModule();
        final WebView finalWebView = appMessage.getWebView();
        Log.d("50111 sourceModule = " + sourceModule + " appMessage content = " + appMessage.getContent());

        if (finalWebView == null) {
            // 没有WebView时交给模块管理器转发
            if (TextUtils.isEmpty(sourceModule)) {
                // With no source module the manager chooses the target; otherwise the message is
                // addressed to the named module.
                ModuleManager.getInstance().sendMessageByWebModule(appMessage);
            } else {
                ModuleManager.getInstance().sendMessageByWebModule(sourceModule, appMessage);
            }
        } else {
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Content is read when the runnable runs; null content means nothing is sent
                    // to the page.
                    JSONObject jsonObject = appMessage.getContent();
                    if (jsonObject == null) {
                        return;
                    }
                    try {
                        jsonObject.put("funcNo", appMessage.getMsgId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON text is spliced straight into a javascript: URL, e.g. content
                    // {"x":1} is sent as javascript:callMessage({"x":1,"funcNo":<message id>}).
                    finalWebView.loadUrl("javascript:callMessage(" + jsonObject.toString() + ")");
                }
            });
        }
        // Status 1 only means the message was forwarded or queued, not that the page handled it.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
