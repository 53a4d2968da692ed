/*
 * Adds a JavaScript-to-Java bridge on top of CompactWebView that works on both sides of API 17.
 * From API 17 addJavascriptInterface goes to the platform; below it, objects are kept in
 * jsInterfaces, and a generated script defines matching window objects whose methods call prompt
 * with a MyApp:-prefixed JSON message. WebChromeClientEx.onJsPrompt routes that message through
 * handleBridgeMessage to invokeJsInterface, which calls the Java method by reflection. The client
 * classes push the cached script again on page start, resource load, progress, title, history and
 * finish callbacks, and page-load completion is reported once per load to the
 * WebviewJavaScriptBridgePlus that onFinishInflate creates.
 */
package com.evtanix.zzyq.webview;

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

import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridgePlus;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewEx extends CompactWebView {
    /**
     * Names of Object methods that getMethods returns for every class; they are left out of the
     * generated window objects.
     */
    public static final String[] sReservedMethodNames = {
            "getClass", "hashCode", "notify", "notifyAll",
            "equals", "toString", "wait"
    };
    public WebviewJavaScriptBridgePlus webViewJavaScriptBridge;
    /**
     * Maps a window property name to the Java object behind it; filled only below API 17.
     */
    public HashMap<String, Object> jsInterfaces = new HashMap<>();
    /**
     * Generated injection script, reused until removeJavascriptInterface clears it; set to null
     * when no interfaces are registered.
     */
    public String cachedScript = null;
    /**
     * Makes notifyPageFinished report each load only once; onPageStarted resets it.
     */
    public boolean pageFinished = false;
    /**
     * Cleared when a load starts while the view is shown, which lets onProgressChanged report
     * completion once progress passes 10.
     */
    public boolean pageShown = true;
    /**
     * Set by Browser when the UA contains Chrome/77; when true, destroy skips the platform
     * destroy.
     */
    public boolean chrome77Compat = false;

    public WebViewEx(Context context) {
        super(context);
        initWebView(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    public final void initWebView(Context context) {
        // Up to API 17 password saving is turned off; default clients are then installed so
        // injection runs even before a subclass sets its own.
        if (Build.VERSION.SDK_INT <= 17) {
            this.getSettings().setSavePassword(false);
        }
        super.setWebChromeClient(new WebChromeClientEx());
        super.setWebViewClient(new WebViewClientEx());
        removeSearchBoxInterfaces();
    }

    /**
     * Only a WebViewEx view triggers a refresh; the check is on the callback's view, but the
     * script is always pushed into this instance.
     */
    public void injectJsInterfaces(WebView view) {
        if (view instanceof WebViewEx) {
            refreshJsInterfaces();
        }
    }

    public class WebViewClientEx extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            injectJsInterfaces(view);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            injectJsInterfaces(view);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectJsInterfaces(view);
            super.onPageFinished(view, url);
            notifyPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            injectJsInterfaces(view);
            super.onPageStarted(view, url, favicon);
            // A new load resets completion tracking; pageShown is cleared only when the view is
            // visible at that moment.
            WebViewEx.this.pageFinished = false;
            if (view.isShown()) {
                WebViewEx.this.pageShown = false;
            }
        }
    }

    public class WebChromeClientEx extends WebChromeClient {
        /**
         * From API 17 the platform bridge is native, so every prompt goes to default handling;
         * below it, prompts carrying a bridge message are consumed here.
         */
        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!isJsInterfaceNative(WebViewEx.this)
                    && handlePrompt(WebViewEx.this, view, url, message, defaultValue, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            injectJsInterfaces(view);
            super.onProgressChanged(view, newProgress);
            // Example: a load that started while visible cleared pageShown, so the first progress
            // value of 11 or more reports the page as finished before onPageFinished does.
            if (!WebViewEx.this.pageShown && newProgress > 10) {
                notifyPageFinished();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            injectJsInterfaces(view);
        }
    }


    /**
     * Looks up the object by name, derives the parameter types from the argument values, finds the
     * public method with exactly that signature, and confirms the prompt with the method's result
     * as a string, or an empty string for null.
     */
    public final boolean invokeJsInterface(JsPromptResult result, String obj, String func, Object[] argsObj) {
        Object interfaceObj = jsInterfaces.get(obj);
        boolean invoked = false;
        if (interfaceObj == null) {
            result.cancel();
            return false;
        }

        //解析参数类型
        Class[] argsClass = null;
        // With no arguments argsClass stays null, which getMethod treats as an empty parameter
        // list.
        int argsLen = argsObj != null ? argsObj.length : 0;
        if (argsLen > 0) {
            argsClass = new Class[argsLen];
            for (int i = 0; i < argsClass.length; i++) {
                argsClass[i] = resolveParamType(argsObj[i]);
            }
        }

        try {
            // The lookup needs an exact match: JSON args [3, "a", true] look for (int, String,
            // boolean), so a method taking long or double is not found and invoked stays false.
            Method m = interfaceObj.getClass().getMethod(func, argsClass);
            Object ret = m.invoke(interfaceObj, argsObj);//执行结果
            boolean returnCode = ret == null || ret.getClass() == Void.TYPE;
            result.confirm(returnCode ? "" : ret.toString());//执行成功
            invoked = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return invoked;
    }


    /**
     * True from API 17, where the platform addJavascriptInterface is used instead of prompt.
     */
    public static boolean isJsInterfaceNative(WebViewEx webView) {
        return webView.isApi17OrAbove();
    }

    /**
     * @return true on success, false on failure
     */
    public static boolean handlePrompt(WebViewEx webView, WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return webView.handleBridgeMessage(view, url, message, defaultValue, result);
    }


    /**
     * @return true on success, false on failure
     */
    public final boolean handleBridgeMessage(final WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts without the MyApp: prefix return false and go on to the default prompt handling.
        if (!message.startsWith("MyApp:")) {
            return false;
        }

        String m = message.substring("MyApp:".length());

        try {
            // Expects obj, func and args keys; a missing key or malformed JSON throws, the
            // exception is printed, and the prompt is cancelled below.
            JSONObject methodJson = new JSONObject(m);
            String objName = methodJson.getString("obj");
            String funName = methodJson.getString("func");
            JSONArray argsArray = methodJson.getJSONArray("args");

            Object[] args = null;
            if (argsArray != null) {
                int argsLen = argsArray.length();
                // An empty args array leaves args null, so the lookup uses no parameters.
                if (argsLen > 0) {
                    args = new Object[argsLen];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = argsArray.get(i);
                    }
                }
            }

            if (invokeJsInterface(result, objName, funName, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return false;
    }


    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Empty names are ignored on every API level.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (isApi17OrAbove()) {//api17及以上，正常注入api
            super.addJavascriptInterface(object, name);
        } else {//低于api17，通过缓存jsinterfacesMap映射关系, js-webview通信通过prompt事件监听实现
            // Objects stored here are reached through the generated script and the prompt route
            // rather than the platform bridge.
            jsInterfaces.put(name, object);
        }
    }

    /**
     * Maps a JSON-decoded value to the class used for method lookup: Integer becomes int, Boolean
     * becomes boolean, and anything else, including Double, Long and JSONObject.NULL, becomes
     * String.
     */
    public final Class<?> resolveParamType(Object value) {
        Class<?> clazz = value.getClass();
        if (clazz == Integer.class) {
            clazz = Integer.TYPE;
        } else if (clazz == Boolean.class) {
            clazz = Boolean.TYPE;
        } else {
            clazz = String.class;
        }
        return clazz;
    }

    /**
     * Builds one guarded definition per registered interface inside a single immediately invoked
     * function with a javascript: prefix; if appending throws, the exception is printed and the
     * function is closed with what was built so far.
     */
    public final String buildInjectionScript() {
        int size = jsInterfaces.size();
        if (size == 0) {
            return (cachedScript = null);
        }
        Iterator<Map.Entry<String, Object>> it = jsInterfaces.entrySet().iterator();
        StringBuilder script = new StringBuilder("javascript:");
        script.append("(function JsAddJavascriptInterface_(){");
        try {
            while (it.hasNext()) {
                Map.Entry<String, Object> ent = it.next();
                appendInterfaceScript(ent.getKey(), ent.getValue(), script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        script.append("})()");
        return script.toString();
    }


    /**
     * Example for interface app with method String foo(String): defines window.app as {
     * foo:function(arg0) { return
     * prompt('MyApp:'+JSON.stringify({obj:'app',func:'foo',args:[arg0]})); }, }, so the string
     * passed to result.confirm becomes foo's JavaScript return value.
     */
    public final void appendInterfaceScript(String interfaceName, Object interfaceObj, StringBuilder script) {
        if (TextUtils.isEmpty(interfaceName) || interfaceObj == null ||
                script == null) {
            return;
        }

        Class<?> clazz = interfaceObj.getClass();

        // Names already defined on window are skipped, so the repeated pushes from the client
        // callbacks do not redefine an object on the same page.
        script.append("if(typeof(window." + interfaceName + ")!='undefined'){");
        script.append("    console.log('window." + interfaceName + "_js_interface_name is exist!!');");
        script.append("}else {");
        script.append("    window." + interfaceName + "={");

        int argsCount;
        // getMethods lists public methods, including inherited ones, so every public method except
        // the reserved Object names is exposed.
        for (Method m : clazz.getMethods()) {
            String methodName = m.getName();
            if (!isReservedMethod(methodName)) {
                script.append("        ");
                script.append(methodName + ":" + "function(");
                argsCount = m.getParameterTypes().length;
                if (argsCount > 0) {
                    int max = argsCount - 1;
                    for (int i = 0; i < max; i++) {
                        script.append("arg" + i + ",");
                    }
                    script.append("arg" + max);
                }
                script.append(") {");
                // Void methods get no return keyword, so calling them from JavaScript yields
                // undefined.
                if (m.getReturnType() != Void.TYPE) {
                    script.append("            return ");
                } else {
                    script.append("            ");
                }
                script.append("prompt" + "(" + "'MyApp:'+");
                script.append("JSON.stringify({");
                script.append("obj:" + "'" + interfaceName + "'" + ",");
                script.append("func:" + "'" + methodName + "'" + ",");
                script.append("args:" + "[");
                if (argsCount > 0) {
                    for (int i = 0; i < argsCount - 1; i++) {
                        script.append("arg" + i + ",");
                    }
                    script.append("arg" + (argsCount - 1));
                }
                script.append("]" + "})");
                script.append(")" + ";");
                script.append("        }" + ", ");
            }
        }
        script.append("    };");
        script.append("}");
    }


    public final boolean isReservedMethod(String methodName) {
        for (String s : sReservedMethodNames) {
            if (s.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isApi11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public final boolean isApi17OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Reports at most once until onPageStarted clears pageFinished again.
     */
    public void notifyPageFinished() {
        if (!this.pageFinished) {
            this.pageFinished = true;
            if (webViewJavaScriptBridge != null) {
                webViewJavaScriptBridge.onWebviewPageLoadFinish();
            }
        }
    }

    @Override
    public void destroy() {
        // The bridge is told the page was removed whether or not the platform destroy ran.
        if (!this.chrome77Compat) {
            super.destroy();
        }
        if (webViewJavaScriptBridge != null) {
            webViewJavaScriptBridge.onWebviewPageRemove();
        }
    }

    public final void refreshJsInterfaces() {
        // Reuses the cached script when it is not empty; otherwise rebuilds it, which gives null
        // when there are no interfaces.
        if (!TextUtils.isEmpty(cachedScript)) {
            pushScript();
            return;
        }
        cachedScript = buildInjectionScript();
        pushScript();
    }

    public final void pushScript() {
        // Hands the current script, which may be null, to WebViewExpand.evaluateScript for this
        // view.
        WebViewExpand.evaluateScript(this, cachedScript);
    }

    @SuppressLint("NewApi")
    public final boolean removeSearchBoxInterfaces() {
        // Runs only on API 11 to 16, removing three interface names and returning true; on other
        // levels it returns false.
        if (isApi11OrAbove() && !isApi17OrAbove()) {
            HxZzyqLogUtil.info("devuser2", "removeSearchBoxImpl");
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
            return true;
        } else {
            return false;
        }
    }

    public WebviewJavaScriptBridgePlus getWebViewJavaScriptBridge() {
        return webViewJavaScriptBridge;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Created only after inflation, so a view built in code has no bridge, and the null checks
        // in notifyPageFinished and destroy then skip it.
        webViewJavaScriptBridge = new WebviewJavaScriptBridgePlus(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void removeJavascriptInterface(String name) {
        // Below API 17 the entry is dropped and the cached script is cleared, so the rebuilt
        // script no longer defines that name in later injections.
        if (isApi17OrAbove()) {
            super.removeJavascriptInterface(name);
        } else {
            jsInterfaces.remove(name);
            cachedScript = null;
            refreshJsInterfaces();
        }
    }
}
