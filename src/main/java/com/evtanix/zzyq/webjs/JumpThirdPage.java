/*
 * Forwards a page's request to open a host-app page. It parses a jump type and a flat string map
 * of params, then hands both to the module's registered callback. It then registers a back
 * listener, and when returnApp fires, that listener unregisters itself and posts status "0" to the
 * page. When no callback is registered, no jump happens and no reply is sent.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.sdk.HxZzyqModule;
import com.evtanix.zzyq.sdk.IHxZzyqBackListener;
import com.evtanix.zzyq.utils.GlobalHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

//跳转三方指定页面获取
public class JumpThirdPage extends PrinterJavaScriptInterface {

    public void sendCallback(WebView webView, final JSONObject json) {
        GlobalHandler.post(new Runnable() {
            @Override
            public void run() {
                onActionCallBack(json);
            }
        });
    }

    @Override
    public void onEventAction(final WebView webView, String eventId, String data) {
        super.onEventAction(webView, eventId, data);
        String jumpType = null;
        // This stays null when the JSON has no params object, so the callback can receive a null
        // map.
        HashMap<String, String> hashMap = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            jumpType = jsonObject.optString("type");
            JSONObject jsongParams = jsonObject.optJSONObject("params");

            if (jsongParams != null) {
                hashMap = new HashMap<>();

                Iterator<String> iterator = jsongParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns every value into text, so numbers or nested objects arrive
                    // as their string form.
                    hashMap.put(key, jsongParams.optString(key));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, jumpType and the map stay null, but the jump below is still
            // attempted with those nulls.
            e.printStackTrace();
        }

        if (HxZzyqModule.getInstance().getHxZzyqCallBack() != null) {
            HxZzyqModule.getInstance().getHxZzyqCallBack().jumpThirdPage(jumpType, hashMap);
            // The listener is registered only after jumpThirdPage returns. The page hears back
            // only through returnApp, not from the jump call itself.
            HxZzyqModule.getInstance().registerHxZzyqBackListener(new IHxZzyqBackListener() {
                @Override
                public void returnApp() {
                    HxZzyqModule.getInstance().unregisterHxZzyqBackListener();
                    JSONObject jumpSuccJson = new JSONObject();
                    try {
                        jumpSuccJson.put("status", "0");
                        sendCallback(webView, jumpSuccJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
