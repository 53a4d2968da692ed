/*
 * Marks an H5 page's WebView as loaded the first time the page reports completion, then notifies
 * that WebView's listeners on the framework handler. Repeated reports and messages without a
 * WebView are ignored, and every path returns null.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * @Description: H5页面通知原生业务H5加载完成（增加等待H5加载完成的监听功能）
 */

public class Message50100 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        if (appMessage.getWebView() == null) {
            Log.w("appMessage.getWebView() == null");
            return null;
        }
        JSONObject content = appMessage.getContent();
        String moduleName = content.optString("moduleName");
        String webViewName = "";
        if (!TextUtils.isEmpty(appMessage.getWebView().getWebViewName())) {
            webViewName = appMessage.getWebView().getWebViewName();
        }
        // The flag is set synchronously before the post, so a second report arriving before the
        // notification runs returns here and listeners are notified only once.
        if(appMessage.getWebView().isLoadComplete()){
            return null;
        }else{
            appMessage.getWebView().setIsLoadComplete(true);
        }

        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                appMessage.getWebView().notifyAllListener();
            }
        });
        return null;
    }
}
