package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.fenshitab.CompactWebView;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridgePlus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WebViewUtils;

/**
 * 内嵌浏览器的基础WebView：api17以下通过prompt实现js接口注入，并持有js桥
 */
public class WebViewEx extends CompactWebView {
    public static final String PROMPT_PREFIX = "MyApp:";
    public static final String[] RESERVED_METHOD_NAMES = {
            "getClass", "hashCode", "notify", "notifyAll",
            "equals", "toString", "wait"
    };
    public WebviewJavaScriptBridgePlus webViewJavaScriptBridge;
    public HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
    public String mJsStringCache = null;
    public boolean mIsPageFinished = false;
    public boolean mIsPageShown = true;
    /**
     * Chrome 77 内核下 destroy 会崩溃，由子类在读到UA时置位
     */
    public boolean mIsChrome77Version = false;

    public WebViewEx(Context context) {
        super(context);
        init(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (Build.VERSION.SDK_INT <= 17) {
            getSettings().setSavePassword(false);
        }
        super.setWebChromeClient(new WebChromeClientEx());
        super.setWebViewClient(new WebViewClientEx());
        removeSearchBoxJavaBridge();
        webViewJavaScriptBridge = new WebviewJavaScriptBridgePlus(this);
    }

    public WebviewJavaScriptBridgePlus getWebViewJavaScriptBridge() {
        return webViewJavaScriptBridge;
    }

    public void injectJavascriptInterfaces(WebView view) {
        if (view instanceof WebViewEx) {
            injectJavascriptInterfaces();
        }
    }

    public class WebViewClientEx extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            injectJavascriptInterfaces(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            injectJavascriptInterfaces(view);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectJavascriptInterfaces(view);
            super.onPageFinished(view, url);
            onPageLoadFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            injectJavascriptInterfaces(view);
            super.onPageStarted(view, url, favicon);
            mIsPageFinished = false;
            if (view.isShown()) {
                mIsPageShown = false;
            }
        }
    }

    public class WebChromeClientEx extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            if (!hasJavascriptInterface() && handleJsInterface(view, url, message, defaultValue, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            injectJavascriptInterfaces(view);
            super.onProgressChanged(view, newProgress);
            // 页面未显示过时，进度超过10即认为页面已可见
            if (!mIsPageShown && newProgress > 10) {
                onPageLoadFinished();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            injectJavascriptInterfaces(view);
        }
    }

    /**
     * api17及以上系统支持原生 addJavascriptInterface
     */
    public boolean hasJavascriptInterface() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 解析 "MyApp:{obj,func,args}" 形式的prompt消息并调用对应的js接口
     */
    public boolean handleJsInterface(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            String objName = json.getString("obj");
            String funcName = json.getString("func");
            JSONArray argsArray = json.optJSONArray("args");
            Object[] args = null;
            if (argsArray != null && argsArray.length() > 0) {
                args = new Object[argsArray.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = argsArray.get(i);
                }
            }
            if (invokeJavascriptInterface(result, objName, funcName, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }

    private boolean invokeJavascriptInterface(JsPromptResult result, String objName, String funcName,
            Object[] args) {
        Object obj = mJsInterfaceMap.get(objName);
        if (obj == null) {
            result.cancel();
            return false;
        }
        Class<?>[] argTypes = null;
        int count = args != null ? args.length : 0;
        if (count > 0) {
            argTypes = new Class<?>[count];
            for (int i = 0; i < count; i++) {
                argTypes[i] = getArgType(args[i]);
            }
        }
        try {
            Method method = obj.getClass().getMethod(funcName, argTypes);
            Object ret = method.invoke(obj, args);
            boolean isVoid = ret == null || ret.getClass() == Void.TYPE;
            result.confirm(isVoid ? "" : ret.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }

    private Class<?> getArgType(Object arg) {
        Class<?> type = arg.getClass();
        if (type == Integer.class) {
            return Integer.TYPE;
        } else if (type == Boolean.class) {
            return Boolean.TYPE;
        }
        return String.class;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (hasJavascriptInterface()) {
            super.addJavascriptInterface(object, name);
        } else {
            // 低于api17，缓存接口，通过prompt回调完成js与native通信
            mJsInterfaceMap.put(name, object);
            mJsStringCache = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void removeJavascriptInterface(String name) {
        if (hasJavascriptInterface()) {
            super.removeJavascriptInterface(name);
        } else {
            mJsInterfaceMap.remove(name);
            mJsStringCache = null;
            injectJavascriptInterfaces();
        }
    }

    public void injectJavascriptInterfaces() {
        if (TextUtils.isEmpty(mJsStringCache)) {
            mJsStringCache = genJavascriptInterfacesString();
        }
        if (!TextUtils.isEmpty(mJsStringCache)) {
            WebViewUtils.evaluateJavascript(this, mJsStringCache);
        }
    }

    private String genJavascriptInterfacesString() {
        if (mJsInterfaceMap.size() == 0) {
            return null;
        }
        StringBuilder script = new StringBuilder("javascript:(function JsAddJavascriptInterface_(){");
        Iterator<Map.Entry<String, Object>> it = mJsInterfaceMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            appendJsInterface(script, entry.getKey(), entry.getValue());
        }
        script.append("})()");
        return script.toString();
    }

    private void appendJsInterface(StringBuilder script, String name, Object obj) {
        if (TextUtils.isEmpty(name) || obj == null) {
            return;
        }
        script.append("if(typeof(window.").append(name).append(")=='undefined'){");
        script.append("window.").append(name).append("={");
        for (Method method : obj.getClass().getMethods()) {
            String methodName = method.getName();
            if (isReservedMethod(methodName)) {
                continue;
            }
            int argCount = method.getParameterTypes().length;
            StringBuilder argList = new StringBuilder();
            for (int i = 0; i < argCount; i++) {
                if (i > 0) {
                    argList.append(",");
                }
                argList.append("arg").append(i);
            }
            script.append(methodName).append(":function(").append(argList).append("){");
            if (method.getReturnType() != Void.TYPE) {
                script.append("return ");
            }
            script.append("prompt('").append(PROMPT_PREFIX).append("'+JSON.stringify({obj:'").append(name)
                    .append("',func:'").append(methodName).append("',args:[").append(argList).append("]}));},");
        }
        script.append("};}");
    }

    private boolean isReservedMethod(String methodName) {
        for (String reserved : RESERVED_METHOD_NAMES) {
            if (reserved.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除系统在api11~16注入的存在安全漏洞的js接口
     */
    @SuppressLint("NewApi")
    private void removeSearchBoxJavaBridge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public void onPageLoadFinished() {
        if (!mIsPageFinished) {
            mIsPageFinished = true;
            mIsPageShown = true;
            if (webViewJavaScriptBridge != null) {
                webViewJavaScriptBridge.onWebviewPageLoadFinish();
            }
        }
    }

    @Override
    public void destroy() {
        if (!mIsChrome77Version) {
            super.destroy();
        }
        if (webViewJavaScriptBridge != null) {
            webViewJavaScriptBridge.onWebviewPageRemove();
        }
    }
}
