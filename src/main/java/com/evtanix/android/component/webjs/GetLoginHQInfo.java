/*
 * Replies to the page with the bare user id when user info exists and isMtUser is false; otherwise
 * it replies with a JSON object whose login_status is "0".
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录行情时返回用户id，否则返回未登录状态
 */
public class GetLoginHQInfo extends BaseJavaScriptInterface {

    public static final String KEY_LOGIN_INFO = "login_status";
    /**
     * Set to the calling WebView on each request.
     */
    public WebView mWebView;

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        mWebView = webView;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        try {
            if (userInfo != null && !userInfo.isMtUser()) {
                String id = MiddlewareProxy.getUserId();
                // The logged-in reply is a plain id string rather than a JSON object, so the page
                // receives two different shapes.
                this.onActionCallBack(id);
            } else {
                JSONObject object = new JSONObject();
                object.put(KEY_LOGIN_INFO, "0");
                this.onActionCallBack(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
