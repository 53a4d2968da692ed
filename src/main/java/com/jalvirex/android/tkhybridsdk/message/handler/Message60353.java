/*
 * Passes a page share request to the host app's delegate and returns the outcome to the page's
 * callback. handlerMessage copies the share fields into a TKShareEvent, applies defaults, attaches
 * the whole request content as extra params, registers this handler under a new flow number and
 * calls onRequestShare. The delegate's answer comes to callback, which replies with shareFlag and
 * params once H5MessageManager.checkAppMessage accepts the stored message. Without a delegate,
 * code 1 is still returned and no callback follows.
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
import com.jalvirex.android.tkhybridsdk.event.TKShareEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托给外层应用，触发分享
 * */
public class Message60353 implements IMessageHandler, IParamCallBack<TkBaseEvent> {
    public AppMessage appMessage;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        this.appMessage = appMessage;

        appMessage.getContent().optString("moduleName");//业务标示
        String businessType = appMessage.getContent().optString("businessType");//业务的类型，为空时默认为"1"
        if (TextUtils.isEmpty(businessType)) {
            // An empty or missing businessType defaults to "1".
            businessType = "1";
        }
        String shareTypeList = appMessage.getContent().optString("shareTypeList");//需要分享的类型列表
        String title = appMessage.getContent().optString("title");//title:分享标题
        String link = appMessage.getContent().optString("link");//link:分享地址
        String content = appMessage.getContent().optString("content");//content:分享内容
        String imgUrl = appMessage.getContent().optString("imgUrl");//imgUrl:分享图片地址
        int miniprogramType = 0;
        try {
            // A missing or non-numeric type, e.g. "", makes valueOf throw. The exception is
            // caught, and the event gets 0.
            miniprogramType = Integer.valueOf(appMessage.getContent().optString("type"));//小程序状态
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String webpageUrl = appMessage.getContent().optString("webpageUrl");//微信参数
        String userName = appMessage.getContent().optString("userName");//微信参数
        String path = appMessage.getContent().optString("path");//微信参数 小程序页面路径
        String description = appMessage.getContent().optString("description");//微信参数 描述
        String withShareTicket = appMessage.getContent().optString("withShareTicket");//微信参数

        TKLogUtil.d("Message60353--handlerMessage()--json数据:" + appMessage.getContent().toString());

        TkBaseEvent event = new TKShareEvent()
                .setBusinessType(businessType)
                .setShareTypeList(shareTypeList)
                .setTitle(title)
                .setLink(link)
                .setContent(content)
                .setImgUrl(imgUrl)
                .setMiniprogramType(miniprogramType)
                .setWebpageUrl(webpageUrl)
                .setUserName(userName)
                .setPath(path)
                .setDescription(description)
                .setWithShareTicket(TextUtils.equals("1", withShareTicket));
        if (appMessage.getContent() != null) {
            // The extra params are the whole request object, so the delegate also sees every field
            // already copied above.
            event.setExtParams(appMessage.getContent());
        } else {
            event.setExtParams(new JSONObject());
        }
        if (TKDelegateHelper.get().getDelegate() != null) {
            // The flow number links the delegate's later answer back to this handler instance.
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();;
            TKCallBackCenter.getInstance().saveFlowNo(flowNo, this);
            TKDelegateHelper.get().getDelegate().onRequestShare(flowNo, event);
        } else {
            TKLogUtil.d("Message60353 TKDelegateHelper.get().getDelegate()==mull");
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * The reply includes shareFlag as well as the event's extra params.
     */
    @Override
    public void callback(@NonNull TkBaseEvent event) {
            if ( H5MessageManager.checkAppMessage(Message60353.class.getSimpleName(),appMessage)) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("shareFlag", event.getCallbackFlag());
                    jsonObject.put("params", event.getExtParams());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                appMessage.getCallBack().callback(jsonObject.toString());
            }
     }
}
