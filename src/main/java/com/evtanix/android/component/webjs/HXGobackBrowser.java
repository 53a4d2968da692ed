/*
 * Handles a page's request to go back, with "type" naming the target. "webpage" steps back in the
 * WebView history and leaves the page when there is none, while "component" leaves it at once.
 * Leaving is done by posting a message to a main-looper Handler that runs a back action through
 * MiddlewareProxy. The reply reaches the page before any navigation runs. A request made while the
 * app is not in the foreground, or with a missing or unknown type, gets the error reply.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * 返回上次浏览的下一页或者返回到组件（浏览到最上级）
 */

public class HXGobackBrowser extends BaseJavaScriptInterface {

    public static final String WEBPAGE = "webpage";
    public static final String COMPONENT = "component";
    public static final String TYPE = "type";
    public static final String RESPONSE_CODE = "responsecode";
    public static final String RESPONSE_MSG = "responsemsg";
    public static final String RESPONSE_MSG_OK = "请求成功";
    public static final int RESPONSE_VALUE_OK = 0;
    public static final String RESPONSE_MSG_ERROR = "请求失败";
    public static final int RESPONSE_VALUE_ERROR = -1;
    /**
     * What-code of the only message the handler acts on; other codes are ignored.
     */
    public static final int HANDLER_COMPONENT_WHAT = 1;
    /**
     * 返回到可以操作的组件
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the back action runs on the UI thread whichever thread
        // sends the message.
        @Override
        public void handleMessage(Message msg) {
            if (HANDLER_COMPONENT_WHAT == msg.what)
                MiddlewareProxy.executorAction(new EQBackAction(1));

        }
    };

    /**
     * 将结果回调给页面
     */
    private void callBack(int responseCode, String responseMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESPONSE_CODE, responseCode);
            jsonObject.put(RESPONSE_MSG, responseMsg);
            onActionCallBack(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAction(final WebView webView, String eventName, String message) {
        super.onEventAction(webView, eventName, message);
        Logger2.log("HXGobackBrowser", "onEventAction message=" + message);
        if (webView == null || eventName == null || message == null) {
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            return;
        }
        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            // getString throws when "type" is absent, so such a message gets the error reply.
            type = jsonObject.getString(TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            return;
        }
        if (MiddlewareProxy.isActivityOnForeground()) {
            if (COMPONENT.equals(type)) {
                // Sent before the navigation is posted, so OK only means the request was accepted.
                callBack(RESPONSE_VALUE_OK, RESPONSE_MSG_OK);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(HANDLER_COMPONENT_WHAT);
                    }
                });
            } else if (WEBPAGE.equals(type)) {
                callBack(RESPONSE_VALUE_OK, RESPONSE_MSG_OK);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside webView.post so history is read and changed on the
                        // WebView's thread.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            // With no history left the whole page is left, as for "component".
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(HANDLER_COMPONENT_WHAT);
                                }
                            });
                        }
                    }
                });
            } else {
                callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            }
        } else {
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
        }
    }
}
