/*
 * Passes non-empty script messages to the ChargeFunManager singleton. Messages it recognises as
 * callback requests are answered with its pending callback data when that data exists. Any other
 * message goes to handleRequest.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONObject;

import unnamed.ChargeFunManager;

public class ChargeFunShortCutInterface extends BaseJavaScriptInterface {
    @Override
    public void onEventAction(WebView view, String name, String message) {
        super.onEventAction(view, name, message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ChargeFunManager manager = ChargeFunManager.getInstance();
        // A callback request whose getCallbackData returns null gets no reply at all.
        if (manager.isCallbackRequest(message)) {
            JSONObject message1 = manager.getCallbackData();
            if (message1 != null) {
                onActionCallBack(message1);
            }
        } else {
            manager.handleRequest(message);
        }
    }
}
