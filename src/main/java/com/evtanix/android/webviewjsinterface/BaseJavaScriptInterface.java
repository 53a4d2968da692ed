/*
 * Holds the WebView and callback id from the latest JavaScript call and sends a reply back to the
 * page's bridge object. onEventAction stores the WebView in a soft reference, along with the
 * callback id and handler name. onActionCallBack later wraps data with those values in a JSON
 * object and escapes it for a single-quoted JavaScript literal. It then hands the result to
 * loadJavascriptOnMainThread, which runs it at once on the main thread or posts a CallbackTask to
 * a main-looper Handler. onInterfaceRemoved clears the reference and any pending posts under the
 * same lock used while sending.
 */
package com.evtanix.android.webviewjsinterface;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJavaScriptInterface implements JavaScriptInterface {
    public static final String TAG = "BaseJavaScriptInterface";

    /**
     * A soft reference does not keep the WebView alive by itself; once the collector clears it,
     * replies are silently dropped.
     */
    public SoftReference<WebView> mWebViewRef = null;

    /**
     * Echoed back as "responseId" in the reply JSON; when null, put removes the key, so the reply
     * has no responseId.
     */
    public String mCallBackId = null;

    public String mHandlerName = null;

    /**
     * Created lazily on the first send from a background thread; onInterfaceRemoved nulls it after
     * discarding queued tasks.
     */
    public Handler mCallbackHandler = null;


    public String getInterfaceVersion() {
        return JavaScriptInterfaceFactory.DEFAULT_INTERFACE_VERSION;
    }

    @Override
    public void onActionCallBack(Object data) {
        // Quick check on a local copy without the lock; the fields are read again inside the lock,
        // because onInterfaceRemoved may clear them in between.
        SoftReference<WebView> webViewRef = mWebViewRef;
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        }
        // Locks this object, the same one onInterfaceRemoved locks before clearing the reference,
        // so the WebView cannot be dropped mid-send.
        synchronized (this) {
            String javascript = null;
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("responseId", mCallBackId);
                jsonObj.put("handlerName", mHandlerName);
                jsonObj.put("responseData", data);
                javascript = jsonObj.toString();
                // Example: {"a":"it's"} becomes {\"a\":\"it\'s\"}, which stays intact inside the
                // single-quoted call that loadJavascript builds.
                javascript = escapeString(javascript);
            } catch (JSONException e) {
                // On failure javascript stays null, and the check below sends nothing.
                e.printStackTrace();
            }
            if (javascript != null && mWebViewRef != null && mWebViewRef.get() != null) {
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    loadJavascriptOnMainThread(webView, javascript);
                }
            }
        }
    }

    /**
     * Keeps a strong reference to the WebView until it runs; removeCallbacksAndMessages on the
     * handler discards it unrun.
     */
    public class CallbackTask implements Runnable {
        public WebView mWebView;
        public String mJavascript;

        public CallbackTask(WebView webView, String javascript) {
            this.mWebView = webView;
            this.mJavascript = javascript;
        }

        @Override
        public void run() {
            loadJavascript(mWebView, mJavascript);
        }
    }


    private String escapeString(String javascript) {
        if (TextUtils.isEmpty(javascript)) {
            return javascript;
        }
        // Backslashes must be doubled first, or the backslashes added by the later replacements
        // would be doubled again.
        javascript = javascript.replace("\\", "\\\\");
        javascript = javascript.replace("\"", "\\\"");
        javascript = javascript.replace("\'", "\\\'");
        javascript = javascript.replace("\n", "\\n");
        javascript = javascript.replace("\r", "\\r");
        javascript = javascript.replace("\f", "\\f");
        // U+2028 and U+2029 count as line terminators in JavaScript string literals, so left raw
        // they would end the literal.
        javascript = javascript.replace("\u2028", "\\u2028");
        javascript = javascript.replace("\u2029", "\\u2029");
        return javascript;
    }

    public void loadJavascript(WebView webView, String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript)) {
            Log.e(TAG, "loadJavascript --> webView == null || TextUtils.isEmpty(javascript)");
            return;
        }

        // Example: payload {\"responseId\":\"cb1\"} becomes
        // javascript:window.WebViewJavascriptBridge._handleMessageFromObjC('{\"responseId\":\"cb1\"}').
        javascript = "javascript:" + "window.WebViewJavascriptBridge._handleMessageFromObjC('" + javascript + "')";
        // evaluateJavascript exists only from API 19, so older devices go through loadUrl with the
        // javascript: scheme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    public void loadJavascriptOnMainThread(WebView webView, String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript)) {
            return;
        }
        // WebView methods must run on the UI thread, so other threads post the work instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadJavascript(webView, javascript);
        } else {
            // The lock keeps lazy creation and the post from racing with onInterfaceRemoved, which
            // nulls the handler.
            synchronized (this) {
                if (mCallbackHandler == null) {
                    mCallbackHandler = new Handler(Looper.getMainLooper());
                }
                mCallbackHandler.post(new CallbackTask(webView, javascript));
            }
        }
    }

    @Override
    public void onEventAction(WebView webView, String callBackId, String data) {
        // Needs a non-null callback id, and leaves mHandlerName as it was from any earlier call.
        if (webView != null && callBackId != null) {
            mWebViewRef = new SoftReference<WebView>(webView);
            mCallBackId = callBackId;
        }
    }

    @Override
    public void onEventAction(WebView webView, String callBackId, String handlerName, String data) {
        if (webView != null) {
            mWebViewRef = new SoftReference<WebView>(webView);
            mCallBackId = callBackId;
            mHandlerName = handlerName;
        }
    }

    @Override
    public void onInterfaceRemoved() {
        synchronized (this) {
            if (mWebViewRef != null) {
                mWebViewRef.clear();
                mWebViewRef = null;
            }
            if (mCallbackHandler != null) {
                mCallbackHandler.removeCallbacksAndMessages(null);
                mCallbackHandler = null;
            }
        }
        mCallBackId = null;
    }
}
