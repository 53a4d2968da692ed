/*
 * Answers a page's request for the logged-in user and ignores the message. With no user or no user
 * id the reply is {"code": 0}; otherwise it holds "qsid" and a "username" built by buildCacheKey
 * from that id.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QsInfoManager;

/**
 * 获取当前登录用户信息
 */
public class HXJSMNCGGetUserInfo extends BaseJavaScriptInterface {

    public static final String QSID = "qsid";
    public static final String USERNAME = "username";
    public static final String CODE = "code";
    /**
     * Only the not-logged-in reply carries this key; a logged-in reply has no code.
     */
    public static final int CODE_ERROR = 0;//未登录

    @Override
    public void onEventAction(WebView webView,String eventName,String message){
        super.onEventAction(webView,eventName,message);
        JSONObject jsonObject = new JSONObject();
        String qsid = QsInfoManager.getInstance().qsId;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        try {
            if (userInfo == null || userInfo.getUserId() == null) {
                jsonObject.put(CODE, CODE_ERROR);
            } else {
                // Concatenating with "" stores the id as text whatever its type.
                jsonObject.put(QSID, qsid + "");
                jsonObject.put(USERNAME, userInfo.buildCacheKey(qsid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(jsonObject);
    }
}
