/*
 * Sends an SMS to the number in the message content. With sendType 0, SendSmsHelper sends it from
 * the app, and a later result object for success, failure or missing permission goes to the
 * message's WebView as message 50227, or to the message callback when there is no WebView. With
 * sendType 1 or absent, the number, text and paramExt go to the helper's system send with the
 * current activity. The method itself returns success at once.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.framework.support.message.TkSendH5MsgHelper;
import com.jalvirex.framework.support.sim.OnSendStateListener;
import com.jalvirex.framework.support.sim.SendSmsHelper;

import org.json.JSONObject;

/**
 * 发送短信接口
 */

public class Message50221 implements IMessageHandler {

    /**
     * Overwritten on every call; the listener callbacks read the WebView from whichever message
     * was handled last.
     */
    public AppMessage mAppMessage;

    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        mAppMessage = appMessage;
        JSONObject object = appMessage.getContent();
        // 电话号码
        String telNo = object.optString("telNo");
        // 短信内容
        String smsContent = object.optString("content");
        // Used only on the system path, sendType 1.
        String paramExt = object.optString("paramExt");
        // 发送短信的类型：0-程序自动发送，1-系统发送
        String sendType = object.optString("sendType");

        // An empty sendType selects the system path.
        if (TextUtils.isEmpty(sendType)) {
            sendType = "1";
        }
        // Same error code as the dial handler; empty message text is not checked.
        if (TextUtils.isEmpty(telNo)) {
            return MessageManager.getInstance().buildMessageReturn(-5022001, "电话号码不能为空", null);
        }

        if ("0".equals(sendType)) {
            SendSmsHelper.getInstance().autoSendSMSForGetPermission(telNo, smsContent, new OnSendStateListener() {
                @Override
                public void onSucceed() {
                    // Async results use 0 for success, unlike the synchronous 1 below; failure is
                    // -5022104 and no permission is -5022102.
                    JSONObject object = MessageManager.getInstance().buildMessageReturnJsonObj(0, "发送成功", null);
                    if (mAppMessage.getWebView() != null) {
                        // A WebView takes precedence over the callback; with neither, the result
                        // is dropped.
                        TkSendH5MsgHelper.getInstance().sendTo(mAppMessage.getWebView(), 50227, object);
                    } else if (appMessage.getCallBack() != null) {
                        appMessage.getCallBack().callback(object.toString());
                    }
                }

                @Override
                public void onFailed() {
                    JSONObject object = MessageManager.getInstance().buildMessageReturnJsonObj(-5022104, "发送失败", null);
                    if (mAppMessage.getWebView() != null) {
                        TkSendH5MsgHelper.getInstance().sendTo(mAppMessage.getWebView(), 50227, object);
                    } else if (appMessage.getCallBack() != null) {
                        appMessage.getCallBack().callback(object.toString());
                    }
                }

                @Override
                public void onNorPermiss() {
                    JSONObject object = MessageManager.getInstance().buildMessageReturnJsonObj(-5022102, "没有短信发送权限", null);
                    if (mAppMessage.getWebView() != null) {
                        TkSendH5MsgHelper.getInstance().sendTo(mAppMessage.getWebView(), 50227, object);
                    } else if (appMessage.getCallBack() != null) {
                        appMessage.getCallBack().callback(object.toString());
                    }
                }

                // Empty, because each outcome is already reported by its own callback above.
                @Override
                public void onComplete() {

                }

            });
        } else if ("1".equals(sendType)) {
            // No listener is attached, so this handler reports no result for the system path.
            SendSmsHelper.getInstance().systemSendSMSForResult(JalvirexInitializer.getInstance().getCurActivity(), telNo, smsContent, paramExt);
        }

        // Returned before any send outcome is known, and also for an unknown sendType, which sends
        // nothing.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
