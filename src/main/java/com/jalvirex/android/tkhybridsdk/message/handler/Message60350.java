/*
 * Passes a page login request to the host app's delegate and returns the outcome to the page's
 * callback. handlerMessage builds a TKLoginEvent from loginType and params, caches a weak
 * reference to the page's webview and registers this handler in TKCallBackCenter under a new flow
 * number, then calls onRequestLogin. The delegate's answer later comes to callback, which replies
 * only if H5MessageManager.checkAppMessage accepts the stored message. Without a delegate, nothing
 * is requested and the page gets code 1 but no callback.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.TKCallBackCenter;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60350 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    /**
     * Saved so that callback can reply to the page that made the request; it is overwritten by
     * each new request.
     */
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        this.appMessage = appMessage;
        String loginType = appMessage.getContent().optString("loginType");

        // optString gives a nested object as its JSON text, so it parses again. A missing key
        // gives "", which fails to parse, and an empty object is used instead.
        String paramsStr = appMessage.getContent().optString("params");
        JSONObject params;
        try {
            params = new JSONObject(paramsStr);
        } catch (JSONException e) {
            e.printStackTrace();
            params = new JSONObject();
            TKLogUtil.d("Message60350 JSONException:params is not a JSONObject");
        }

        TkBaseEvent loginEvent = new TKLoginEvent().setLoginType(loginType);
        loginEvent.setExtParams(params);

        if (TKDelegateHelper.get().getDelegate() != null) {
            //缓存 H5 webview
            TKCallBackCenter.getInstance().setWebView(Message60350.class.getSimpleName(), new WeakReference<>(appMessage.getWebView()));
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            // The flow number links the delegate's later answer to this handler instance.
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            TKLogUtil.d("Message60350 flowNo=" + flowNo);
            TKDelegateHelper.get().getDelegate().onRequestLogin(flowNo, loginEvent);
        } else {
            TKLogUtil.d("Message60350 TKDelegateHelper.get().getDelegate()==null");
        }

        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * Sends loginFlag and the event's extra params, as JSON text, to the callback of the stored
     * message.
     */
    @Override
    public void callback(@NonNull TkBaseEvent tkLoginEvent) {
        if (H5MessageManager.checkAppMessage(Message60350.class.getSimpleName(), appMessage)) {
            //移除缓存的H5 webview
            TKCallBackCenter.getInstance().getWebviews().remove(Message60350.class.getSimpleName());
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("loginFlag", tkLoginEvent.getCallbackFlag());
                jsonObj.put("params", tkLoginEvent.getExtParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appMessage.getCallBack().callback(jsonObj.toString());
            TKLogUtil.d("Message60350--callback()--json数据=" + jsonObj.toString());
        }
    }
}
