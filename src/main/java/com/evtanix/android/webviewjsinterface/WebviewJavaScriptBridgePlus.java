/*
 * A per-WebView bridge that works both ways: it dispatches messages sent by page JavaScript and
 * lets native code call page handlers and receive replies. The constructor registers the "android"
 * object. onActionEvent first reads its input as messages with handler names and routes them to
 * cached handlers; if none are found, it reads the input as responses and completes callbacks
 * registered by callHandler. callHandler goes through sendData, which stores the callback under a
 * generated id, builds and escapes a JSON message, and evaluates it on the main thread.
 * onWebviewPageLoadFinish injects the asset script and resets handlers and pending posts;
 * onWebviewPageRemove resets them and detaches the WebView.
 */
package com.evtanix.android.webviewjsinterface;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtanix.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewJavaScriptBridgePlus extends JavaScriptInterfaceFactory {
    public static final String JSFILE_NAME = "WebViewJavascriptBridge.js";

    public static final String NATIVE_ACTION_NAME = "jsBridge";

    /**
     * Cached per bridge instance, so each instance reads the asset once.
     */
    public String mJsString = null;

    public class MessageStruct {
        public String methodName;
        public String callbackID;
        public String messageData;
        /**
         * Holds an unconverted value: outgoing call data, or the responseData of an incoming
         * reply, unlike the string messageData.
         */
        public Object msgData;
    }

    /**
     * Set by the constructor and nulled by onWebviewPageRemove, after which onActionEvent and
     * evaluateJavascript do nothing.
     */
    public WebView mWebView;

    public Hashtable<String, JavaScriptInterface> mJSInterfaceMappingCache;

    /**
     * Guarded by this, so concurrent sendData calls get distinct ids.
     */
    public long uniqueId = 0;

    /**
     * Created on the first call that has a callback; entries leave only when a matching reply
     * arrives, and clearInterfaces does not touch it.
     */
    public Map<String, WVJBResponseCallback> responseCallbacks = null;

    /**
     * Created lazily for posts from background threads; nulled by clearInterfaces after its queued
     * tasks are discarded.
     */
    public Handler mCallbackHandler = null;

    /**
     * Unlike the singleton bridge, this also cancels posted but unrun script tasks, though only
     * when the handler cache is non-empty.
     */
    private void clearInterfaces() {
        if (mJSInterfaceMappingCache != null && !mJSInterfaceMappingCache.isEmpty()) {
            synchronized (mJSInterfaceMappingCache) {
                Set<String> keys = mJSInterfaceMappingCache.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JavaScriptInterface JSInterface = mJSInterfaceMappingCache.get(key);
                    if (JSInterface != null) {
                        JSInterface.onInterfaceRemoved();
                    }
                }
                mJSInterfaceMappingCache.clear();
            }
            if (mCallbackHandler != null) {
                mCallbackHandler.removeCallbacksAndMessages(null);
                mCallbackHandler = null;
            }
        }
    }

    public WebviewJavaScriptBridgePlus(WebView webView) {
        mJSInterfaceMappingCache = new Hashtable<String, JavaScriptInterface>();
        mWebView = webView;
        // Must follow the assignment above, since addJavascriptInterface does nothing while
        // mWebView is null.
        addJavascriptInterface();
    }

    private void evaluateJavascript(String javascript) {
        if (mWebView == null) {
            return;
        }
        loadJavascriptOnMainThread(mWebView, javascript);
    }

    private <T> void sendData(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        // A call is skipped only when it has neither data nor a handler name.
        if (data == null && (handlerName == null || handlerName.length() == 0)) {
            return;
        }

        MessageStruct messageStruct = new MessageStruct();

        if (data != null) {
            messageStruct.msgData = data;
        }

        if (responseCallback != null) {
            // Ids count up per bridge, e.g. "java_cb_1", "java_cb_2". Each callback is removed
            // from the map when its reply arrives.
            String callbackId;
            synchronized (this) {
                callbackId = "java_cb_" + (++uniqueId);
                if (responseCallbacks == null) {
                    responseCallbacks = new HashMap<String, WVJBResponseCallback>();
                }
                responseCallbacks.put(callbackId, responseCallback);
            }
            messageStruct.callbackID = callbackId;
        }
        if (handlerName != null) {
            messageStruct.methodName = handlerName;
        }
        // Example: callHandler("getUser", {"id":1}, cb) with uniqueId at 4 sends callbackId
        // "java_cb_5", responseData {"id":1} and handlerName "getUser", escaped for the
        // single-quoted call.
        evaluateJavascript(escapeString(message2JSONObject(messageStruct).toString()));
    }

    private String escapeString(String javascript) {
        if (TextUtils.isEmpty(javascript)) {
            return javascript;
        }
        javascript = javascript.replace("\\", "\\\\");
        javascript = javascript.replace("\"", "\\\"");
        javascript = javascript.replace("\'", "\\\'");
        javascript = javascript.replace("\n", "\\n");
        javascript = javascript.replace("\r", "\\r");
        javascript = javascript.replace("\f", "\\f");
        javascript = javascript.replace("\u2028", "\\u2028");
        javascript = javascript.replace("\u2029", "\\u2029");
        return javascript;
    }

    private JavaScriptInterface getJavaScriptInterface(MessageStruct messageStruct) {
        if (messageStruct == null) {
            return null;
        }
        // Same lookup as in WebviewJavaScriptBridge: cache first, then create by class name and
        // cache only on success.
        JavaScriptInterface javaScriptInterface = mJSInterfaceMappingCache.get(messageStruct.methodName);
        if (javaScriptInterface != null) {
            return javaScriptInterface;
        }

        Class clazz = null;
        try {
            clazz = Class.forName(mJavaScriptInterfaces.get(messageStruct.methodName));
            if (clazz == null) {
                return null;
            }
            javaScriptInterface = (JavaScriptInterface) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        if (javaScriptInterface == null) {
            return null;
        }
        mJSInterfaceMappingCache.put(messageStruct.methodName, javaScriptInterface);

        return javaScriptInterface;

    }

    /**
     * If any entry in a batch has a handler name, the batch is handled as messages only, and
     * responseId entries in it are not read.
     */
    @JavascriptInterface
    public void onActionEvent(String dataString) {
        if (dataString == null || mWebView == null) {
            return;
        }

        ArrayList<MessageStruct> messageStructs;

        messageStructs = parseMessageQueue(dataString);

        // Example: [{"responseId":"java_cb_5","responseData":{"ok":true}}] yields no messages, so
        // it is reparsed as a response, and the callback for java_cb_5 gets the JSONObject
        // {"ok":true}.
        if (messageStructs != null && messageStructs.size() > 0) {
            for (int i = 0; i < messageStructs.size(); i++) {
                MessageStruct messageStruct = messageStructs.get(i);
                JavaScriptInterface javaScriptInterface = getJavaScriptInterface(messageStruct);

                if (javaScriptInterface == null) {
                    continue;
                }
                if (messageStruct.callbackID == null || "".equals(messageStruct.callbackID)) {
                    javaScriptInterface.onEventAction(mWebView, messageStruct.callbackID, messageStruct.methodName, messageStruct.messageData);
                } else {
                    javaScriptInterface.onEventAction(mWebView, messageStruct.callbackID, messageStruct.messageData);
                }
            }
        } else {
            messageStructs = parseResponseQueue(dataString);
            if (messageStructs != null && messageStructs.size() > 0 && responseCallbacks != null) {
                for (int i = 0; i < messageStructs.size(); i++) {
                    MessageStruct messageStruct = messageStructs.get(i);
                    WVJBResponseCallback responseCallback;
                    synchronized (this) {
                        // Removed under the same lock sendData uses to insert, so each callback
                        // fires at most once.
                        responseCallback = responseCallbacks.remove(messageStruct.callbackID);
                    }
                    if (responseCallback != null) {
                        // Runs on the thread that called onActionEvent, not the main thread.
                        responseCallback.onResult(messageStruct.msgData);
                    }
                }
            }
        }
    }

    public void onWebviewPageLoadFinish() {
        if (mWebView == null) {
            return;
        }

        Context context = mWebView.getContext();

        if (mJsString == null) {
            InputStream is = null;
            try {
                AssetManager am = context.getAssets();
                is = am.open(JSFILE_NAME);
                byte[] data = new byte[is.available()];
                is.read(data);
                mJsString = new String(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(is);
            }
        }

        if (TextUtils.isEmpty(mJsString)) {
            return;
        }
        // Fresh handler instances serve the new page, and posted tasks from the old page are
        // cancelled.
        clearInterfaces();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl("javascript: " + mJsString);
        } else {
            mWebView.evaluateJavascript(mJsString, null);
        }
    }

    public void onWebviewPageRemove() {
        // After this, the bridge ignores page calls and outgoing calls until a new instance is
        // built.
        clearInterfaces();
        mWebView = null;
    }


    public void addJavascriptInterface() {
        if (mWebView == null) {
            return;
        }
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onActionEvent(String data) {
                // Forwards to this instance, so each WebView's messages reach its own bridge.
                WebviewJavaScriptBridgePlus.this.onActionEvent(data);
            }
        }, "android");
    }


    private ArrayList<MessageStruct> parseMessageQueue(String messageQueueString) {
        if (messageQueueString == null) {
            return null;
        }

        ArrayList<MessageStruct> messageStructs = new ArrayList();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(messageQueueString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) {
                    continue;
                }

                MessageStruct messageStruct = new MessageStruct();
                messageStruct.methodName = json.optString("handlerName");
                messageStruct.callbackID = json.optString("callbackId");
                messageStruct.messageData = json.optString("data");
                // Entries with no handler name are skipped; a reply-only queue therefore parses as
                // empty and falls through to parseResponseQueue.
                if (TextUtils.isEmpty(messageStruct.methodName)) {
                    continue;
                }
                messageStructs.add(messageStruct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageStructs;
    }

    private ArrayList<MessageStruct> parseResponseQueue(String queueString) {
        if (TextUtils.isEmpty(queueString)) {
            return null;
        }

        ArrayList<MessageStruct> messageStructs = new ArrayList();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(queueString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) {
                    continue;
                }

                MessageStruct messageStruct = new MessageStruct();
                messageStruct.callbackID = json.optString("responseId");
                // opt keeps the raw JSON type, such as JSONObject, String or Number, and gives
                // null when the key is absent.
                messageStruct.msgData = json.opt("responseData");
                if (TextUtils.isEmpty(messageStruct.callbackID)) {
                    continue;
                }
                messageStructs.add(messageStruct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageStructs;
    }

    /**
     * Null fields are left out; outgoing call data goes under the key "responseData".
     */
    private JSONObject message2JSONObject(MessageStruct messageStruct) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (messageStruct.callbackID != null) {
                jsonObject.put("callbackId", messageStruct.callbackID);
            }
            if (messageStruct.msgData != null) {
                jsonObject.put("responseData", messageStruct.msgData);
            }
            if (messageStruct.methodName != null) {
                jsonObject.put("handlerName", messageStruct.methodName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*--------------------------JS调用-------------------------*/
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        // Entry point for native code to call a page handler; the callback, if any, fires when the
        // page replies with the generated id.
        sendData(handlerName, data, responseCallback);
    }


    public void loadJavascript(WebView webView, String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript))
            return;

        javascript = "javascript:" + "window.WebViewJavascriptBridge._handleMessageFromObjC('" + javascript + "')";
        // evaluateJavascript exists only from API 19; older devices use loadUrl with the
        // javascript: scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl(javascript);
        }
    }

    public void loadJavascriptOnMainThread(WebView webView, String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript)) {
            return;
        }
        // WebView calls must run on the UI thread, so background callers post a CallbackTask
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadJavascript(webView, javascript);
        } else {
            if (mCallbackHandler == null) {
                mCallbackHandler = new Handler(Looper.getMainLooper());
            }
            mCallbackHandler.post(new CallbackTask(webView, javascript));
        }
    }

    /**
     * An inner class, so run calls this bridge's loadJavascript; clearInterfaces can discard it
     * before it runs.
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
}
