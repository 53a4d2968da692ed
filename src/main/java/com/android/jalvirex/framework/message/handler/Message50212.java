/*
 * Forwards a message's JSON content to the web page in the message's WebView. It queues a task on
 * the framework handler, which tags the content with the message id under "funcNo" and passes it
 * to the page's callMessage function; the method then returns success without waiting for that
 * task.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将消息内容转发给 WebView 中的 H5 页面
 */
public class Message50212 implements IMessageHandler {
    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        Log.d("50212 appMessage content = " + appMessage.getContent());
        final WebView webView = appMessage.getWebView();
        long start = System.currentTimeMillis();
        // The return below does not wait for this task, so its code 1 means only that the task was
        // queued.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = appMessage.getContent();
                // Null content skips the page call, and no error reaches the sender.
                if (object == null) {
                    return;
                }
                try {
                    // The page reads the message id from funcNo; if the put fails, the content is
                    // still sent without it.
                    object.put("funcNo", appMessage.getMsgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The time from handlerMessage to this point, mostly time spent waiting in the
                // handler queue; it is only logged.
                long e = System.currentTimeMillis() - start;
                Log.i("50212 send use time = " + e);
                if (webView != null) {
                    // toString yields a JSON literal, so the page gets an object argument, e.g.
                    // callMessage({"x":1,"funcNo":...}).
                    webView.loadUrl("javascript:callMessage(" + object.toString() + ")");
                }
            }
        });
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
