/*
 * Closes the web page's screen when the activity hosting the web view's parent fits the check
 * below. It returns null when the web view or its parent is missing, or when neither check holds.
 * It returns success only after finish is called.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.ui.activity.WebViewActivity;

/**
 * 关闭当前页面消息handler
 */
public class Message50114 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        FrameLayout view = appMessage.getWebView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                Context parentContext = parent.getContext();
                // The first check tests the parent's context; the second tests the context passed
                // in. Either one leads to finishing the parent's context.
                if (parentContext instanceof TKWebActivity || context instanceof WebViewActivity) {
                    ((Activity) parentContext).finish();
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }else{
            return null;
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
