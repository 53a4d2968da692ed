/*
 * Lets page script set the screen title. onEventAction parses a JSON message with title and url
 * keys and, when the title is not empty, passes both to changeTitle. changeTitle posts a task to
 * the WebView. The task sets the middleware title bar's text and, when the view is a Browser,
 * records the url-to-title mapping.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * 提供H5改变webview页面标题的接口
 */
public class ChangeWebViewTitleJSInterface extends BaseJavaScriptInterface {

    /**
     * Keys read from the incoming JSON message, for example {"title":"Quotes","url":"..."}.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    /**
     * webView.post queues the update on the view's message queue, so the title bar is changed on
     * the thread that owns the views. If getTitleBar returns null, neither the title nor the
     * Browser mapping is updated.
     */
    private void changeTitle(final String title,final String url,final WebView webView){
        webView.post(new Runnable() {
            @Override
            public void run() {
                TitleBar titleBar = MiddlewareProxy.getTitleBar();
                if (titleBar != null) {
                    titleBar.setTitle(title);
                    if (webView instanceof Browser) {
                        ((Browser) webView).setUrlTitleMapping(url, title);
                    }
                }
            }
        });
    }

    @Override
    public void onEventAction(WebView view, String callbackId, String message) {
        super.onEventAction(view, callbackId, message);
        // A null view or a blank message is ignored after the base class has seen the event, so no
        // title change happens.
        if (view == null || message == null || "".equals(message.trim())) {
            return;
        }

        Logger2.log("AM_SHARE","ChangeWebViewTitleJSInterface onEventAction message="+message);

        try {
            JSONObject json = new JSONObject(message);
            // optString yields an empty string for a missing key. A message without a title
            // therefore does nothing, and one without a url maps an empty url to the title.
            String title = json.optString(TITLE);
            String url = json.optString(URL);
            if (!TextUtils.isEmpty(title)){
                changeTitle(title, url, view);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. The title stays as it was and no reply is sent.
            e.printStackTrace();
        }
    }
}
