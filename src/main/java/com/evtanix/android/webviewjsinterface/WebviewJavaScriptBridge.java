/*
 * A singleton bridge that receives message queues from page JavaScript and routes each message to
 * a handler object. addJavascriptInterface exposes an "android" object whose onActionEvent
 * forwards to the singleton. onActionEvent parses the JSON array, finds or creates the handler for
 * each handlerName through the mJavaScriptInterfaces lookup and a per-name cache, and passes it
 * the current WebView. onWebviewShow must attach the WebView first; until then, incoming messages
 * are dropped. onWebviewPageLoadFinish injects the bridge script from assets and resets the cache,
 * and onWebviewPageRemove resets it and forgets a matching WebView.
 */
package com.evtanix.android.webviewjsinterface;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtanix.lib.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewJavaScriptBridge extends JavaScriptInterfaceFactory {
    public static final String JSFILE_NAME = "WebViewJavascriptBridge.js";

    public static final String NATIVE_ACTION_NAME = "jsBridge";

    /**
     * Created lazily by getInstance and shared by every caller, so only one WebView is tracked at
     * a time.
     */
    public static WebviewJavaScriptBridge mWebviewJavaScriptBridge;

    /**
     * Read from assets once, then reused for every later page load.
     */
    public String mJsString = null;

    public class MessageStruct {
        public String methodName;
        public String callbackID;
        public String messageData;
    }

    /**
     * Holds one handler instance per handlerName, so later messages with the same name reach the
     * same object and its stored callback state.
     */
    public Hashtable<String, JavaScriptInterface> mJSInterfaceMappingCache;

    public SoftReference<WebView> mWebviewRef = null;

    /**
     * Each cached handler is told it is removed before the map is emptied, so it can drop its
     * WebView reference and queued posts.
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
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still share one instance.
     */
    public static synchronized WebviewJavaScriptBridge getInstance() {
        if (mWebviewJavaScriptBridge == null) {
            mWebviewJavaScriptBridge = new WebviewJavaScriptBridge();
        }
        return mWebviewJavaScriptBridge;
    }

    public WebviewJavaScriptBridge() {
        mJSInterfaceMappingCache = new Hashtable<String, JavaScriptInterface>();
    }

    private JavaScriptInterface getJavaScriptInterface(MessageStruct messageStruct) {
        if (messageStruct == null) {
            return null;
        }
        JavaScriptInterface javaScriptInterface = mJSInterfaceMappingCache.get(messageStruct.methodName);
        if (javaScriptInterface != null) {
            return javaScriptInterface;
        }

        Class clazz = null;
        try {
            // If the name has no class name and the lookup yields null, Class.forName throws, and
            // the catch-all below leaves the result null.
            clazz = Class.forName(mJavaScriptInterfaces.get(messageStruct.methodName));
            if (clazz == null) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor; otherwise the catch blocks
            // leave the result null.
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
        // Only successes are cached, so a name that failed is looked up again on its next message.
        mJSInterfaceMappingCache.put(messageStruct.methodName, javaScriptInterface);

        return javaScriptInterface;

    }

    /**
     * Called from page JavaScript on a WebView background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void onActionEvent(String dataString) {
        if (dataString == null) {
            return;
        }

        ArrayList<MessageStruct> messageStructs = parseMessageQueue(dataString);

        if (messageStructs == null || messageStructs.size() == 0) {
            return;
        }

        // Messages are dropped while no WebView is attached or after its soft reference has been
        // cleared.
        if (mWebviewRef == null || mWebviewRef.get() == null) {
            return;
        }

        for (int i = 0; i < messageStructs.size(); i++) {
            MessageStruct messageStruct = messageStructs.get(i);
            JavaScriptInterface javaScriptInterface = getJavaScriptInterface(messageStruct);

            if (javaScriptInterface == null) {
                continue;
            }
            // optString gives "" for a missing key. Example: {"handlerName":"share","data":"x"}
            // has no callbackId, so it takes the four-argument call with the handler name; a
            // message with an id takes the three-argument call.
            if (messageStruct.callbackID == null || "".equals(messageStruct.callbackID)) {
                javaScriptInterface.onEventAction(mWebviewRef.get(), messageStruct.callbackID, messageStruct.methodName, messageStruct.messageData);
            } else {
                javaScriptInterface.onEventAction(mWebviewRef.get(), messageStruct.callbackID, messageStruct.messageData);
            }
        }

    }

    public void onWebviewPageLoadFinish() {
        if (mWebviewRef == null || mWebviewRef.get() == null) {
            return;
        }

        Context context = mWebviewRef.get().getContext();

        if (mJsString == null) {
            InputStream is = null;
            try {
                AssetManager am = context.getAssets();
                is = am.open(JSFILE_NAME);
                // The buffer is sized by available() and filled by one read call.
                byte[] data = new byte[is.available()];
                is.read(data);
                // Decoded with the platform default charset.
                mJsString = new String(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(is);
            }
        }

        if (mJsString == null || "".equals(mJsString)) {
            return;
        }
        // The new page gets fresh handler instances, and the old ones are notified first.
        clearInterfaces();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebviewRef.get().loadUrl("javascript: " + mJsString);
        } else {
            mWebviewRef.get().evaluateJavascript(mJsString, null);
        }
    }

    public void onWebviewPageRemove(WebView webView) {
        clearInterfaces();
        // Handlers are cleared even when webView is not the attached one; only a matching WebView
        // is detached.
        if (mWebviewRef == null || webView != mWebviewRef.get()) {
            return;
        }
        if (mWebviewRef != null) {
            mWebviewRef.clear();
            mWebviewRef = null;
        }
    }

    public void onWebviewShow(WebView webView) {
        if (mWebviewRef != null) {
            mWebviewRef.clear();
            mWebviewRef = null;
        }
        // Replaces any earlier WebView; from now on onActionEvent dispatches to this one.
        mWebviewRef = new SoftReference<WebView>(webView);
    }


    public void addJavascriptInterface(WebView webView) {
        if (webView == null) {
            return;
        }
        // Visible to page script as window.android; the call goes to the singleton, not to the
        // instance this method ran on.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onActionEvent(String data) {
                getInstance().onActionEvent(data);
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
            // The input must be a JSON array of objects. A non-object element makes getJSONObject
            // throw, which ends the loop and returns the entries parsed so far.
            jsonArray = new JSONArray(messageQueueString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json == null) {
                    continue;
                }

                MessageStruct messageStruct = new MessageStruct();
                messageStruct.methodName = json.optString("handlerName");
                // A missing callbackId or data becomes "", not null.
                messageStruct.callbackID = json.optString("callbackId");
                messageStruct.messageData = json.optString("data");
                if (messageStruct.methodName == null) {
                    continue;
                }
                messageStructs.add(messageStruct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageStructs;
    }
}
