/*
 * Forwards a pay request from the H5 page to the host app's delegate, then relays the delegate's
 * result back to the page. handlerMessage copies the order fields from the message content into a
 * TKWXPayEvent. It registers this handler with TKCallBackCenter under a fresh flow number and
 * calls onRequestWXPay. It returns success at once, before any payment outcome is known. The
 * outcome arrives later through callback, which replies on the callback of the message held in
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
import com.jalvirex.android.tkhybridsdk.event.TKWXPayEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60358 implements IMessageHandler, IParamCallBack<TkBaseEvent> {

    /**
     * Set on every handlerMessage call and read by callback, so a reply goes to the message that
     * was stored most recently.
     */
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        appMessage = message;
        //客户端模块缩写
        String moduleName = message.getContent().optString("moduleName");
        //商户号
        String partnerId = message.getContent().optString("partnerId");
        //预支付交易会话ID
        String prepayId = message.getContent().optString("prepayId");
        //随机字符串
        String nonceStr = message.getContent().optString("nonceStr");
        //时间戳
        String timeStamp = message.getContent().optString("timeStamp");
        //扩展字符串
        String packageValue = message.getContent().optString("package");
        //签名
        String sign = message.getContent().optString("sign");
        TKWXPayEvent event = new TKWXPayEvent();
        event.setPartnerId(partnerId)
                .setPrepayId(prepayId)
                .setNonceStr(nonceStr)
                .setTimeStamp(timeStamp)
                .setPackageValue(packageValue)
                .setSign(sign);
        JSONObject extParamJson = new JSONObject();
        event.setExtParams(extParamJson);
        // Without a delegate nothing is registered and no request is made, so callback is never
        // reached, yet the method still returns success.
        if (TKDelegateHelper.get().getDelegate() != null) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            // Besides registering with TKCallBackCenter, the flow number is stored as a string
            // under "tk_wxpay_flowNo"; for example, flow number 7 is saved as "7".
            TKDelegateHelper.get().saveData("tk_wxpay_flowNo", flowNo + "");
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            // The context must be an Activity here, or the cast throws ClassCastException.
            TKDelegateHelper.get().getDelegate().onRequestWXPay((Activity) context, flowNo, event);
        } else {
            TKLogUtil.d("Message60358 TKDelegateHelper.get().getDelegate()==mull");
        }

        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    @Override
    public void callback(@NonNull TkBaseEvent event) {
        if (H5MessageManager.checkAppMessage(Message60358.class.getSimpleName(), appMessage)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("payFlag", event.getCallbackFlag());
                jsonObject.put("returnKey", event.getExtString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page receives the object serialized as a string holding payFlag and returnKey,
            // not the JSONObject itself.
            appMessage.getCallBack().callback(jsonObject.toString());
        }
    }
}
