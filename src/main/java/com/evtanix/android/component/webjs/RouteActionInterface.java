/*
 * Turns a JSON message from a web page into a model with HexinUtils.parseJsonToModel and passes it
 * to HtmlJumpHandler.jumpByModel with the current activity.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import com.evtanix.util.HexinUtils;

public class RouteActionInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView view, String action, final String message) {
        super.onEventAction(view, action, message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The jump is posted to the WebView's UI thread instead of running on the thread that
        // delivered the event.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HtmlJumpHandler.jumpByModel(HexinUtils.parseJsonToModel(new JSONObject(message)), "", MiddlewareProxy.getCurrentActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
