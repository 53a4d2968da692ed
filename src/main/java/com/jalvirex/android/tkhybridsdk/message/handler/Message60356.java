/*
 * Passes a custom page event, made of an action name and optional params, to the host app's
 * delegate, and returns the delegate's answer to the page. handlerMessage builds a TkCustomEvent,
 * registers this handler under a new flow number and calls onRequestCustom. callback replies once
 * H5MessageManager.checkAppMessage accepts the stored message.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;
import android.text.TextUtils;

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
import com.jalvirex.android.tkhybridsdk.event.TkCustomEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义H5与原生APP之间的交互事件，可以传递事件标示和额外参数
 */
public class Message60356 implements IMessageHandler, IParamCallBack<TkBaseEvent> {
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage = appMessage;
        appMessage.getContent().optString("moduleName");//业务标示

        String actionType = appMessage.getContent().optString("actionType");//事件标示
        String paramsStr = appMessage.getContent().optString("params");//事件额外拓展参数

        TkCustomEvent event = new TkCustomEvent();
        event.setActionType(actionType);
        // An empty params string leaves extParams unset on the event, while a non-empty string
        // that is not a JSON object gives an empty object.
        JSONObject params=null;
        if(!TextUtils.isEmpty(paramsStr)) {
            try {
                params = new JSONObject(paramsStr);
            } catch (JSONException e) {
                e.printStackTrace();
                params = new JSONObject();
                TKLogUtil.d("Message60356 JSONException:params is not a JSONObject");
            }
            event.setExtParams(params);
        }

        // Without a delegate, the request is only logged, yet code 1 is still returned and no
        // callback follows.
        if (TKDelegateHelper.get().getDelegate() != null) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            TKDelegateHelper.get().getDelegate().onRequestCustom(flowNo, event);
        } else {
            TKLogUtil.d("Message60356 TKDelegateHelper.get().getDelegate()==mull");
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * Unlike the other delegate handlers, the reply carries only params and no flag.
     */
    @Override
    public void callback(@NonNull TkBaseEvent event) {
        if (H5MessageManager.checkAppMessage(Message60356.class.getSimpleName(), appMessage)) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("params", event.getExtParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appMessage.getCallBack().callback(jsonObject.toString());
        }
    }
}
