/*
 * Answers a page's request for the current user's details. It gathers phone, account, trade
 * password, a password-encryption flag, channel and device data into one JSON object and
 * RSA-encrypts its string form. It replies with {"param": ciphertext}, and that reply is posted
 * through GlobalHandler to onActionCallBack.
 */
package com.evtanix.zzyq.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.zzyq.UserInfo;
import com.evtanix.zzyq.config.ConfigManager;
import com.evtanix.zzyq.utils.GlobalHandler;
import com.evtanix.zzyq.utils.RSAUtils;
import com.evtanix.zzyq.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息并RSA加密
 */
public class GetUserInfoByRsa extends PrinterJavaScriptInterface {

    public final JSONObject buildParamJson() {
        JSONObject jsonObject = new JSONObject();
        // If building or encrypting the user info throws, the exception is printed and the reply
        // is an empty object with no param key.
        try {
            jsonObject.put("param", encryptUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public final void sendUserInfo(WebView webView) {
        sendCallback(webView, buildParamJson());
    }

    public void sendCallback(WebView webView, final JSONObject json) {
        // Posting hands the reply to the handler rather than delivering it inside onEventAction.
        GlobalHandler.post(new Runnable() {
            @Override
            public void run() {
                onActionCallBack(json);
            }
        });
    }

    public final String encryptUserInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile_phone", UserInfo.getMobilePhone());
        jsonObject.put("lg_account", UserInfo.getAccount());
        jsonObject.put("lg_tradepwd", UserInfo.getTradePassword());
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        jsonObject.put("isPwdEcr", UserInfo.isPasswordEncrypted() ? "1" : "0");
        jsonObject.put("channel_code", ConfigManager.getInstance().getConfig("channel"));
        jsonObject.put("mobile_hardware", Utils.getDeviceInfo(true));
        jsonObject.put("trade_charact_no", Utils.getTradeCharactNo());
        // login_ip is always sent as an empty string.
        jsonObject.put("login_ip", "");
        String rsaStr = RSAUtils.encrypt(jsonObject.toString());
        // A null or empty cipher result becomes "", so callers never receive null from this
        // method.
        if (TextUtils.isEmpty(rsaStr)) {
            return "";
        }
        return rsaStr;
    }

    @Override
    public void onEventAction(WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);
        sendUserInfo(webView);
    }
}
