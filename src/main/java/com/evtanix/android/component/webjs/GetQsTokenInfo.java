/*
 * Replies to the page with one JSON object. It holds login_status, which is "1" when user info
 * exists and isMtUser is false and "0" otherwise, and token_string from the QsTokenManager
 * singleton.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.QsTokenManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回行情登录状态和token
 */
public class GetQsTokenInfo extends BaseJavaScriptInterface {


    public static final String KEY_LOGIN_INFO = "login_status";
    public static final String KEY_TOKEN_STRING = "token_string";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        JSONObject object = new JSONObject();
        try {
            if (userInfo != null && !userInfo.isMtUser()) {
                object.put(KEY_LOGIN_INFO, "1");
            } else {
                object.put(KEY_LOGIN_INFO, "0");
            }

            // The token is added whatever the login status, so a logged-out reply still carries
            // token_string.
            String token = getTokenString();
            object.put(KEY_TOKEN_STRING, token);

            // A JSONException during building means the page gets no reply.
            this.onActionCallBack(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取token
     */
    private String getTokenString() {
        QsTokenManager manager = QsTokenManager.getInstance();

        return manager.getTokenString();
    }
}
