/*
 * A WebView subclass that hides the clients callers set behind inner wrapper clients, which
 * re-inject registered JavaScript, route prompt-based interface calls and deliver a fallback page
 * title. A page load runs onPageStarted, which injects scripts, resets the static bridge flag and
 * re-enables the fallback title. Then onProgressChanged re-injects and may start the bridge early.
 * Last, onPageFinished reports the fallback title and starts the bridge. The constructor registers
 * the view with the WebviewJavaScriptBridge singleton, and destroy unregisters it, clears the
 * stored scripts and turns later calls into no-ops.
 */
package com.evtanix.lib.hxui.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.lib.hxui.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.KeyDownListener;
import unnamed.JsInterfaceObject;
import unnamed.TouchInterceptor;
import unnamed.ThemeAttrUtils;
import unnamed.WebUrlTitleCheck;

public final class HXUIWebView extends WebView {
    public static final String TAG = HXUIWebView.class.getSimpleName();
    public KeyDownListener mHXUIWebKeyDownProcess;
    public TouchInterceptor mHXUIWebTouchProcess;
    /**
     * Zero-length array used only as the monitor in onTouchEvent.
     */
    public final byte[] mLock = new byte[0];
    public VelocityTracker mVelocityTracker;
    public WebChromeClient mCustomWebChromeClient;
    public WebViewClient mCustomWebViewClient;
    /**
     * Defaults to true; while false, onOverScrolled stops telling the touch interceptor about
     * vertical edges.
     */
    public boolean mIsWebViewOnTop = true;
    /**
     * Assigned only by tweakWebCoreHandle, so it stays null on every API level except 15.
     */
    public Handler mProxyHandler = null;
    /**
     * Keys are the decimal hashCode of each script; buildNotRepeatInjectJS turns them into the
     * page-side once-only flag name.
     */
    public Map<String, String> mInjectJavaScripts;
    /**
     * Keyed by interface name and filled only below API 17; its being non-null is what turns on
     * prompt dispatch in onJsPrompt.
     */
    public Map<String, JsInterfaceObject> mHXUIJsInterfaceObjs;
    public boolean mIsInitialized = true;    // destroy后置为false，之后不再执行相关操作
    public FixedOnReceivedTitle mFixedOnReceivedTitle = new FixedOnReceivedTitle();

    /**
     * Static and shared by every instance: any instance's onPageStarted clears it, and initBridge
     * sets it, so the bridge is told once per reset across all views.
     */
    public static boolean sHasRegisterJSBridge = false;
    /**
     * Starts true, so early bridge start in onProgressChanged is off until onPageStarted clears it
     * for a shown view.
     */
    public static boolean sIsProgressBarDismissEx = true;
    /**
     * Compared against WebChromeClient progress, which runs from 0 to 100.
     */
    public static final byte LOAD_PAGE_PROGRESS_LIMIT = 10;

    public HXUIWebView(Context context) {
        this(context, null);
    }

    public HXUIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered before any client is set; destroy calls onWebviewPageRemove to undo this.
        WebviewJavaScriptBridge.getInstance().addJavascriptInterface(this);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(ThemeAttrUtils.getColorRes(getContext(), R.color.hxui_common_color_bg_global));
        // Has effect only on API 15.
        tryTweakWebCoreHandler();
    }

    /**
     * Takes the place of another handler on the same looper, passing each message on and logging
     * any Throwable so it does not leave the message loop.
     */
    public static class WebCoreProxyHandler extends Handler {
        public final Handler mHandler;

        public WebCoreProxyHandler(Handler handler) {
            super(handler.getLooper());
            mHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Throwable t) {
                Log.e("WebCoreProxyHandler", "exception: " + t);
            }
        }
    }

    /**
     * Wraps a script so it runs at most once per page window: the first run sets window.<flag> and
     * later runs log and return. For example, key "-12345" (a negative hashCode) gives
     * "__injectFlag__12345__"; the dash is replaced because it is not valid in a JavaScript
     * identifier. A new document gets a fresh window, so the flag resets on navigation.
     */
    private String buildNotRepeatInjectJS(String key, String script) {
        final String hasInjectedFlagName = String.format("__injectFlag_%1$s__", key.replace('-', '_'));
        final StringBuilder sb = new StringBuilder();

        // The javascript: scheme makes loadUrl evaluate this in the current page, and the outer
        // try/catch sends any error to the console rather than stopping it.
        sb.append("javascript:try{");
        sb.append("(function(){");
        sb.append("if(window.");
        sb.append(hasInjectedFlagName);
        sb.append("){");
        sb.append("console.log('");
        sb.append(hasInjectedFlagName);
        sb.append(" has been injected');");
        sb.append("return;");
        sb.append("}");
        sb.append("window.");
        sb.append(hasInjectedFlagName);
        sb.append("=true;");
        sb.append(script);
        sb.append("}())");
        sb.append("}catch(e){console.warn(e)}");

        return sb.toString();
    }

    private String buildTryCatchInjectJS(String js) {
        final StringBuilder sb = new StringBuilder();

        sb.append("javascript:try{");
        sb.append(js);
        sb.append("}catch(e){console.warn(e)}");

        return sb.toString();
    }

    /**
     * Uses removeAllViewsInLayout on the parent, which removes this view and every sibling without
     * requesting a layout pass.
     */
    private void fixedStillAttached() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViewsInLayout();
        }
    }

    /**
     * Needs mInjectJavaScripts to be non-null; addInjectJavaScript creates it, and the inner
     * clients check for null before calling.
     */
    private void injectExtraJavaScript() {
        for (Map.Entry<String, String> entry : mInjectJavaScripts.entrySet()) {
            loadUrl(buildNotRepeatInjectJS(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Each JsInterfaceObject supplies its own script, guarded by the interface name, so a name
     * that was injected already does not run again on the same page.
     */
    private void injectInterfaceJavaScript() {
        for (Map.Entry<String, JsInterfaceObject> entry : mHXUIJsInterfaceObjs.entrySet()) {
            loadUrl(buildNotRepeatInjectJS(entry.getKey(), entry.getValue().getScript()));
        }
    }

    /**
     * Decides from the full stack-trace text, causes included, whether one of three known
     * missing-WebView-provider errors occurred. For example, a RuntimeException caused by
     * NameNotFoundException returns true with "WebView load failed, " followed by the cause's
     * toString. Otherwise it returns false with the bare message.
     */
    public static Pair<Boolean, String> isWebViewPackageException(Throwable th) {
        boolean isException = false;
        String excMsg = "";
        String packageExcName = "android.content.pm.PackageManager$NameNotFoundException";
        String runtimeExcName = "java.lang.RuntimeException: Cannot load WebView";
        String factoryExcName = "android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed";

        // th must be non-null; the message prefers the direct cause over the throwable itself.
        if (null == th.getCause()) {
            excMsg = th.toString();
        } else {
            excMsg = th.getCause().toString();
        }

        String str = Log.getStackTraceString(th);
        if (str.contains(packageExcName) || str.contains(runtimeExcName) || str.contains(factoryExcName)) {
            isException = true;
            excMsg = "WebView load failed, " + excMsg;
            AppLog.errorWithThrowable(TAG, th, "isWebViewPackageException");
        }
        return new Pair<>(isException, excMsg);
    }

    /**
     * Before API 19 it clears the static sConfigCallback field through reflection; from API 19 on
     * it does nothing. Below 16 it reaches BrowserFrame through WebView's field types, and from 16
     * to 18 it looks the class up by name. The listed reflection failures are logged, not thrown.
     */
    private void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                Class webViewClassic = field.getType();
                field = webViewClassic.getDeclaredField("mBrowserFrame");
                Class browserFrame = field.getType();
                field = browserFrame.getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The null receiver is used because sConfigCallback is static.
                field.set(null, null);
            } catch (NoSuchFieldException e) {
                AppLog.errorWithThrowable(TAG, e, "releaseAllWebViewCallback");
            } catch (IllegalAccessException e) {
                AppLog.errorWithThrowable(TAG, e, "releaseAllWebViewCallback");
            }
        } else if (Build.VERSION.SDK_INT < 19) {
            try {
                Class browserFrame = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = browserFrame.getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
                AppLog.errorWithThrowable(TAG, e, "releaseAllWebViewCallback");
            } catch (ClassNotFoundException e) {
                AppLog.errorWithThrowable(TAG, e, "releaseAllWebViewCallback");
            } catch (IllegalAccessException e) {
                AppLog.errorWithThrowable(TAG, e, "releaseAllWebViewCallback");
            }
        }
    }

    private void tryTweakWebCoreHandler() {
        if (Build.VERSION.SDK_INT == 15) {
            tweakWebCoreHandle();
        }
    }

    /**
     * On API 15 it swaps the static WebViewCore.sWebCoreHandler for a WebCoreProxyHandler around
     * the current handler. It also copies the original's messenger into the proxy so both expose
     * the same IMessenger. The early return guards only this instance, so each new instance wraps
     * whatever the static field holds at that moment.
     */
    private void tweakWebCoreHandle() {
        if (mProxyHandler != null) {
            return;
        }
        try {
            Class clazz = Class.forName("android.webkit.WebViewCore");
            Field field = clazz.getDeclaredField("sWebCoreHandler");
            field.setAccessible(true);
            Object o = field.get(null);
            Method m = Handler.class.getDeclaredMethod("getIMessenger");
            m.setAccessible(true);
            Object iMessenger = m.invoke(o);
            mProxyHandler = new WebCoreProxyHandler((Handler) o);
            if (iMessenger != null) {
                Field messengerField = Handler.class.getDeclaredField("mMessenger");
                messengerField.setAccessible(true);
                messengerField.set(mProxyHandler, iMessenger);
            }
            field.set(null, mProxyHandler);
        } catch (Throwable t) {
            Log.e(TAG, "exception: " + t);
        }
        // If reflection failed before the proxy was built, a plain Handler on the calling thread's
        // looper is used, so mProxyHandler is non-null after this method. A failure after that
        // point leaves the proxy set even though the static field was not replaced.
        if (mProxyHandler == null) {
            mProxyHandler = new Handler();
        }
    }

    /**
     * Adding the same script twice only replaces its entry, and two scripts with equal hashCode
     * overwrite each other. Every stored script is then re-injected, and the once-only flags skip
     * those that already ran on this page.
     */
    public void addInjectJavaScript(String js) {
        if (mInjectJavaScripts == null) {
            mInjectJavaScripts = new HashMap<>();
        }
        mInjectJavaScripts.put(String.valueOf(js.hashCode()), js);
        injectExtraJavaScript();
    }

    /**
     * From API 17 on this passes straight to the system. Below that it stores a JsInterfaceObject,
     * injects its script, and relies on onJsPrompt to dispatch calls from the page. Re-registering
     * a name replaces the Java object, but its script will not run again on the current page.
     */
    @Deprecated
    @SuppressLint("JavascriptInterface")
    @Override
    public final void addJavascriptInterface(Object interfaceObj, String interfaceName) {
        //API 17及以上使用系统提供的方法
        if (Build.VERSION.SDK_INT >= 17) {
            super.addJavascriptInterface(interfaceObj, interfaceName);
            Log.i(TAG, "use system addJavascriptInterface():" + interfaceName);
            return;
        }
        Log.i(TAG, "use custom addJavascriptInterface():" + interfaceName);
        AppLog.info(TAG, "addJavascriptInterface:" + interfaceObj + "   interfaceName:" + interfaceName);
        if (mHXUIJsInterfaceObjs == null) {
            mHXUIJsInterfaceObjs = new HashMap<String, JsInterfaceObject>();
        }
        mHXUIJsInterfaceObjs.put(interfaceName, new JsInterfaceObject(interfaceObj, interfaceName));
        injectInterfaceJavaScript();
        AppLog.verbose(TAG, "injectInterfaceJavaScript, addJavascriptInterface." +
                "interfaceObj = " + interfaceObj + ", interfaceName = " + interfaceName);
    }

    @Override
    public void clearHistory() {
        // Ignored after destroy.
        if (mIsInitialized) {
            super.clearHistory();
        }
    }

    /**
     * The steps before the mIsInitialized check run on every call. Only super.destroy is guarded,
     * so it runs once. The maps are cleared but kept, so later client callbacks iterate empty
     * maps.
     */
    @Override
    public void destroy() {
        setVisibility(View.GONE);

        if (mHXUIJsInterfaceObjs != null) {
            mHXUIJsInterfaceObjs.clear();
        }
        if (mInjectJavaScripts != null) {
            mInjectJavaScripts.clear();
        }
        // Removes this WebView's own child views; fixedStillAttached then detaches it from its
        // parent.
        removeAllViewsInLayout();
        fixedStillAttached();
        releaseAllWebViewCallback();
        WebviewJavaScriptBridge.getInstance().onWebviewPageRemove(this);
        if (mIsInitialized) {
            AppLog.info(TAG, "destroy web");
            mIsInitialized = false;
            super.destroy();
        }
    }

    public WebChromeClient getCustomWebChromeClient() {
        return mCustomWebChromeClient;
    }

    public WebViewClient getCustomWebViewClient() {
        return mCustomWebViewClient;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, not just the first.
        WebviewJavaScriptBridge.getInstance().onWebviewShow(this);
    }

    /**
     * The interceptor sees each event, but its result is ignored; super alone decides
     * interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHXUIWebTouchProcess != null) {
            mHXUIWebTouchProcess.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When a listener is set, its result replaces default handling, and super never sees the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mHXUIWebKeyDownProcess != null) {
            return mHXUIWebKeyDownProcess.onKeyDown(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedY is true when vertical scrolling hit an edge; it is passed on so the interceptor
        // can let the parent scroll.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mIsWebViewOnTop && mHXUIWebTouchProcess != null) {
            mHXUIWebTouchProcess.setParentScrollAble(clampedY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // After destroy, scroll callbacks do not reach super.
        if (!mIsInitialized) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * While initialized, every non-cancel event requests focus. With an interceptor set, move
     * events go first to processMoveEvent, and super handles the event only if that returns false.
     * The tracker is recycled only on ACTION_CANCEL; after ACTION_UP it is kept and goes on
     * collecting into the next gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        synchronized (mLock) {
            if (mIsInitialized && ev.getAction() != MotionEvent.ACTION_CANCEL) {
                requestFocus();
            }
        }

        if (mHXUIWebTouchProcess == null) {
            return super.onTouchEvent(ev);
        } else {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);

            boolean isEat = false;
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Units of 1000 give velocities in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();
                isEat = mHXUIWebTouchProcess.processMoveEvent(xVelocity, yVelocity);
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }

            if (!isEat) {
                isEat = super.onTouchEvent(ev);
            }

            return isEat;
        }
    }

    public void setHXUIWebKeyDownProcess(KeyDownListener listener) {
        mHXUIWebKeyDownProcess = listener;
    }

    public void setHXUIWebTouchProcess(TouchInterceptor listener) {
        mHXUIWebTouchProcess = listener;
    }

    // WebView包加载失败时提示并销毁，其他异常继续抛出
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable t) {
            Pair<Boolean, String> result = isWebViewPackageException(t);
            if (result.first) {
                // Shows the message built by isWebViewPackageException; destroy then hides the
                // view and makes later clearHistory and scroll calls no-ops.
                Toast.makeText(getContext(), (CharSequence) result.second, Toast.LENGTH_SHORT).show();
                destroy();
            } else {
                throw t;
            }
        }
    }

    /**
     * The caller's client is kept for the getter and for the fallback title, while the system
     * receives the wrapper. A null client leaves the fallback title with nothing to report to.
     */
    @Override
    public final void setWebChromeClient(WebChromeClient client) {
        mCustomWebChromeClient = client;
        WebChromeClient mInnerHXUIWebChromeClient = new InnerHXUIWebChromeClient(this, client);
        mFixedOnReceivedTitle.setChromeClient(client);
        super.setWebChromeClient(mInnerHXUIWebChromeClient);
    }

    @Override
    public final void setWebViewClient(WebViewClient client) {
        // Same arrangement as setWebChromeClient: the system only ever sees the
        // InnerHXUIWebViewClient wrapper.
        mCustomWebViewClient = client;
        WebViewClient mInnerHXUIWebViewClient = new InnerHXUIWebViewClient(this, client);
        super.setWebViewClient(mInnerHXUIWebViewClient);
    }

    public void setWebViewOnTop(boolean isWebViewOnTop) {
        mIsWebViewOnTop = isWebViewOnTop;
    }

    /**
     * Fallback title: onPageStarted enables it, and an accepted onReceivedTitle disables it. If no
     * title was received by onPageFinished, reportTitle gives the caller's chrome client the title
     * of the current history item.
     */
    public static class FixedOnReceivedTitle {
        public WebChromeClient chromeClient;
        public boolean titleSuppressed;

        private void disableTitle() {
            titleSuppressed = true;
        }

        private void setChromeClient(WebChromeClient client) {
            chromeClient = client;
        }


        private void enableTitle() {
            titleSuppressed = false;
        }

        private void reportTitle(WebView view) {
            if (!titleSuppressed && null != chromeClient) {
                WebBackForwardList list = null;
                try {
                    // A NullPointerException here is logged and treated as having no history.
                    list = view.copyBackForwardList();
                } catch (NullPointerException e) {
                    AppLog.errorWithThrowable(TAG, e, "copyBackForwardList error");
                }
                // Skips an empty list, an index of -1 and a missing current item, so the callback
                // never gets a title from a bad entry.
                if (null == list || list.getSize() <= 0 || list.getCurrentIndex() < 0 || list.getItemAtIndex(list.getCurrentIndex()) == null) {
                    return;
                }
                String title = list.getItemAtIndex(list.getCurrentIndex()).getTitle();
                chromeClient.onReceivedTitle(view, title);
            }

        }
    }

    /**
     * Wraps the caller's chrome client to add prompt-based interface dispatch, repeated injection
     * and title filtering.
     */
    public static class InnerHXUIWebChromeClient extends HXUIWebChromeClientWrapper {
        public HXUIWebView mHXUIWebView;

        public InnerHXUIWebChromeClient(HXUIWebView HXUIWebView, WebChromeClient wrapper) {
            super(wrapper);
            mHXUIWebView = HXUIWebView;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.i(TAG, "onJsPrompt:" + url + "  message:" + message + "  d:" + defaultValue + "  ");
            // Once any pre-17 interface is registered, every message that passes isValidMessage is
            // consumed here and never reaches the caller's client. It is confirmed with the
            // handler's return value, or cancelled when the name is missing or not registered.
            if (mHXUIWebView.mHXUIJsInterfaceObjs != null && JsInterfaceObject.isValidMessage(message)) { //已注册的js接口
                JSONObject jsonObject = JsInterfaceObject.parse(message);
                String interfaceName = JsInterfaceObject.getInterfaceName(jsonObject);
                if (interfaceName != null) {
                    JsInterfaceObject interfaceObj = mHXUIWebView.mHXUIJsInterfaceObjs.get(interfaceName);
                    if (interfaceObj != null) {
                        String rv = interfaceObj.handle(view, jsonObject);
                        result.confirm(rv);
                        return true;
                    }
                }
                result.cancel();
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Re-injects on every progress callback; the once-only flags make repeats no-ops within a
         * page. With early start enabled, progress 5 does nothing more, and 30 calls initBridge,
         * which acts only once per reset.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mHXUIWebView.mHXUIJsInterfaceObjs != null) {
                mHXUIWebView.injectInterfaceJavaScript();
                AppLog.verbose(TAG, "injectInterfaceJavaScript, onProgressChanged.newProgress = " + newProgress + ", url = " + view.getUrl());
            }
            if (mHXUIWebView.mInjectJavaScripts != null) {
                mHXUIWebView.injectExtraJavaScript();
            }
            super.onProgressChanged(view, newProgress);
            if (!sIsProgressBarDismissEx && newProgress > LOAD_PAGE_PROGRESS_LIMIT) {
                initBridge();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // check webtitle
            if (!WebUrlTitleCheck.check(view.getUrl(), title)) {
                return;
            }
            // Marks that a real title arrived, so reportTitle will not send a second one for this
            // page.
            mHXUIWebView.mFixedOnReceivedTitle.disableTitle();
            super.onReceivedTitle(view, title);
        }
    }

    public static class InnerHXUIWebViewClient extends HXUIWebViewClientWrapper {
        public HXUIWebView mHXUIWebView;

        public InnerHXUIWebViewClient(HXUIWebView HXUIWebView, WebViewClient wrapper) {
            super(wrapper);
            mHXUIWebView = HXUIWebView;
        }

        /**
         * The caller's handler runs first, then the fallback title, then the bridge start.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHXUIWebView.mFixedOnReceivedTitle.reportTitle(view);
            initBridge();
            AppLog.verbose(TAG, "onPageFinished.url = " + view.getUrl());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Injects for the new document, whose fresh window has none of the once-only flags
            // yet.
            if (mHXUIWebView.mHXUIJsInterfaceObjs != null) {
                mHXUIWebView.injectInterfaceJavaScript();
                AppLog.verbose(TAG, "injectInterfaceJavaScript, onPageStarted.url = " + view.getUrl());
            }
            if (mHXUIWebView.mInjectJavaScripts != null) {
                mHXUIWebView.injectExtraJavaScript();
            }

            // Clearing the static flag lets the next initBridge call from any instance notify the
            // bridge again.
            sHasRegisterJSBridge = false;
            // Only a shown view turns on early bridge start in onProgressChanged.
            if (view.isShown()) {
                sIsProgressBarDismissEx = false;
            }

            // Re-enables the fallback title for the new page, undoing any disableTitle from the
            // last one.
            mHXUIWebView.mFixedOnReceivedTitle.enableTitle();
        }
    }

    /**
     * Static and without a view argument: with several instances, whichever reaches this first
     * after a reset notifies the bridge, and later calls do nothing until onPageStarted clears the
     * flag.
     */
    public static void initBridge() {
        if (!sHasRegisterJSBridge) {
            sHasRegisterJSBridge = true;
            WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
        }
    }

}
