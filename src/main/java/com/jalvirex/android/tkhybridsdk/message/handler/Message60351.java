/*
 * Passes a page logout request to the host app's delegate and sends the result back through the
 * page's callback. handlerMessage builds a TKLogoutEvent from logoutType and the parsed params,
 * registers this handler in TKCallBackCenter under a new flow number, and calls onRequestLogout.
 * callback replies with logoutFlag and params only when H5MessageManager.checkAppMessage accepts
 * the stored message. Unlike the login handler, it caches no webview.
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
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托给外层应用，触发退出登录
 */
public class Message60351 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage = appMessage;
        String logoutType = appMessage.getContent().optString("logoutType");
        // A missing params key gives "", which fails to parse, so the event then carries an empty
        // object.
        String paramsStr = appMessage.getContent().optString("params");

        JSONObject params;
        try {
            params = new JSONObject(paramsStr);
        } catch (JSONException e) {
            e.printStackTrace();
            params = new JSONObject();
            TKLogUtil.d("Message60351 JSONException:params is not a JSONObject");
        }

        TkBaseEvent loginEvent = new TKLogoutEvent().setLogoutType(logoutType);
        loginEvent.setExtParams(params);
        // Without a delegate, the request is only logged, yet code 1 is still returned and no
        // callback follows.
        if (TKDelegateHelper.get().getDelegate() != null) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            TKDelegateHelper.get().getDelegate().onRequestLogout(flowNo, loginEvent);
        } else {
            TKLogUtil.d("Message60351 TKDelegateHelper.get().getDelegate()==mull");
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * The answer is matched to this instance through the flow number saved in handlerMessage.
     */
    @Override
    public void callback(@NonNull TkBaseEvent event) {
        if (H5MessageManager.checkAppMessage(Message60351.class.getSimpleName(), appMessage)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("logoutFlag", event.getCallbackFlag());
                jsonObj.put("params", event.getExtParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TKLogUtil.d("Message60351--callback()--json数据="+jsonObj.toString());
            appMessage.getCallBack().callback(jsonObj.toString());
        }
    }
}
