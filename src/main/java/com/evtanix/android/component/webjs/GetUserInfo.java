/*
 * Replies to the page with the logged-in user's profile as JSON, or with only code "0" when user
 * info or its user id is null. On success, code "1" is followed by userid, username, sid, mobile,
 * email and online time.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户登录信息
 */
public class GetUserInfo extends BaseJavaScriptInterface {

    public static final String USERID = "userid";
    public static final String USERNAME = "username";
    public static final String SID = "sid";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String CODE = "code";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;

    public static final String ONLINE = "online";

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Both a null user and a null user id give the error reply, which carries no other fields.
        if (userInfo == null || userInfo.getUserId() == null) {
            this.onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
            return;
        }

        JSONObject retObj = new JSONObject();
        try {
            // The code is sent as a string, for example "1", not as a number.
            retObj.put(CODE, CODE_SUCCESS + "");
            retObj.put(USERID, userInfo.getUserId());
            retObj.put(USERNAME, userInfo.getUserName());
            retObj.put(SID, userInfo.getSid());
            retObj.put(MOBILE, userInfo.getMobile());
            retObj.put(EMAIL, userInfo.getEmail());
            retObj.put(ONLINE, userInfo.getOnlineTime());
        } catch (JSONException e) {
            // A failing put leaves the fields added so far, and the object is still sent.
            e.printStackTrace();
        }
        this.onActionCallBack(retObj);

    }

    /**
     * Builds a reply holding only the code as a string; for example, CODE_ERROR gives
     * {"code":"0"}.
     */
    public JSONObject getResponseJsonObj(String extralInfo, int code) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put(CODE, code + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retObj;
    }
}
