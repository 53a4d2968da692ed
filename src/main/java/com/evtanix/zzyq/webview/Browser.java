/*
 * Turns a WebViewEx into the app's page view: the constructors read a url attribute from layout
 * XML, and onFinishInflate applies web settings, tunes the user agent and layer type, installs an
 * SSL-cancelling client and an alert-dialog chrome client, and on API 15 wraps an internal WebView
 * handler. That setup runs in onFinishInflate, which the layout inflater calls, so a Browser built
 * directly in code gets none of it. Teardown is shared between destroy and onDetachedFromWindow
 * through the destroy flag, and the destroyed flag then stops scroll handling.
 */
package com.evtanix.zzyq.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.zzyq.R;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Browser extends WebViewEx {

    /**
     * When true, detaching from the window triggers destroy; it is set through setDestroy and
     * cleared again at the start of destroy.
     */
    public boolean destroy;
    /**
     * Set once destroy has run; onScrollChanged checks it so scroll events that arrive late are
     * ignored.
     */
    public boolean destroyed = false;

    /**
     * Holds the proxy installed into the WebView internals on API 15, or a plain Handler when that
     * fails, so the reflection in installWebCoreProxyHandler runs at most once per instance.
     */
    public Handler webCoreHandler = null;

    public SSLWebViewClient sslClient;
    public BrowserChromeClient chromeClient;

    /**
     * Address read from the url attribute of the Browser styleable, or null when the attribute is
     * absent or the view was built without attributes.
     */
    public String customerUrl;

    /**
     * Each constructor lets WebViewEx finish its own setup first and then reads styled attributes;
     * the code-only constructor passes null attrs.
     */
    public Browser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public Browser(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled as soon as the url string has been copied out of it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Browser);
        setCustomerUrl(a.getString(R.styleable.Browser_url));
        a.recycle();
        new WebViewSoftInputCompact();
    }

    /**
     * Cancels the load on any SSL certificate error, so pages with certificate problems are not
     * shown; extending WebViewClientEx keeps the interface injection callbacks running.
     */
    public class SSLWebViewClient extends WebViewClientEx {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    public class BrowserChromeClient extends WebChromeClientEx {

        /**
         * Shows the page's alert text in a modal dialog and returns true so the WebView shows
         * nothing of its own; the page's alert call stays blocked until OK confirms the result.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final Dialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.revise_notice)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                    dialog.dismiss();
                                }

                            }).create();
            // Because the dialog is made non-cancelable below, this listener fires only if the
            // dialog is cancelled from code, and it still resolves the result so the page is not
            // left waiting.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

    }

    //根据UA中的Chrome版本选择渲染方式
    public final void updateLayerTypeByUserAgent(String userAgent) {
        String[] list = userAgent.split(" "); // MMqqDownloader/1.0.24 (Linux; U;
        // Android 7.0; AXON 7 Build/NRD90M)
        // AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/49.0.0.0 Safari/537.36
        String s = "";
        String chrome = "";
        for (String i : list) {
            if (!TextUtils.isEmpty(i)) {
                if (i.startsWith("Chrome")) {
                    String[] l = i.split("/");
                    if (l.length > 1) {
                        chrome = l[1];
                    } else {
                        chrome = "";
                    }
                }
            }
        }
        if (chrome != null) {
            int dot = chrome.indexOf('.');
            s = dot > 0 ? chrome.substring(0, dot) : chrome;
        }
        // If Utils.isNumeric rejects the major version, the layer type is left as it was and only
        // a log line is written.
        if (Utils.isNumeric(s)) {
            int version = Integer.parseInt(s);
            // Example: 46 is below 47, so the view is forced to software rendering, while 49
            // resets the layer type to LAYER_TYPE_NONE.
            if (version < 47) {
                // 强制使用软件渲染
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } else {
            HxZzyqLogUtil.info("Browser", "can not get webView version form UA");
        }
    }

    /**
     * Loads the given address directly; it does not read customerUrl.
     */
    public void loadCustomerUrl(String url) {
        loadUrl(url);
    }

    /**
     * Complete the destroy of the WebView
     */
    @Override
    public void destroy() {
        // The flag is cleared first because removeView below detaches this view, and
        // onDetachedFromWindow would otherwise call destroy again.
        setDestroy(false);
        ViewParent vp = getParent();
        if (vp != null && vp instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) vp;
            viewGroup.setBackgroundColor(getResources().getColor(R.color.global_bg));
            viewGroup.removeView(this);
        }
        this.removeAllViews();
        releaseResources();
        // Marked before super.destroy so scroll callbacks that arrive during teardown are dropped.
        destroyed = true;
        setTag(null);
        clearHistory();
        // WebViewEx.destroy skips the platform destroy when chrome77Compat is set, but still tells
        // the bridge the page was removed.
        super.destroy();
    }

    /**
     * Empty here; a subclass can override it to free its own resources, and destroy calls it after
     * the view has left its parent.
     */
    public void releaseResources() {
    }

    public String getCustomerUrl() {
        return customerUrl;
    }


    @Override
    public WebSettings getSettings() {
        // Returns null instead of throwing when the platform call fails, which is why
        // onFinishInflate checks the result for null.
        WebSettings webSettings = null;
        try {
            webSettings = super.getSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webSettings;
    }


    @Override
    public void goBack() {
        // Navigates only when there is history, so a call on an empty back stack does nothing.
        if (canGoBack() == true) {
            super.goBack();
        }
    }

    /**
     * 仅在 API 15 上替换 WebViewCore 的 Handler
     */
    public final void fixWebCoreHandler() {
        // API 15 is the only level where the handler swap is attempted.
        if (Build.VERSION.SDK_INT != 15) {
            return;
        }
        installWebCoreProxyHandler();
    }

    /**
     * 通过反射将 WebViewCore 的 sWebCoreHandler 替换为捕获异常的代理 Handler
     */

    @SuppressLint("PrivateApi")
    public final void installWebCoreProxyHandler() {
        // The per-instance field doubles as an installed marker, so repeated calls return at once.
        if (webCoreHandler != null) {
            return;
        }
        try {
            // Reads the static handler of the internal WebViewCore class by reflection; the
            // wrapper is later written back into the same static field so messages sent to it go
            // through WebCoreProxyHandler.
            Field webCoreHandlerField = Class.forName("android.webkit.WebViewCore").getDeclaredField
                    ("sWebCoreHandler");
            webCoreHandlerField.setAccessible(true);
            Object webCoreHandler = webCoreHandlerField.get(null);

            // The original handler's messenger is fetched and, when present, copied into the
            // proxy's mMessenger field, so the proxy shares the original's messenger object.
            Method getMessengerMethod = Handler.class.getDeclaredMethod("getIMessenger");
            getMessengerMethod.setAccessible(true);
            Object mMessenger = getMessengerMethod.invoke(webCoreHandler);

            this.webCoreHandler = new WebCoreProxyHandler((Handler) webCoreHandler);
            if (mMessenger != null) {
                Field mMessengerField = Handler.class.getDeclaredField("mMessenger");
                mMessengerField.setAccessible(true);
                mMessengerField.set(this.webCoreHandler, mMessenger);
            }
            webCoreHandlerField.set(null, this.webCoreHandler);
        } catch (Throwable e) {
            // Any reflection failure, such as the class or field not existing on the device, is
            // logged; if it happens before the final set, the static field keeps its original
            // handler.
            HxZzyqLogUtil.error("Browser", "exception: " + e);
        }
        // Falls back to a plain Handler so the null check at the top makes later calls return
        // instead of retrying.
        if (null == this.webCoreHandler) {
            this.webCoreHandler = new Handler();
        }
    }

    /**
     * Built on the original handler's looper, so messages are still handled on the same thread;
     * each message goes to the original, and anything thrown is logged and swallowed instead of
     * propagating out of the message loop.
     */
    public class WebCoreProxyHandler extends Handler {

        public final Handler original;

        public WebCoreProxyHandler(Handler original) {
            super(original.getLooper());
            this.original = original;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                original.handleMessage(msg);
            } catch (Throwable e) {
                HxZzyqLogUtil.error("WebCoreProxyHandler", "exception: " + e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the platform's configuration handling are printed and swallowed.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroys automatically only when setDestroy(true) was called before the view was
        // detached.
        if (destroy) {
            destroy();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(getResources().getColor(R.color.global_bg));
        setHorizontalScrollBarEnabled(false);
        // Remote debugging of page contents is enabled only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        WebSettings mWebSettings = getSettings();
        if (mWebSettings != null) {
            mWebSettings.setJavaScriptEnabled(true);//支持javaScript
            mWebSettings.setSupportZoom(false);//设置是否支持缩放
            mWebSettings.setCacheMode(0);//缓存的使用情况
            mWebSettings.setDomStorageEnabled(true);//使用localStorage 则必须打开
            mWebSettings.setDefaultTextEncodingName("utf-8");
            String userAgent = mWebSettings.getUserAgentString();
            // The UA is checked before the channel suffix is added; the flag later makes
            // WebViewEx.destroy skip the platform destroy.
            if (userAgent != null && userAgent.contains("Chrome/77")) {
                chrome77Compat = true;
            }
            // Appends Utils.getChannel() after a space; the layer type is then chosen from the UA
            // as it was before that suffix.
            mWebSettings.setUserAgentString(userAgent + " " + Utils.getChannel());
            updateLayerTypeByUserAgent(userAgent);
            if (Build.VERSION.SDK_INT >= 21) {
                // html和http开启
                mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                // 禁止通过file url加载的Javascript读取全部资源(包括cookie和文件)
                mWebSettings.setAllowUniversalAccessFromFileURLs(false);
                mWebSettings.setAllowFileAccessFromFileURLs(false);
            }
        }
        // These clients replace the defaults WebViewEx installed; both extend the WebViewEx client
        // types, so script injection and prompt routing keep working.
        sslClient = new SSLWebViewClient();
        setWebViewClient(sslClient);

        //自定义webChromeClient，接管网页回调事件
        chromeClient = new BrowserChromeClient();
        setWebChromeClient(chromeClient);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Has no effect except on API 15.
        fixWebCoreHandler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history navigates back and consumes the key; otherwise the platform handles
        // it, and if that throws, the exception is printed and the key is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * 销毁后不再处理滚动
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (destroyed) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Exceptions from the platform's size handling are printed and swallowed so layout can
        // continue.
        try {
            super.onSizeChanged(w, h, ow, oh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }


    //设置从窗口移除时是否销毁
    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }

    public interface OnBrowserGoBackKeyDownListener {
    }

    public interface onPageTitleLoadListener {
    }

    public interface onBackStackClearListener {
    }

    public class URLJumpModel {
    }
}
