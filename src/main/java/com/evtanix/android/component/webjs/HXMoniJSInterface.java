/*
 * Logs into a simulated trading account on request from a web page. onEventAction answers the page
 * with "accept succ", then parseData reads yybname, account and yybid into a MoniAccount and
 * passes it to MyMoniReceiver.requestMoniLogin; the four-argument form drops the callback id and
 * delegates.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.MyMoniReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.MoniAccount;

/**
 * 模拟账户的开户与登录
 */
public class HXMoniJSInterface extends BaseJavaScriptInterface {

    private void parseData(String message, Context context) {
        if (message != null && !"".equals(message.trim())) {
            // 解析
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // All three keys are required; getString throws on a missing one, so no login is
                // requested and the error is only printed.
                String yybName = jsonObject.getString("yybname");
                String account = jsonObject.getString("account");
                String yybid = jsonObject.getString("yybid");
                MoniAccount mc = new MoniAccount();
                mc.capitalAccount = account;
                mc.yybId = yybid;
                mc.yybName = yybName;
                MyMoniReceiver.getInstance(context).requestMoniLogin(mc,
                        context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        // Sent before the message is checked, so even an empty message is answered.
        onActionCallBack("accept succ");
        Logger2.debug("HXMoniJSInterface", "onEventAction message=" + message);
        if (webview == null || message == null || "".equals(message.trim())) { return; }
        parseData(message.trim(),webview.getContext());
    }

    @Override
    public void onEventAction(WebView webview, String action, String callbackId, String message) {
        onEventAction(webview, action, message);
    }
}
