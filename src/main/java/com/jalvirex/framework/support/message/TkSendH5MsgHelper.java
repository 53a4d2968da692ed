/*
 * Pushes a JSON message from native code into a MyWebView page by loading a
 * javascript:callMessage(...) URL, optionally registering a callback for the page's answer. An
 * AppMessage kept per helper supplies source, target, message id and flow number.
 * sendToForCallBack stamps the id and flow number into the payload itself.
 */
package com.jalvirex.framework.support.message;

import com.android.jalvirex.framework.js.ICallBack;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述    native端发送消息给h5端
 */

public class TkSendH5MsgHelper {
    public AppMessage toH5AppMessage;
    public MyWebView targetWebView;

    public static TkSendH5MsgHelper getInstance() {
        return new TkSendH5MsgHelper();
    }

    /**
     * 只希望这一次设置绝对有效
     */
    private AppMessage getTargetAppMessage() {
        if (null == toH5AppMessage) {
            toH5AppMessage = new AppMessage("TKDefault", "", -1, null);
        }
        return toH5AppMessage;
    }

    public TkSendH5MsgHelper initSourceModule(String sourceModule) {
        getTargetAppMessage().setSourceModule(sourceModule);
        return this;
    }

    public TkSendH5MsgHelper initTargetModule(String targetModule) {
        getTargetAppMessage().setTargetModule(targetModule);
        return this;
    }

    public TkSendH5MsgHelper initFlowNo(long flowNo) {
        getTargetAppMessage().setFlowNo(flowNo);
        return this;
    }

    public TkSendH5MsgHelper initTargetWebView(MyWebView web) {
        this.targetWebView = web;
        return this;
    }

    public void sendTo(MyWebView web, JSONObject msg) {
        sendTo(web, -1, msg);
    }

    public void sendTo(MyWebView web, int msgId, JSONObject msg) {
        sendToForCallBack(web, msgId, msg, null);
    }

    /**
     * 发消息给h5  并且增加了callback
     */
    public void sendToForCallBack(MyWebView web, int msgId, JSONObject msg, ICallBack callback) {
        // Nothing is sent, and no error is raised, when the view is null or has not finished
        // loading.
        if (null != web && web.isLoadComplete()) {
            if (null == msg)
                msg = new JSONObject();

            initTargetWebView(web);
            getTargetAppMessage().setMsgId(msgId);
            // A flow number at or below zero is replaced by the current time in milliseconds, so
            // an unset flow number still gives the callback a key.
            if (getTargetAppMessage().getFlowNo() <= 0)
                getTargetAppMessage().setFlowNo(System.currentTimeMillis());
            getTargetAppMessage().setContent(msg);

            try {
                // These keys are written into the caller's msg object, which is also the message
                // content set above.
                msg.put("funcNo", getTargetAppMessage().getMsgId());
                msg.put("flowNo", getTargetAppMessage().getFlowNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != callback) {
                // The callback is keyed by the flow number as text, the same value sent in the
                // payload's flowNo.
                web.getH5CallBackManager().registerCallBack(
                        getTargetAppMessage().getFlowNo() + "",
                        callback
                );
                web.loadUrl("javascript:callMessage(" + msg.toString() + ",1)");//1 表示需要回调
            } else {
                web.loadUrl("javascript:callMessage(" + msg.toString() + ")");
            }
        }
    }

}
