/*
 * WebView that lets page script call Java objects. registerApi collects objects, and registerJs
 * exposes one Bridge under BRIDGE_NAME. Each call from the page is posted to the main thread,
 * where invoke parses the JSON argument array and picks a public method with the same name, a
 * WebView first parameter and a matching parameter count. It converts each argument and invokes
 * the method. The chrome client set in init forwards load progress and file-input requests to the
 * listener and helper set here.
 */
package com.obrito.lib.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.jsbridge.annotation.Callback;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.util.ShowFileChooseHelper;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;

import org.json.JSONArray;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 开户页面的 WebView：H5 通过 window.crhBridge.call(方法名, 参数JSON数组) 调用登记的接口对象
 */
public class JsWebView extends WebView {
    public static final String BRIDGE_NAME = "crhBridge";

    /**
     * Objects are searched in registration order, and the first method that matches and runs
     * without error ends the search.
     */
    private final List<Object> apis = new ArrayList<>();
    /**
     * Bridge methods run on a WebView background thread, so calls are handed to the main thread
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IServerContent serverContent;
    private ProgressChangListener progressChangListener;
    private ShowFileChooseHelper showFileChooseHelper;

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressChangListener != null) {
                    progressChangListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (showFileChooseHelper == null) {
                    return false;
                }
                String[] types = fileChooserParams.getAcceptTypes();
                // Only the first accept type is passed on; with none, an empty string is passed,
                // which ShowFileChooseHelper treats as a photo request.
                String accept = types != null && types.length > 0 ? types[0] : "";
                showFileChooseHelper.showFileChooser(filePathCallback, accept, fileChooserParams.isCaptureEnabled());
                return true;
            }
        });
    }

    public void setServerContent(IServerContent serverContent) {
        this.serverContent = serverContent;
    }

    public IServerContent getServerContent() {
        return serverContent;
    }

    public void addUserAgent(String userAgent) {
        WebSettings settings = getSettings();
        // Appends to the current agent string with no separator, so callers must include any
        // leading space themselves.
        settings.setUserAgentString(settings.getUserAgentString() + userAgent);
    }

    public void registerApi(Object api) {
        if (api != null && !apis.contains(api)) {
            apis.add(api);
        }
    }

    public void setProgressChangListener(ProgressChangListener listener) {
        this.progressChangListener = listener;
    }

    public void setShowFileChooserListener(ShowFileChooseHelper helper) {
        this.showFileChooseHelper = helper;
    }

    /**
     * 把登记的接口注入页面
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void registerJs() {
        // The Bridge reads apis at call time, so objects registered later are still found; WebView
        // exposes the interface to pages loaded after this call.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void release() {
        // Calls already posted to the main thread may still run after this; with apis cleared,
        // they find no method and only log.
        removeJavascriptInterface(BRIDGE_NAME);
        apis.clear();
        progressChangListener = null;
        showFileChooseHelper = null;
        stopLoading();
        destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String method, final String argsJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(method, argsJson);
                }
            });
        }
    }

    private void invoke(String name, String argsJson) {
        JSONArray args;
        try {
            // A null or empty argsJson means no arguments, so only methods taking just the WebView
            // match; malformed JSON is logged and dropped.
            args = argsJson == null || argsJson.length() == 0 ? new JSONArray() : new JSONArray(argsJson);
        } catch (Exception e) {
            CoreLogUtil.d("bad js args for " + name + ": " + argsJson);
            return;
        }
        for (Object api : new ArrayList<>(apis)) {
            for (Method method : api.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // getMethods includes inherited public methods, and overloads are tried in the
                // order reflection returns them, which is unspecified.
                if (!method.getName().equals(name) || types.length != args.length() + 1
                        || !WebView.class.isAssignableFrom(types[0])) {
                    continue;
                }
                try {
                    Object[] values = new Object[types.length];
                    values[0] = this;
                    Annotation[][] annotations = method.getParameterAnnotations();
                    for (int i = 1; i < types.length; i++) {
                        values[i] = convert(args.opt(i - 1), types[i], annotations[i]);
                    }
                    method.invoke(api, values);
                    return;
                } catch (Exception e) {
                    // If conversion or the call throws, the error is logged and the loops keep
                    // looking for another matching method.
                    CoreLogUtil.d("js call " + name + " failed: " + e);
                }
            }
        }
        CoreLogUtil.d("no js api for " + name);
    }

    private Object convert(Object value, Class<?> type, Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Callback) {
                return new JsCallBack(this, value == null ? null : String.valueOf(value));
            }
            if (annotation instanceof Sign) {
                // A missing value becomes {}, so Gson still builds an object whose fields keep
                // their defaults.
                return JsonUtil.jsonToObject(value == null ? "{}" : String.valueOf(value), type);
            }
        }
        // JSON null and a missing value both become null text; for example, [null] for an int
        // parameter yields 0.
        String text = value == null || value == org.json.JSONObject.NULL ? null : String.valueOf(value);
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers go through Double, so 3.9 truncates to 3; non-numeric text throws
            // NumberFormatException, which invoke logs.
            return text == null ? 0 : (int) Double.parseDouble(text);
        }
        if (type == long.class || type == Long.class) {
            return text == null ? 0L : (long) Double.parseDouble(text);
        }
        if (type == double.class || type == Double.class) {
            return text == null ? 0d : Double.parseDouble(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // parseBoolean returns true only for the text true, in any letter case; null and any
            // other text give false.
            return Boolean.parseBoolean(text);
        }
        // Other types receive the org.json value as is, such as a JSONObject or JSONArray; a type
        // mismatch makes invoke throw and log.
        return value;
    }
}
