/*
 * Answers a web page's JavaScript request for market-data login details, or sends the user to the
 * login screen first. onEventAction parses the request parameters into a JsMessage. A fetch call,
 * which is also the default when call_type is absent, always gets the data back. Any other call
 * type gets the data only when the user is logged in, and otherwise starts
 * LoginAndRegisterActivity with the callback URL. getCallBackData builds the reply, and
 * callBackData delivers it through onActionCallBack on the WebView's thread.
 */
package com.evtanix.android.component.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QsInfoManager;

public class GetHqUserInfo extends BaseJavaScriptInterface {

    public static final String CALLTYPE_FETCH = "fetch";

    /**
     * The hardware and mobile-number JSON keys come from the app's string resources and are read
     * once, when the class loads.
     */
    public static final String KEY_HARDWARE = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_hardware);

    public static final String KEY_MOBILENUM = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_mobilenum);

    public static final String KEY_STATUS = "login_status";
    public static final String KEY_QSID = "qs_id";
    public static final String KEY_CALL_TYPE = "call_type";
    public static final String KEY_CALLBACK_URL = "callback_url";

    /**
     * Values sent under login_status: "1" when getHqLoginStatus is true, "0" otherwise.
     */
    public static final String LOGIN_STATUS = "1";

    public static final String UNLOGIN_STATUS = "0";

    /**
     * 回调结果的数据
     */
    private JSONObject getCallBackData() {
        // Any exception while filling the object is only printed, so the caller can get a partly
        // filled object; it is never null.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_STATUS, getLoginStatus());
            json.put(KEY_QSID, QsInfoManager.getInstance().qsId);
            json.put(KEY_HARDWARE, MiddlewareProxy.getHdInfo());
            String mobileNum = "";
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                // The mobile-number field is filled from the user id; it stays the empty string
                // when there is no user info.
                mobileNum = userInfo.getUserId();
            }
            json.put(KEY_MOBILENUM, mobileNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private boolean getHqLoginStatus() {
        boolean status = false;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Logged in means user info exists and isMtUser is false; a null user counts as logged
        // out.
        if (userInfo != null && !userInfo.isMtUser()) {
            status = true;
        }

        return status;
    }

    private String getLoginStatus() {
        String status = getHqLoginStatus() ? LOGIN_STATUS : UNLOGIN_STATUS;
        return status;
    }

    private JsMessage parseJsMessage(String customerParams) {
        // Null or empty params, or invalid JSON, give null, and onEventAction then returns without
        // any reply.
        if (TextUtils.isEmpty(customerParams)) {
            return null;
        }
        try {
            JsMessage message = new JsMessage();
            JSONObject json = new JSONObject(customerParams);
            // A missing call_type defaults to fetch, and a missing callback_url becomes the empty
            // string through optString.
            message.callType = json.optString(KEY_CALL_TYPE, CALLTYPE_FETCH);
            message.callbackUrl = json.optString(KEY_CALLBACK_URL);

            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void callBackData(WebView webView, final JSONObject data) {
        if (webView != null) {
            // Posting runs the callback on the WebView's UI thread; with a null WebView the reply
            // is dropped.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onActionCallBack(data);
                }
            });
        }
    }

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);

        JsMessage jsMessage = parseJsMessage(customerParams);
        if (jsMessage == null) {
            return;
        }
        // For example, {} or {"call_type":"fetch"} always returns data, while
        // {"call_type":"login","callback_url":"u"} with no logged-in user opens the login screen.
        if (CALLTYPE_FETCH.equals(jsMessage.callType)) {
            callBackData(webView, getCallBackData());
        } else {
            if (!getHqLoginStatus()) {
                //未登录
                Context context = webView.getContext();
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.putExtra("url", jsMessage.callbackUrl);
                // The WebView's context must be an Activity for this cast. The result comes back
                // under request code 2, and the page gets no data from this branch.
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 2);
            } else {
                //登录
                callBackData(webView, getCallBackData());
            }
        }
    }

    /**
     * Parsed form of the page's request parameters; both fields are set by parseJsMessage.
     */
    public static class JsMessage {
        public String callType;
        public String callbackUrl;
    }
}
