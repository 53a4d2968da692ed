/*
 * Passes the orderStr field from the H5 message to the host delegate as a TKAliPayEvent and relays
 * the delegate's result back to the page. handlerMessage registers this handler with
 * TKCallBackCenter under a new flow number, calls onRequestAliPay and returns success immediately.
 * callback later sends payFlag and returnKey as a JSON string on the callback of the stored
 * appMessage.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.app.Activity;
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
import com.jalvirex.android.tkhybridsdk.event.TKAliPayEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60359 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    /**
     * Overwritten by every handlerMessage call, so callback answers whichever message was stored
     * last.
     */
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        appMessage = message;
        //客户端模块缩写
        String moduleName = message.getContent().optString("moduleName");
        // A missing orderStr becomes an empty string through optString and is still forwarded to
        // the delegate.
        String orderStr = message.getContent().optString("orderStr");
        TKAliPayEvent event = new TKAliPayEvent();
        event.setOrderInfo(orderStr);
        JSONObject extParamJson = new JSONObject();
        event.setExtParams(extParamJson);
        if (TKDelegateHelper.get().getDelegate() != null) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            // Registration comes before the delegate call, so the flow number is already mapped to
            // this handler when the delegate receives it.
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            // The context must be an Activity for this cast, or it throws ClassCastException.
            TKDelegateHelper.get().getDelegate().onRequestAliPay((Activity) context, flowNo, event);
        } else {
            TKLogUtil.d("Message60359 TKDelegateHelper.get().getDelegate()==mull");
        }

        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    @Override
    public void callback(@NonNull TkBaseEvent event) {
        if (H5MessageManager.checkAppMessage(Message60359.class.getSimpleName(), appMessage)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("payFlag", event.getCallbackFlag());
                jsonObject.put("returnKey", event.getExtString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appMessage.getCallBack().callback(jsonObject.toString());
        }
    }
}
