/*
 * Logs the user in to the login service with an account and token the page supplies. It reports
 * the outcome as JSON whose status is "0" for success or "1" for failure. If a session already
 * exists, it replies "0" at once and never calls login. Every reply goes through sendCallback,
 * which posts onActionCallBack via GlobalHandler.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.utils.GlobalHandler;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.SDKUtils;
import com.weldera.itolib.login.ITOLoginServices;

import org.json.JSONException;
import org.json.JSONObject;

//登录功能获取
public class ItoLoginSuccess extends PrinterJavaScriptInterface {

    public void sendCallback(WebView webView, final JSONObject json) {
        GlobalHandler.post(new Runnable() {
            @Override
            public void run() {
                onActionCallBack(json);
            }
        });
    }

    /**
     * Malformed JSON is printed and leaves both fields null, while a missing key gives an empty
     * string because optString defaults to "".
     */
    public final LoginInfo parseLoginInfo(String data) {
        LoginInfo info = new LoginInfo();

        try {
            JSONObject jsonObject = new JSONObject(data);
            info.itoAccount = jsonObject.optString("itoAccount");
            info.itoToken = jsonObject.optString("itoToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public void onEventAction(final WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);
        LoginInfo loginInfo = parseLoginInfo(data);
        // When already logged in, the reply is status "0" without sdkIsOverdue, and the
        // credentials parsed above go unused.
        if (SDKUtils.isLoggedIn()) {
            JSONObject loginResultJson = new JSONObject();
            try {
                loginResultJson.put("status", "0");
                sendCallback(webView, loginResultJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }
        // The callbacks capture webView so they can reply later, which is why the parameter is
        // declared final.
        SDKUtils.login(webView.getContext(),
                loginInfo.itoAccount, loginInfo.itoToken,
                new ITOLoginServices.OnLoginResultCallBack() {
                    //登录失败回调
                    @Override
                    public void onFailure(String code, String msg) {
                        HxZzyqLogUtil.log("hxzzyq_js", "login failed," + "code = " + code + " ,msg = " + msg);
                        JSONObject loginFailedJson = new JSONObject();
                        try {
                            // A failure reply carries the login service's own code and message as
                            // sdkCode and sdkMsg, beside status "1".
                            loginFailedJson.put("status", "1");
                            loginFailedJson.put("sdkCode", code);
                            loginFailedJson.put("sdkMsg", msg);
                            sendCallback(webView, loginFailedJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    //登录成功回调
                    @Override
                    public void onSuccess(String isOverdue) {
                        HxZzyqLogUtil.log("hxzzyq_js", "login success," + "isOverdue = " + isOverdue);
                        JSONObject loginSucJson = new JSONObject();
                        try {
                            loginSucJson.put("status", "0");
                            // isOverdue is forwarded to the page exactly as the login service
                            // passed it.
                            loginSucJson.put("sdkIsOverdue", isOverdue);
                            sendCallback(webView, loginSucJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Holds the two credentials read by parseLoginInfo. The fields stay null when the JSON could
     * not be parsed.
     */
    public class LoginInfo {
        public String itoAccount;
        public String itoToken;
    }
}
