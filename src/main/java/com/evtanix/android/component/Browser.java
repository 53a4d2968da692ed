/*
 * Embeds a WebView that loads pages, sends navigation through common jump handlers,
 * JumpRouterUtil, HxURLIntent and optional listener hooks, and keeps a shared TitleBar in step
 * with page titles through a URL-to-title map. Settings and the two clients, BrowserClient and
 * BrowserChromeClient, are set up in onFinishInflate, and both clients read and write the outer
 * view's fields directly. The WebView client pushes a UrlRecord onto a stack at each page start
 * and finish. Below API 26, goBack pops that stack to work out how many history entries to skip
 * past quick redirects. A handler on the creating thread carries the 20-second load timeout and
 * progress-bar dismissal. The init step run by the constructors must have built urlIntent and
 * mTitleMap before any page callback arrives.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.component.fenshitab.TabBrower;
import com.evtanix.android.component.onlinehall.CommonBrowserInteractive;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import unnamed.AccountChangeListener;
import unnamed.CookieUpdateListener;
import unnamed.CbasTracker;
import unnamed.UserInfoCookieListener;
import unnamed.DialogUtil;
import unnamed.HostInterceptor;
import unnamed.JumpRouterUtil;
import unnamed.Logger;
import unnamed.MessageDispatcher;
import unnamed.RequestErrorListener;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.ThemeChangeListener2;
import unnamed.WebViewLoadProgressListener;
import unnamed.WebViewUtils;

/**
 * 内嵌浏览器组件
 */
public class Browser extends WebViewEx implements DialogInterface.OnCancelListener, CookieUpdateListener,
        SharedPreferences.OnSharedPreferenceChangeListener, DownloadListener, MobileSecurePayer.PaySuccessListener,
        TitleBar.OnTitleBarEventListener, ThemeChangeListener2 {
    /**
     * Message code used by countUrl(String,int): it is sent at once, after any pending
     * REDIRECT_COUNT_WHAT messages are removed.
     */
    public static final int REDIRECT_WHAT = 10001;

    /**
     * Message code that countUrl(String,int) sends with a REDIRECT_INTERVAL_TIME (500 ms) delay.
     */
    public static final int REDIRECT_COUNT_WHAT = 10002;
    /**
     * 判断重定向的时间间隔
     */
    public static final int REDIRECT_INTERVAL_TIME = 500;
    /**
     * 超时设定
     */
    public static final int TIME_OUT_WHAT = 1000;

    /**
     * Posted by onProgressChanged once progress passes LOAD_PAGE_PROGRESS_LIMIT, so that the
     * dismissal runs on the handler's thread rather than inside the WebView callback.
     */
    public static final int HANDLER_DISMISS_PROGRESS_BAR = 1010;

    /**
     * This value and the other ERROR_TITLE_* strings are the patterns checkTitle rejects, so that
     * placeholder or URL-like titles never reach the TitleBar or mTitleMap.
     */
    public static final String ERROR_TITLE_ABOUT_BLANK = "about:blank";

    public static final String ERROR_TITLE_HTTP = "http://";

    public static final String ERROR_TITLE_HTTPS = "https://";

    public static final String ERROR_TITLE_UNDEFINED = "undefined";

    /**
     * Delay in milliseconds (20 s) before the TIME_OUT_WHAT message posted by onPageStarted fires;
     * if progress is still at or below 10 by then, the load is treated as a connect timeout.
     */
    public static final int T_TIME_OUT = 20000;

    /**
     * Any title containing this suffix is treated as a file name rather than a real title.
     */
    public static final String ERROR_TITLE_HTML_END_TAG = ".html";

    public static final String COMPRESSIMG = "compress.jpg";
    public static final String TAGPATH = "/hexin/browser/";
    public static final int FILECHOOSER_RESULTCODE = 1001;
    public static final int REQ_CAMERA = 1002;
    public static final int REQ_CHOOSE = 1003;
    public static final String TAG = "Browser";

    public static final String BLANK_STRING = " ";
    public static final String EMPTY_CHAR = "";
    public static final int MAX_PAGE_LEVEL = 3;
    public static final String ZOOM_SUPPORT = "zoom_support";
    /**
     * mWebviewFontState starts at -1, which matches neither of these two states.
     */
    public static final int WEBVIEW_FONT_SETTING_CLOSE = 0;
    public static final int WEBVIEW_FONT_SETTING_OPEN = 1;

    /**
     * textZoom percentages used by setTextZoomUpApi14 for font levels 0 to 3. Level 1, and any
     * unknown level, maps to NORMAL (110).
     */
    public static final int SMALLER = 100;
    public static final int NORMAL = 110;
    public static final int LARGER = 130;
    public static final int LARGEST = 140;

    /**
     * Last URL seen by shouldOverrideUrlLoading or onPageStarted. The title code uses it as the
     * key into mTitleMap, so it can differ from getUrl() while a load is in flight.
     */
    public String url;

    /**
     * Created in init. Every page callback in BrowserClient calls it without a null check, so it
     * must exist before the first load.
     */
    public HxURLIntent urlIntent;

    /**
     * Time of the last exit toast. onKeyDown compares the next back press against it to decide
     * whether to leave.
     */
    public long exitTime = 0L;

    /**
     * Set to false when onPageStarted shows the bar. While it is false, each progress update above
     * 10 posts another dismiss message.
     */
    public boolean isProgressBarDismiss = true;

    /**
     * Read from styled attribute index 2. When true, the text size follows the "news_font_size"
     * entry in the "_sp_font_size" preferences and changes live.
     */
    public boolean fontZoom = false;
    /**
     * 是否显示退出消息
     */
    public boolean isShowExitToast = false;
    /**
     * 是否需要设置cookieListener
     */
    public boolean isNeedSetCookieListener = false;

    /**
     * When false, the back key skips the web-history step and falls through to WebView's own key
     * handling.
     */
    public boolean goBackEnable = true;

    public OnPageTitleLoadListener mPageTitleLoadListener = null;

    /**
     * Fallback ProgressDialog. It is used only when no mOnWebViewLoadProgressListener is set,
     * because both show and dismiss return early in that case.
     */
    public ProgressDialog myDialog = null;

    /**
     * Set by destroy(). After that, scroll events are ignored, touches no longer request focus,
     * and cookieUpdated stops reloading.
     */
    public boolean destroy = false;

    /**
     * Whether onTouchEvent requests focus on each touch.
     */
    public boolean isFocusNeeded = true;

    /**
     * Monitor held while onTouchEvent reads destroy.
     */
    public final byte[] lock = new byte[0];

    /**
     * When false, onPageStarted skips the redirect record, progress bar, timeout, custom view
     * updates and title caching, and onKeyDown no longer steps back through web history.
     */
    public boolean isNeedShowProgressbar = true;

    /**
     * 存储页面加载记录，用于计算返回步数
     */
    public Stack<UrlRecord> reOverwriteUrl = new Stack<UrlRecord>();

    /**
     * Progress percentage threshold. Above it the progress bar is dismissed; at or below it a
     * fired timeout counts as a failed load.
     */
    public static final byte LOAD_PAGE_PROGRESS_LIMIT = 10;

    public boolean isGoBack = false;

    /**
     * Called by onStackClear when there is no history left to go back to. When it is null, the
     * view sends EQBackAction(1) instead.
     */
    public OnBackStackClearListener mBackStackClearListener = null;

    /**
     * Replacement for the WebViewCore handler, made only on API 15. It stays non-null after the
     * first attempt, so the swap is not retried on this instance.
     */
    public Handler sProxyHandler = null; // 用于保存反射出来的WebCoreHandle对象，mProxyHandle.

    /**
     * Static, so the list is shared by every Browser instance. It is filled lazily by
     * addCookieUpdatedListener and notified in cookieUpdated.
     */
    public static List<UserInfoCookieListener> cookListners;

    /**
     * If its onError returns true, onReceivedError returns before loading the local error page.
     */
    public RequestErrorListener mRequestListener;

    /**
     * Null attributes mean the styled defaults apply: no custom URL, no font zoom, and no
     * cookie-listener flag.
     */
    public Browser(Context c) {
        super(c);
        init(c, null);
    }

    public String getCustomerUrl() {
        return url;
    }

    public void setCustomerUrl(String url) {
        this.url = url;
    }

    public void setFocusNeeded(boolean isFocus) {
        this.isFocusNeeded = isFocus;
    }

    /**
     * 设置退出消息内容
     * 
     * @param text
     */
    public void setExitToastMsg(String text) {
        exitToastMsg = text;
    }

    /**
     * 获取退出消息内容
     * 
     * @return
     */
    public String getExitToastMsg() {
        // A null or empty message falls back to the browser_exit_toast_msg resource.
        if (exitToastMsg == null || exitToastMsg.equals("")) {
            return getContext().getResources().getString(R.string.browser_exit_toast_msg);
        }
        return exitToastMsg;
    }

    public String exitToastMsg;

    /**
     * Told setFinishLoadADURL(false) when a request error switches the view to the error page.
     */
    public OnFailedToLoadUrlListener failedToLoadUrlListener;

    /**
     * 释放Browser持有的相关引用对象
     * 
     */
    public void removeAllListener() {
        // Clears five listener references. mRequestListener and the URL-override and back-key
        // listeners are cleared separately at the end of destroy().
        listener = null;
        mOnPageStartListener = null;
        mRefreshTitleStructListener = null;
        mOnWebViewLoadProgressListener = null;
        mOnReceiveWebPageTitleListener = null;
    }

    @Override
    public void notifyThemeChanged() {
        // The new theme's background is applied first, then the page is reloaded, so the page can
        // pick up the user agent rebuilt below.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        WebSettings webSetting = getSettings();
        if (webSetting == null) {
            return;
        }
        // Passing null restores WebView's default user agent, so the app suffix is appended once
        // instead of piling up on every theme change.
        webSetting.setUserAgentString(null);
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " " + HexinUtils.getHexinUA(getContext()));
        reload();
    }

    /**
     * WebViewClientEx 的扩展
     */
    public class BrowserClient extends WebViewClientEx implements HxURLIntent.UrlEventHandler {
        /**
         * One instance is created in onFinishInflate. BrowserClient and its subclass are the only
         * WebViewClient types this view installs.
         */
        public BrowserClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.i(TAG, "onLoadResource==>url" + url);
            // urlIntent gets the first chance at each resource; the superclass sees the resource
            // only when loadResource returns false.
            if (!urlIntent.loadResource(view, view.getContext(), url, this)) {
                super.onLoadResource(view, url);
            }
        }

        /**
         * Checks run in order: common jump handler, then the override listener, then router URLs,
         * then HxURLIntent. Returning true stops the WebView from loading the URL; returning false
         * lets it load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i(TAG, "shouldOverrideUrlLoading==>url" + url);
            if (!TextUtils.isEmpty(url) && CommonBrowserInteractive.hanldeCommonBrowserJump(url)) {
                return true;
            }
            Browser.this.url = url;
            boolean doInnerUrl = true;
            if (mOnBrowserShouldOverrideUrlLoadingListener != null) {
                // A true result from the listener only skips router and HxURLIntent handling. The
                // method then returns false, and the WebView loads the URL itself.
                doInnerUrl = !mOnBrowserShouldOverrideUrlLoadingListener.browserShouldOverrideUrlLoading(Browser.this,
                        url);
            }
            if (doInnerUrl) {
                if (JumpRouterUtil.isRouterUrl(url)) {
                    JumpRouterUtil.jump(view.getContext(), url);
                    // The URL is handled outside the WebView, so the top page-start record (if it
                    // is one) is popped and will not count as a back step.
                    popRedirectUrl();
                    return true;
                } else if (urlIntent.urlLoading(view, url, Browser.this, this, (Activity) getContext(), handler, true)) {
                    popRedirectUrl();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page finished, so the pending 20-second timeout for it must not fire.
            handler.removeMessages(TIME_OUT_WHAT);
            if (mPageTitleLoadListener != null) {
                mPageTitleLoadListener.onTitleLoad(getTitle());
            }
            Logger.i(TAG, "Browser_onPageFinished:" + url);
            if (listener != null) {
                listener.onLoadFinished(getPageTitle(), url);
            }
            dismissProgressBar();
            // Runs the page function showDownload(true) after every finished load.
            isSupportDownLoad();

            // Both JavaScript callbacks are one-shot: each runs with argument 1 once, and its flag
            // is cleared right after.
            if (urlIntent.isSupportClientCount()) {
				WebViewUtils.executeJavascript(Browser.this, "javascript:" + urlIntent.getMethodName() + "(1)");
                urlIntent.setSupportClientCount(false);
            }

            if (urlIntent.isSupportAliPay()) {
                WebViewUtils.executeJavascript(Browser.this, "javascript:" + urlIntent.getApilayMethodName() + "(1)");
                urlIntent.setSupportAliPay(false);
            }

            RuntimeDataManager runWrapper = MiddlewareProxy.getmRuntimeDataManager();

            // An injection script held by the runtime data manager runs on every finished page
            // while it is set.
            if (null != runWrapper && null != runWrapper.getJavascriptInjection()) {
                WebViewUtils.executeJavascript(Browser.this, runWrapper.getJavascriptInjection());
            }
            // 用于浏览器最后一次重定请求后，退格时计算正确的返回的url
            countUrl(UrlRecord.TYPE_PAGE_FINISHED, url);
            // History index 3 or more means at least three entries lie behind the current page,
            // which turns on the close button. The listener is told only when the state flips; for
            // example, index 3 turns it on and a later index 2 turns it off.
            WebBackForwardList webList = Browser.this.copyBackForwardList();
            int currentIndex = webList.getCurrentIndex();
            if (currentIndex != -1) {
                if (mRefreshTitleStructListener != null) {
                    if (currentIndex >= 3 && !mShouldShowCloseView) {
                        mShouldShowCloseView = true;
                        mRefreshTitleStructListener.refreshTitleBar();
                    } else if (currentIndex < 3 && mShouldShowCloseView) {
                        mShouldShowCloseView = false;
                        mRefreshTitleStructListener.refreshTitleBar();
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!TextUtils.isEmpty(url)) {
                WebSettings mWebSettings = getSettings();

                if (mWebSettings != null) {
                    if (url.startsWith("file://")) {
                        mWebSettings.setJavaScriptEnabled(false);
                        String[] arrays = getResources().getStringArray(R.array.native_allow_js_whitelist);
                        for (String item : arrays) {
                            if (url.equals(item)) {
                                mWebSettings.setJavaScriptEnabled(true);
                                break;
                            }

                        }
                    } else {
                        mWebSettings.setJavaScriptEnabled(true);
                    }
                }
            }

            // The field is updated before any title lookups below, so they key on the page now
            // starting.
            Browser.this.url = url;
            Logger.i(TAG, "Browser_onPageStarted:" + url);
            // Everything below is skipped when isNeedShowProgressbar is false, including the
            // redirect record and the load timeout.
            if (isNeedShowProgressbar) {
                // 用于浏览器重定请求计算用
                countUrl(UrlRecord.TYPE_PAGE_START, url);
                // The dialog or listener is shown only if the view is actually on screen, so
                // background loads do not pop up progress.
                if (view.isShown()) {
                    showProgressBar();
                    isProgressBarDismiss = false;
                }
                // Both custom-view listeners receive the URL. The title listener is also given the
                // URL, not a page title.
                changeCustomViewTitle(url);
                changeCustomViewUrl(url);
                // Any earlier timeout is dropped first, so only the newest page start can trigger
                // an error. The message carries the URL for the handler to report.
                handler.removeMessages(TIME_OUT_WHAT);
                Message msg = Message.obtain();
                msg.what = TIME_OUT_WHAT;
                msg.obj = url;
                handler.sendMessageDelayed(msg, T_TIME_OUT);
                if (mOnPageStartListener != null) {
                    mOnPageStartListener.onPageStart();
                }
                TitleBar titleBar = MiddlewareProxy.getTitleBar();
                if (titleBar != null) {

                    // When titles are locked, the method returns here, but only after the timeout
                    // and start listener above have run.
                    if (!mChangeTitle) {
                        return;
                    }

                    // A URL seen before gets its cached title back. A new URL is first stored with
                    // the bar's current title, which onReceivedTitle later overwrites with the
                    // real one.
                    if (mTitleMap.containsKey(url)) {
                        titleBar.setTitle(mTitleMap.get(url));
                        if (mOnReceiveWebPageTitleListener != null) {
                            mOnReceiveWebPageTitleListener.onReceiveWebPageTitle(view.getUrl(), mTitleMap.get(url));
                        }
                    } else {
                        mTitleMap.put(url, titleBar.getTitle());
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.i(TAG, "Browser_onReceivedError:" + errorCode + ",failingUrl=" + failingUrl + ",description="
                    + description);

            // A listener that returns true fully handles the error, and the error page is not
            // loaded.
            if (mRequestListener != null) {
                if (mRequestListener.onError()) {
                    return;
                }
            }

            // WebViewClient 的错误码范围 -15 ~ -1
            if (errorCode >= -15 && errorCode <= -1) {
                // The local error page replaces the failed one. TabBrower instances choose between
                // two tab pages by theme: one for theme 0 and the other for any other theme.
                url = getResources().getString(R.string.webview_requesterror_url);
                if (Browser.this instanceof TabBrower) {
                    url = ThemeManager.getCurrentTheme() == 0 ? getResources().getString(
                            R.string.webview_tab_requesterror_url) : getResources().getString(
                            R.string.webview_tab_requesterror_url_night);
                }

                if (Browser.this != null) {
                    Browser.this.loadUrl(url);
                }
                if (getFailedToLoadUrlListener() != null) {
                    failedToLoadUrlListener.setFinishLoadADURL(false);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load; this client never proceeds.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // A null view or empty URL returns null, which tells the WebView to fetch the resource
            // itself.
            if (view != null && !TextUtils.isEmpty(url))
            {
                Uri mUri = Uri.parse(url);
                String host = mUri.getHost();

                // Hosts flagged by HostInterceptor get an empty HTML response with no body instead
                // of the real one, unless isBypassWhiteList is set. The interceptor is told both
                // the request and the page URL.
                if (HostInterceptor.isInterceptHost(host) && !isBypassWhiteList)
                {
                    HostInterceptor.interceptRequest(url, Browser.this.url);
                    return new WebResourceResponse("text/html", "utf-8", null);
                }
                return super.shouldInterceptRequest(view, url);
            }
            return null;
        }

        @Override
        public boolean handleEvent(String event, String[] params, Context context) {
            // HxURLIntent calls back here for app events embedded in URLs; the outer
            // handleWebEvent does the work.
            return handleWebEvent(event, params, context);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){
            // History is cleared after the superclass records the entry. The trigger is the
            // one-shot mNeedClearHistory flag or an "action=clearhistory" marker in the URL.
            super.doUpdateVisitedHistory(view,url, isReload);
            if (mNeedClearHistory || (url!=null && url.contains("action=clearhistory"))){
                mNeedClearHistory = false;
                view.clearHistory();
            }
        }
    }

    /**
     * SSL 证书错误时取消加载
     * 
     */
    public class SSLWebViewClient extends BrowserClient {

        /**
         * Installed in place of BrowserClient on API 8 and later; its SSL handling is the same
         * cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Separator between a parameter's name and value in handleWebEvent; only text after the first
     * "=" is kept.
     */
    public static final String WEBVIEW_ACTION_PARAM_FLAG = "=";

    public static final String WEBVIEW_ACTION_DOCOOKIE = "docookie";

    public static final String WEBVIEW_ACTION_CLOSE_WINDOW = "close_window";

    public static final String WEBVIEW_ACTION_CHANGE_USER = "changeUser";

    public static final String WEBVIEW_ACTION_CALL_BACK = "callback_url";

    public static final String CLOSE_WINDOW_REFRESH_PASSPORT = "close_window_refresh_passport";

    /**
     * Matches keywords as substrings of event, which must not be null.
     * "close_window_refresh_passport" contains "close_window", so it is tested first; otherwise
     * the passport refresh would never run. Returns false only when no keyword matches.
     */
    public boolean handleWebEvent(String event, String[] params, Object obj) {
        boolean handled = true;
        int index = event.indexOf(CLOSE_WINDOW_REFRESH_PASSPORT);
        if (index >= 0) {
            closeWindow();
            MiddlewareProxy.refreshPassport();
        } else {
            index = event.indexOf(WEBVIEW_ACTION_CLOSE_WINDOW);
            if (index >= 0) {
                closeWindow();
            } else {
                index = event.indexOf(WEBVIEW_ACTION_DOCOOKIE);
                if (index >= 0) {
                    loadCookie();
                } else {
                    index = event.indexOf(WEBVIEW_ACTION_CHANGE_USER);
                    if (index >= 0) {
                        // A lone parameter containing callback_url opens the login screen with the
                        // text after its first "=": "callback_url=page?a=1" yields "page?a=1". obj
                        // must then be an Activity, and the result comes back with request code 2.
                        if (params != null && params.length == 1 && params[0].contains(WEBVIEW_ACTION_CALL_BACK)) {
                            String s = params[0];
                            String callback_url = s.substring(s.indexOf(WEBVIEW_ACTION_PARAM_FLAG) + 1);
                            // 支持带回调地址跳转到登录页
                            Intent intent = new Intent(getContext(), LoginAndRegisterActivity.class);
                            intent.putExtra("url", callback_url);
                            ((Activity) obj).startActivityForResult(intent, 2);
                        } else {

                            // With no usable callback parameter, the activity action runs instead.
                            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                        }

                    } else {
                        handled = false;
                    }
                }
            }
        }

        return handled;
    }

    private void loadCookie() {
        // Only the app-wide cookie reload is triggered here; the refreshed cookie comes back
        // through cookieUpdated.
        AppNetOperationManager.getInstance().loadUrlCookie();
    }

    /**
     * 
     * UI线程handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case 8:
                // Code 8 is passed on to MessageDispatcher only while a middleware activity
                // exists; otherwise it is dropped.
                if (MiddlewareProxy.getActivity() != null) {
                    MessageDispatcher.getInstance().handleMessage(msg, MiddlewareProxy.getActivity());
                }
                break;
            case 23:
                DialogUtil.showAlert(getContext(), getContext().getResources().getString(R.string.error), getContext()
                        .getResources().getString(R.string.order_auth_error));
                break;
            case 3:
                DialogUtil.showAlert(getContext(),
                        getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), getContext()
                        .getResources().getString(R.string.order_request_fail));
                break;
            case TIME_OUT_WHAT:
                // The URL comes from the message posted in onPageStarted.
                String failingUrl = msg.obj.toString();

                // If progress is still at or below 10 after 20 s, the load counts as failed. Code
                // -8 lies in the -15 to -1 range that onReceivedError checks, so the error page is
                // loaded.
                if (getProgress() <= LOAD_PAGE_PROGRESS_LIMIT) {
                    dismissProgressBar();
                    Browser.this.webViewClient.onReceivedError(Browser.this, -8, "connect timeout", failingUrl);
                }
                break;

            case HANDLER_DISMISS_PROGRESS_BAR:
                dismissProgressBar();
                break;
            default:
                super.handleMessage(msg);
                break;

            }
        }
    };

    /**
     * Both clients are assigned only in onFinishInflate. goBack reads webChromeClient without a
     * null check, so it needs inflation to have finished.
     */
    public BrowserClient webViewClient;

    public BrowserChromeClient webChromeClient;

    /**
     * Black container that holds the fullscreen video view.
     */
    public static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(@NonNull Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(com.weldera.R.color.black));
        }

        /**
         * Consuming every touch stops taps from reaching the views behind the fullscreen holder.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 全屏时拦截所有触摸事件
            return true;
        }
    }

    public class BrowserChromeClient extends WebChromeClientEx {

        public View customView;
        public FullscreenHolder fullscreenHolder;
        public WebChromeClient.CustomViewCallback customViewCallback;
        /**
         * Window flags saved on entering fullscreen and restored on exit; -1 when not fullscreen.
         */
        public int flags = -1;
        public Boolean statusTonglanStateTmp = null;

        /**
         * Shows the page's alert in a dialog that cannot be cancelled. Returning true tells the
         * WebView the app handles the alert, so result must be confirmed, or the page's script
         * stays blocked.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            Dialog dialog = new AlertDialog.Builder(Browser.this.getContext())
                    .setTitle(com.evtanix.qrcodelib.R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    }).create();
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each update above 10 while the bar is marked shown posts one dismissal; the progress
            // listener, if any, gets every value.
            if (!isProgressBarDismiss && newProgress > LOAD_PAGE_PROGRESS_LIMIT) {
                handler.sendEmptyMessage(HANDLER_DISMISS_PROGRESS_BAR);
            }
            if (mOnWebViewLoadProgressListener != null) {
                mOnWebViewLoadProgressListener.notifyProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Placeholder or URL-like titles are dropped before any listener or cache sees them.
            if (!checkTitle(title)) {
                return;
            }

            if (!mChangeTitle) {
                return;
            }

            if (mOnReceiveWebPageTitleListener != null) {
                mOnReceiveWebPageTitleListener.onReceiveWebPageTitle(view.getUrl(), title);
            }
            TitleBar titleBar = MiddlewareProxy.getTitleBar();
            if (titleBar != null) {

                // Cached under the url field rather than view.getUrl(), matching the key that
                // onPageStarted and onWindowFocusChanged use.
                mTitleMap.put(url, title);

                if (title != null && !title.equals(titleBar.getTitle())) {
                    titleBar.setTitle(title);
                }

            }

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            // Only one custom view at a time: a second request is hidden at once through its own
            // callback.
            if (customView != null) {
                paramCustomViewCallback.onCustomViewHidden();
                return;
            }

            // Fullscreen needs a FrameLayout parent to overlay; any other parent leaves the
            // request unanswered.
            ViewParent p = getParent();
            if (!(p instanceof FrameLayout)) {
                return;
            }
            // The current activity is used without a null check, so one must exist while video
            // goes fullscreen.
            Activity activity = MiddlewareProxy.getCurrentActivity();
            // 获取appframe上面的子view的父View
            FrameLayout parent = (FrameLayout) getParent();
            fullscreenHolder = new FullscreenHolder(getContext());
            fullscreenHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenHolder.bringToFront();
            // The browser is hidden and the holder is added to the same parent, so the holder
            // takes the browser's place.
            Browser.this.setVisibility(GONE);

            parent.addView(fullscreenHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            customView = view;
            customViewCallback = paramCustomViewCallback;
            // Landscape is forced, and window flags are saved before FLAG_FULLSCREEN is set, so
            // that onHideCustomView can restore them.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            flags = activity.getWindow().getAttributes().flags;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            MiddlewareProxy.statusTranslucent(Browser.this, true);

        }

        @SuppressWarnings("deprecation")
        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing, so repeated calls from goBack are
            // harmless.
            if (customView == null) {
                return;
            }

            Activity activity = MiddlewareProxy.getCurrentActivity();
            // Removal goes through the holder's own parent, the view onShowCustomView added it to.
            ViewParent parents = fullscreenHolder.getParent();
            // The holder is removed from whatever parent it has, then the browser is shown again
            // before the WebView is told the view is gone.
            fullscreenHolder.removeAllViews();
            if (parents instanceof ViewGroup) {
                ((ViewGroup) parents).removeView(fullscreenHolder);
            }
            fullscreenHolder.setVisibility(View.GONE);
            Browser.this.setVisibility(VISIBLE);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            // Orientation is forced back to portrait, not to whatever it was before fullscreen.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Saved flags are written back whole, which also drops FLAG_FULLSCREEN. flags then
            // returns to -1 to mark that no saved state remains.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags = flags;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            flags = -1;
            MiddlewareProxy.statusTranslucent(Browser.this, false);
            statusTonglanStateTmp = null;

        }

        /**
         * goBack uses this to leave fullscreen instead of stepping back through history.
         */
        public boolean isFullScreenPlaying() {
            return customView != null;
        }

        /**
         * The legacy single-file callbacks all funnel into the two-argument form. Each call makes
         * a fresh WebViewUploadFileCompact, stored on the runtime data manager when one exists.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            WebViewUploadFileCompact compactUpload = new WebViewUploadFileCompact();
            RuntimeDataManager wrapper = MiddlewareProxy.getmRuntimeDataManager();
            if (null != wrapper) {
                wrapper.setWebViewUploadFileCompact(compactUpload);
            }
            compactUpload.setFilePathCallback(valueCallback);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        /**
         * Returning true takes ownership of filePathCallback; the stored compact object must later
         * call it, or the page's file input stays pending.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            /**
             * 上传文件
             */
            WebViewUploadFileCompact compactUpload = new WebViewUploadFileCompact();
            RuntimeDataManager wrapper = MiddlewareProxy.getmRuntimeDataManager();
            if (null != wrapper) {
                wrapper.setWebViewUploadFileCompact(compactUpload);
            }
            compactUpload.setFilePathsCallback(filePathCallback);
            return true;
        }
    }

    public WebViewSoftInputCompact mWebViewSoftInputCompact;

    /**
     * Reads raw styled attribute indices: 3 is the custom URL, 2 is fontZoom, 1 is the
     * cookie-listener flag. The array is recycled once read. urlIntent, mTitleMap and the soft
     * input helper are built here because the page and title callbacks use them.
     */
    private void init(Context c, AttributeSet attrs) {
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.Browser);
        setCustomerUrl(a.getString(3));
		fontZoom = a.getBoolean(2, false);
        isNeedSetCookieListener = a.getBoolean(1, false);
        a.recycle();
        urlIntent = new HxURLIntent();
        mTitleMap = new HashMap<String, String>();
        mWebViewSoftInputCompact = new WebViewSoftInputCompact();

    }

    public Browser(Context c, AttributeSet attrs) {
        super(c, attrs);
        init(c, attrs);
    }

    public Browser(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        init(c, attrs);
    }

    /**
     * Only dismisses the progress bar; no window or activity is closed here.
     */
    public void closeWindow() {
        dismissProgressBar();

    }

    /**
     * 加载自定义的URL
     * 
     * @param url
     */
    public void loadCustomerUrl(String url) {
        Logger.d(TAG, "loadCustomerUrl url##" + url);
        if (url != null && urlIntent.isHexinUrl(url)) {
            this.loadUrl(urlIntent.generateGphoneUrl(url));
        } else if (url != null) {
            this.loadUrl(url);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only "news_font_size" is handled; a missing value reads as level 1, which is 110
        // percent. Errors while applying it are printed and ignored.
        if (key.equals("news_font_size")) {
            try {
                setTextSize(getSettings(), sharedPreferences.getInt("news_font_size", 1));
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onFinishInflate() {
        // Runs once after inflation, and all WebView setup lives here. The constructors only read
        // attributes, so a Browser built in code gets no clients until this runs.
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (isNeedSetCookieListener) {
            // With the cookie-listener flag set, only MiddlewareProxy.getUiManager() is called
            // here.
            MiddlewareProxy.getUiManager();
        }
        setHorizontalScrollBarEnabled(false);

		WebSettings webSetting = getSettings();
        if (webSetting != null) {
            webSetting.setJavaScriptEnabled(true);

            webSetting.setSupportZoom(false);

            webSetting.setCacheMode(WebSettings.LOAD_NORMAL);

            webSetting.setDomStorageEnabled(true);
            webSetting.setDefaultTextEncodingName("utf-8");

            // The stock user agent is read before the app suffix is added. Both the Chrome/77
            // check and adaptLayerType use this unmodified string.
            final String userAgentString = webSetting.getUserAgentString();

            if (userAgentString != null && userAgentString.contains("Chrome/77")) {
                mIsChrome77Version = true;
            }

            webSetting.setUserAgentString(userAgentString + " " + HexinUtils.getHexinUA(getContext()));
            this.adaptLayerType(userAgentString);

            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later, compatibility mode lets HTTPS pages load some HTTP
                // subresources.
                webSetting.setMixedContentMode  (WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

			// With fontZoom, the stored level (default 1) is applied and later changes arrive
			// through onSharedPreferenceChanged. Without it, API 14 and up get level 0 (textZoom
			// 100) and older releases get level 1 (MEDIUM density).
			if(fontZoom) {
                getContext().getSharedPreferences(
                        "_sp_font_size",
                        Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
                setTextSize(webSetting, SharedPrefUtils.getInt(getContext(), "_sp_font_size",
                        "news_font_size", 1));
			} else {
				int textZoom = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0 : 1;
				setFontSize(textZoom);
			}

            if (Build.VERSION.SDK_INT >= 16) {
                webSetting.setAllowUniversalAccessFromFileURLs(false);
                webSetting.setAllowFileAccessFromFileURLs(false);
            }

        }

        // Both clients cancel on SSL errors; the subclass is picked on API 8 and later.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            webViewClient = new SSLWebViewClient();
        } else {
            webViewClient = new BrowserClient();
        }
		setWebViewClient(webViewClient);
		webChromeClient = new BrowserChromeClient();
        setWebChromeClient(webChromeClient);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDownloadListener(this);

        // API 15 上替换 WebViewCore 的 Handler
        tryTweakWebCoreHandler();
    }

    /**
     * With isShowExitToast, back must be pressed twice within 2000 ms to exit. Presses at 0 and
     * 1500 ms exit; presses at 0 and 2500 ms just show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听2次退出键
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowExitToast) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getContext(), getExitToastMsg(), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && goBackEnable && isNeedShowProgressbar) {
            boolean consumed = false;

            // The listener can consume the back key before web history is touched.
            if (mOnBrowserGoBackKeyDownListener != null) {
                consumed = mOnBrowserGoBackKeyDownListener.onBrowserGoBackKeyDown();
            }

            if (consumed) {
                return true;
            }
            // CbasTracker gets 2 for a hardware back key, while the title bar button passes 1.
            if (this.canGoBack()) {
                CbasTracker.handleReturnFromPage(2);
                goBack();
                return true;
            }

        }
        // Exceptions from WebView's key handling are printed and the key is reported as consumed.
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same guard as onKeyDown: an exception counts as a consumed key.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // After destroy, scroll callbacks are dropped instead of reaching the destroyed WebView.
        if (destroy) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Exceptions from WebView resizing are printed and swallowed.
        try {
            super.onSizeChanged(w, h, ow, oh);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes that throw inside WebView are printed and swallowed.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch other than a cancel requests focus while the view is alive and isFocusNeeded
        // is set; the touch then goes to WebView as usual.
        synchronized (lock) {
            if (!destroy) {
                boolean isCancel = event.getAction() == MotionEvent.ACTION_CANCEL;
                if (isFocusNeeded && !isCancel) {
                    requestFocus();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
            if (!mChangeTitle) {
                return;
            }
            if (hasWindowFocus && mTitleMap.containsKey(url)) {
                TitleBar titleBar = MiddlewareProxy.getTitleBar();
                if (titleBar != null) {
                    String title = mTitleMap.get(url);
                    if (!checkTitle(title)) {
                        return;
                    }
                    titleBar.setTitle(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels 0 to 3 map to text zoom 100, 110, 130 and 140 percent; settings that cannot be read
     * are skipped.
     */
    public void setFontSize(int fsize) {
        WebSettings s = getSettings();
        if (s != null) {
            setTextSize(s, fsize);
        }
    }

    public void setRequestListener(RequestErrorListener listener){
        mRequestListener = listener;
    }

    /**
     * 点击返回按钮后事件监听
     * 
     */
    public interface OnBackStackClearListener {
        public void onBackStackClear();
    }

    public void setBackStackClearListener(OnBackStackClearListener listener) {
        mBackStackClearListener = listener;
    }

    /**
     * 标题载入监听
     * 
     */
    public interface OnPageTitleLoadListener {
        public void onTitleLoad(String title);
    }

    public void setPageTitleLoadListener(OnPageTitleLoadListener listener) {
        mPageTitleLoadListener = listener;
    }

    /**
     * 定制标题监听
     * 
     */
    public interface OnSynchCustomTitleViewListener {
        public void updateCustomTitleView(String title);
    }

    public OnSynchCustomTitleViewListener customtitleviewListener;

    public void setSynchCustomTitleViewListener(OnSynchCustomTitleViewListener listener) {
        customtitleviewListener = listener;
    }

    /**
     * Called from onPageStarted with the page URL.
     */
    private void changeCustomViewTitle(String title) {
        if (getSynchCustomTitleViewListener() != null) {
            customtitleviewListener.updateCustomTitleView(title);
        }
    }

    public OnSynchCustomTitleViewListener getSynchCustomTitleViewListener() {
        return customtitleviewListener;
    }

    /**
     * Receives the URL of each started page.
     */
    public interface OnCustomUrlViewListener {
        public void updateCustomUrlView(String url);
    }

    public OnCustomUrlViewListener mOnCustomUrlViewListener;

    public void setCustomUrlViewListener(OnCustomUrlViewListener listener) {
        mOnCustomUrlViewListener = listener;
    }

    public OnCustomUrlViewListener getCustomUrlViewListener() {
        return mOnCustomUrlViewListener;
    }

    private void changeCustomViewUrl(String url) {
        if (getCustomUrlViewListener() != null) {
            mOnCustomUrlViewListener.updateCustomUrlView(url);
        }
    }

    /**
     * 
     * destroy Browser
     */
    @Override
    public void destroy() {
        setDestroy(false);
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            vg.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            vg.removeView(this);
        }
        removeAllViews();
        removeAllListener();
        destroy = true;
        handler.removeMessages(TIME_OUT_WHAT);
        // Drops every pending message and runnable, including the timeout and the delayed
        // onStackClear posted by the title bar close button.
        handler.removeCallbacksAndMessages(null);
        setTag(null);
        clearHistory();
        super.destroy();

        mRequestListener = null;

        // mTitleMap is cleared after super.destroy(), so later title lookups find nothing.
        mTitleMap.clear();

        mOnBrowserShouldOverrideUrlLoadingListener = null;
        mOnBrowserGoBackKeyDownListener = null;
    }

    /**
     * 设置返回键是否先让网页回退
     */
    public void setGoBackEnable(boolean goBackEnable) {
        this.goBackEnable = goBackEnable;
    }

    /**
     * A visible custom soft keyboard is hidden first, so the first back press only closes the
     * keyboard. Always returns true.
     */
    @Override
    public boolean onBackAction() {
        if (mWebViewSoftInputCompact != null && mWebViewSoftInputCompact.isSoftInputEnabled()
                && mWebViewSoftInputCompact.isSoftInputVisible()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            this.goBack();
        }
        return true;
    }

    @Override
    public void goBack() {
        // Leaving fullscreen video takes the place of a history step.
        if (webChromeClient.isFullScreenPlaying()) {
            webChromeClient.onHideCustomView();
            return;
        }
        if (canGoBack()) {
            // Below API 26, unless default behaviour is requested, the step comes from the
            // redirect record stack. A step of 0 means nothing to return to, so the page is left.
            // A step deeper than the current index does nothing: with index 4, -2 goes back two
            // entries, but -5 is ignored.
            if (!mIsUseDefaultGoBack && Build.VERSION.SDK_INT < 26) {
                int goBackStep = getGoBackStep();
                if (goBackStep == 0) {
                    onStackClear();
                } else if (Math.abs(goBackStep) <= copyBackForwardList().getCurrentIndex()) {
                    goBackOrForward(goBackStep);
                    if (mOnBrowserGoBackListener != null) {
                        mOnBrowserGoBackListener.onBrowserGoBack(true);
                    }
                }
            } else {
                super.goBack();
            }
        } else {
            // No history left: the back-stack listener or EQBackAction(1) takes over.
            onStackClear();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // The URL goes to urlIntent, and matching records are popped, so a download never counts
        // as a page in back-step math.
        urlIntent.update(url, "", "", getContext());
        popDownloadUrl(url);
    }

    /**
     * When true, detaching from the window calls destroy().
     */
    public boolean isNeedDestroy;

    /**
     * When true, shouldInterceptRequest lets hosts flagged by HostInterceptor load.
     */
    public boolean isBypassWhiteList;

    public void setDestroy(boolean pDestroy) {
        this.isNeedDestroy = pDestroy;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isNeedDestroy) {
            destroy();
        }
    }

    /**
     * 
     * Method countUrl
     */
    public void countUrl(int type, String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        synchronized (reOverwriteUrl) {
            long now = System.currentTimeMillis();
            UrlRecord record = new UrlRecord(type, url, now);
            int size = reOverwriteUrl.size();
            if (type == UrlRecord.TYPE_PAGE_FINISHED && size > 0) {
                UrlRecord lastRecord = reOverwriteUrl.elementAt(size - 1);
                if (!TextUtils.equals(record.url, lastRecord.url)) {
                    return;
                }
            }
            if (type == UrlRecord.TYPE_PAGE_START && size > 0) {
                UrlRecord lastRecord = reOverwriteUrl.elementAt(size - 1);
                if (lastRecord.type == UrlRecord.TYPE_PAGE_START) {
                    if (now - lastRecord.time < REDIRECT_INTERVAL_TIME) {
                        reOverwriteUrl.pop();
                    }
                }
            }
            reOverwriteUrl.push(record);
        }

    }

    /**
     * An empty obj sends nothing, and neither does a what value other than REDIRECT_WHAT or
     * REDIRECT_COUNT_WHAT.
     */
    public void countUrl(String obj, int what) {
        if (obj != null && !"".equals(obj)) {
            Message message = handler.obtainMessage();
            message.obj = obj;
            message.what = what;
            if (what == REDIRECT_WHAT) {
                handler.removeMessages(REDIRECT_COUNT_WHAT);
                handler.sendMessage(message);
            } else if (what == REDIRECT_COUNT_WHAT) {
                handler.sendMessageDelayed(message, REDIRECT_INTERVAL_TIME);
            }
        }
    }

    /**
     * Builds the back-and-close title view. Back runs onBackAction. Close hides a visible custom
     * keyboard, then posts onStackClear on the handler after 500 ms; destroy() cancels that post
     * if it is still pending.
     */
    public View getTitleBarLeftView() {
        View.OnClickListener titleButtonListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_bar_img) {
                    CbasTracker.handleReturnFromPage(1);
                    onBackAction();
                } else if (v.getId() == R.id.title_bar_right2) {
                    if (mWebViewSoftInputCompact != null && mWebViewSoftInputCompact.isSoftInputEnabled()
                            && mWebViewSoftInputCompact.isSoftInputVisible()) {
                        // getContext的上下文应该是当前activity
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                                                                                    Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onStackClear();
                        }
                    }, 500);
                }
            }
        };
        return TitleBarViewBuilder.buildBackCloseView(getContext(), titleButtonListener);
    }

    /**
     * Returns a view only while mShouldShowCloseView is set, which onPageFinished sets at history
     * index 3 or more.
     */
    public View getTitleBarLeft() {
        if (isShowCloseOnTitleBar()) {
            return getTitleBarLeftView();
        }
        return null;
    }

    public void setBypassWhiteList(boolean isBypassWhiteList) {
        this.isBypassWhiteList = isBypassWhiteList;
    }

    public boolean isBypassWhiteList() {
        return this.isBypassWhiteList;
    }

    public interface OnRefreshTitleBarListener {
        public void refreshTitleBar();
    }

    public OnRefreshTitleBarListener mRefreshTitleStructListener = null;

    public void setRefreshTitleBarListener(OnRefreshTitleBarListener listener) {
        mRefreshTitleStructListener = listener;
    }

    /**
     * 返回栈清空时的处理
     */
    private void onStackClear() {
        // The back-stack listener, when set, replaces the default EQBackAction(1).
        if (mBackStackClearListener == null) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else {
            mBackStackClearListener.onBackStackClear();
        }
    }

    public interface OnPageStartListener {
        public void onPageStart();
    }

    public OnPageStartListener mOnPageStartListener;

    public void setOnpageStartListener(OnPageStartListener listener) {
        mOnPageStartListener = listener;
    }

    /**
     * Set and cleared by onPageFinished according to history depth.
     */
    public boolean mShouldShowCloseView = false;

    /**
     * When true, goBack always uses WebView's plain goBack instead of the record stack.
     */
    public boolean mIsUseDefaultGoBack = false;

    /**
     * When false, neither page start, received title nor focus regain changes the TitleBar.
     */
    public boolean mChangeTitle = true;

    /**
     * One-shot: the next doUpdateVisitedHistory clears history and resets the flag.
     */
    public boolean mNeedClearHistory = false;

    public int mWebviewFontState = -1;

    /**
     * 是否在标题栏显示关闭按钮
     */
    public boolean isShowCloseOnTitleBar() {
        return mShouldShowCloseView;
    }

    public void setIsUseDefaultGoBack(boolean isDefaultGoBack) {
        mIsUseDefaultGoBack = isDefaultGoBack;
    }

    /**
     * URL-to-title cache. It is built in init, filled with placeholders in onPageStarted, updated
     * by onReceivedTitle and setUrlTitleMapping, and cleared in destroy.
     */
    public HashMap<String, String> mTitleMap;

    public void setmChangeTitle(boolean changeTitle) {
        mChangeTitle = changeTitle;
    }

    public boolean ismChangeTitle() {
        return mChangeTitle;
    }

    public String getPageTitle() {
        return this.getTitle();
    }

    public class UrlRecord {

        public static final int TYPE_PAGE_START = 0;

        public static final int TYPE_PAGE_FINISHED = 1;

        public int type;

        public String url;

        public long time;

        /**
         * A record's type says whether it came from a page start or a finish; time is its
         * wall-clock moment in ms, used for the 500 ms redirect window.
         */
        public UrlRecord(int type, String url, long time) {
            this.type = type;
            this.url = url;
            this.time = time;
        }
    }

    /**
     * 比较Title是否有效
     * 
     * @param title
     */
    public boolean checkTitle(String title) {
        if (TextUtils.isEmpty(title) || title.equals(Browser.ERROR_TITLE_ABOUT_BLANK)
                || title.contains(Browser.ERROR_TITLE_HTML_END_TAG) || title.contains(Browser.ERROR_TITLE_HTTP)
                || title.contains(Browser.ERROR_TITLE_HTTPS) || isTitleEqualsUrl(title)
                || title.equals(Browser.ERROR_TITLE_UNDEFINED)) {
            return false;
        }
        return true;
    }

    private boolean isTitleEqualsUrl(String title) {
        // A null title is compared as the empty string, so it matches only a URL that is exactly a
        // scheme prefix.
        if (title == null) {
            title = "";
        }
        return getUrl() != null
                && (getUrl().equals(Browser.ERROR_TITLE_HTTP + title) || getUrl().equals(Browser.ERROR_TITLE_HTTPS
                        + title));
    }

    /**
     * 
     * WebView 标题变化监听
     */
    public interface OnReceiveWebPageTitleListener {
        public void onReceiveWebPageTitle(String url, String title);
    }

    public OnReceiveWebPageTitleListener mOnReceiveWebPageTitleListener;

    public void setOnReceiveWebPageTitleListener(OnReceiveWebPageTitleListener listener) {
        mOnReceiveWebPageTitleListener = listener;
    }

    /**
     * 
     * 设置url ，标题映射
     */
    public void setUrlTitleMapping(String key, String value) {
        mTitleMap.put(key, value);
    }

    public void setLoadFinishedListener(AccountChangeListener l) {
        listener = l;
    }

    public AccountChangeListener getLoadFinishedListener() {
        return listener;
    }

    /**
     * 
     * 卸载Cookie监听
     */
    public void removeCookieUpdatedListener(UserInfoCookieListener listener) {
        // Null is ignored, as is removal before any listener was added.
        if (listener == null) {
            return;
        }
        if (cookListners != null)
            cookListners.remove(listener);
    }

    /**
     * 
     * 增加cookie监听
     */
    public void addCookieUpdatedListener(UserInfoCookieListener listener) {
        // Null is ignored. Duplicates are not filtered, so a listener added twice is notified
        // twice.
        if (listener == null) {
            return;
        }
        if (cookListners == null) {
            cookListners = new ArrayList<UserInfoCookieListener>();
        }
        cookListners.add(listener);
    }
    /**
     * Called with the page title and URL at each onPageFinished.
     */
    public AccountChangeListener listener;

    @Override
    public void cookieUpdated(boolean isOk, String cookie) {
        dismissProgressBar();
        // A cookie containing "uname=mt_" triggers the activity action instead of a reload.
        // Otherwise, unless destroyed, the page reloads and every static cookie listener gets the
        // cookie. cookie must not be null.
        if (cookie.indexOf("uname=mt_") >= 0) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        } else {
            if (!this.destroy) {
                this.reload();
                if (cookListners != null) {
                    for (UserInfoCookieListener listener : cookListners) {
                        listener.notityUserInfoCookieUpdate(cookie);
                    }
                }

            }

        }
    }

    public void dismissProgressBar() {
        // A progress listener fully replaces the dialog, so no dialog is touched while one is set.
        if (mOnWebViewLoadProgressListener != null) {
            mOnWebViewLoadProgressListener.notifyDismissProgressBar();
            return;
        }
        if (myDialog != null) {
            if (myDialog.isShowing()) {
                // The dialog is cancelled only while its base Activity is neither finishing nor
                // destroyed. The reference is dropped either way, so the next showProgressBar
                // builds a fresh dialog.
                Context ctx = ((ContextWrapper) myDialog.getContext()).getBaseContext();
                if (ctx instanceof Activity) {
                    Activity currentActivity = (Activity) ctx;
                    if (!currentActivity.isFinishing() && !currentActivity.isDestroyed())
                        myDialog.cancel();
                }
            }
            myDialog = null;
        }
    }

    public void showProgressBar() {
        if (mOnWebViewLoadProgressListener != null) {
            mOnWebViewLoadProgressListener.notifyShowProgressBar();
            return;
        }

        // A new dialog is made only if none is showing, so repeated page starts share one dialog.
        // It is cancelable, and cancelling goes through onCancel to clear the reference.
        if (myDialog == null || !myDialog.isShowing()) {
            String message = getContext().getResources().getString(R.string.waiting_dialog_notice);
            myDialog = ProgressDialog.show(getContext(), null, message, true, true);
            myDialog.setOnCancelListener(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissProgressBar();
    }

    public WebViewLoadProgressListener mOnWebViewLoadProgressListener;

    public void setOnWebViewLoadProgressListener(WebViewLoadProgressListener listener) {
        mOnWebViewLoadProgressListener = listener;
    }

    public WebViewLoadProgressListener getOnWebViewLoadProgressListener() {
        return mOnWebViewLoadProgressListener;
    }

    public interface OnBrowserGoBackKeyDownListener {
        public boolean onBrowserGoBackKeyDown();
    }

    public OnBrowserGoBackKeyDownListener mOnBrowserGoBackKeyDownListener;

    public void setOnBrowserGoBackKeyDownListener(OnBrowserGoBackKeyDownListener onBrowserGoBackKeyDownListener) {
        mOnBrowserGoBackKeyDownListener = onBrowserGoBackKeyDownListener;
    }

    /**
     * 添加返回的事件监听器
     * 
     */
    public void setOnBrowserGoBackListener(RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener mListener) {
        mOnBrowserGoBackListener = mListener;
    }

    public RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener mOnBrowserGoBackListener;

    public interface OnBrowserShouldOverrideUrlLoadingListener {
        /**
         * Returning true skips router and HxURLIntent handling; the WebView then loads the URL
         * itself.
         */
        public boolean browserShouldOverrideUrlLoading(Browser browser, String url);
    }

    public OnBrowserShouldOverrideUrlLoadingListener mOnBrowserShouldOverrideUrlLoadingListener;

    public void setOnBrowserShouldOverrideUrlLoading(OnBrowserShouldOverrideUrlLoadingListener listener) {
        mOnBrowserShouldOverrideUrlLoadingListener = listener;
    }

    @Override
    public void notifyPaySuccess() {
        // After a successful payment, the user center page is loaded.
        loadUrl(MiddlewareProxy.getUserCenterUrl(getContext()));
    }

    /**
     * 将 Hexin 协议的 url 转换为可加载的 url
     */
    public String getLoadUrl(String mUrl) {
        // Same rewrite as loadCustomerUrl without loading. Null and unrecognised URLs come back
        // unchanged.
        String loadUrl = mUrl;
        if (mUrl != null && urlIntent.isHexinUrl(mUrl)) {
            loadUrl = urlIntent.generateGphoneUrl(mUrl);
        }
        return loadUrl;
    }

    public void setIsShowExitToast(boolean b) {
        isShowExitToast = b;
    }

    /**
	 * 计算返回上一页面需要后退的步数
	 * 
	 * @return
	 */
    public int getGoBackStep() {
        // Needs at least two records. It pops the previous page's record off the stack, then walks
        // history back from the current index, counting 0, -1, -2 and so on. With history A, B, C,
        // D at index 3 and target B, the result is -2. Returns 0 when nothing matches or the
        // target is the current entry.
        if (reOverwriteUrl != null && reOverwriteUrl.size() > 1) {
            UrlRecord record = null;
            synchronized (reOverwriteUrl) {
                record = getPreURLModel();
            }
            if (record == null || record.url == null || "".equals(record.url)) {
                return 0;
            }

            int index = 0;
            WebBackForwardList webBackList = this.copyBackForwardList();
            int currentIndex = webBackList.getCurrentIndex();
            for (int i = currentIndex; i >= 0; i--, index--) {
                WebHistoryItem item = webBackList.getItemAtIndex(i);
                if (TextUtils.equals(item.getUrl(), record.url)) {
                    return index;
                }
            }

            return 0;
        }

        return 0;
    }

    /**
     * 获取上一页面
     */
    private UrlRecord getPreURLModel() {
        // Pops the top record (cur). Same-URL neighbours, such as a start and its finish, are
        // consumed by recursion. For [start A 0 ms, finish A 100 ms, start B 2000 ms, finish B
        // 2100 ms], finish B and start B are popped; finish A sits over start A, so both go, and
        // since 2000 − 0 > 500, record A is returned with the stack left empty.
        int count = 1;

        UrlRecord uRecord = null;
        UrlRecord pre = null;
        UrlRecord cur = null;

        if ((reOverwriteUrl != null) && (reOverwriteUrl.size() > 1)) {
            uRecord = reOverwriteUrl.pop();
            cur = uRecord;
            pre = reOverwriteUrl.lastElement();
            while (!TextUtils.equals(uRecord.url, pre.url)) {
                count = reOverwriteUrl.size();
                // A single remaining record with a different URL is the answer; popping it leaves
                // the stack empty.
                if (count == 1) {
                    uRecord = reOverwriteUrl.pop();
                    return uRecord;
                }
                // Looks one record below pre. If it has the same URL, pre is a finish sitting on
                // its own start, and both are handled as one page.
                count -= 2;
                if (count < 0) {
                    return null;
                }
                uRecord = reOverwriteUrl.elementAt(count);

                if (TextUtils.equals(uRecord.url, pre.url)) {
                    return findPreURLModelByRedirect(cur, uRecord, true);
                } else {
                    return findPreURLModelByRedirect(cur, pre, false);
                }
            }

            UrlRecord urlRecord = getPreURLModel();
            return urlRecord;
        }
        return null;
    }

    /**
     * The candidate is accepted only if cur started more than 500 ms after it. A closer record
     * counts as part of a redirect chain, and the search goes on deeper through getPreURLModel.
     * isRemoveLast first pops the finish record that sits above the matching start.
     */
    private UrlRecord findPreURLModelByRedirect(UrlRecord cur, UrlRecord urlByCount, boolean isRemoveLast) {
        if (cur == null || urlByCount == null || reOverwriteUrl == null || reOverwriteUrl.size() <= 1) {
            return null;
        }

        if (isRemoveLast) {
            reOverwriteUrl.pop();
        }
        if (cur.time - urlByCount.time > REDIRECT_INTERVAL_TIME) {
            UrlRecord record = reOverwriteUrl.pop();
            return record;
        }

        return getPreURLModel();
    }

    /**
     * 移除栈顶与下载地址相同的记录
     * 
     */
    private void popDownloadUrl(String url) {
        // Pops every top record whose URL equals the download URL and stops at the first record
        // with a different URL.
        if (reOverwriteUrl != null && reOverwriteUrl.size() >= 1) {
            if (TextUtils.equals(reOverwriteUrl.lastElement().url, url)) {
                reOverwriteUrl.pop();
                popDownloadUrl(url);
            }
        }
    }

    public void removeRefreshTitleBarListener() {
        mRefreshTitleStructListener = null;
    }

    @Override
    public WebSettings getSettings() {
        WebSettings settings = null;
        try {
            settings = super.getSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return settings;
    }

    private void tryTweakWebCoreHandler() {
        // The handler swap is attempted only on API 15.
        if (Build.VERSION.SDK_INT != 15) {
            return;
        }

        tweakWebCoreHandle();
    }

    /**
     * 用代理 Handler 替换 WebViewCore 中的 sWebCoreHandler，并复制其 mMessenger
     * 
     */
    private void tweakWebCoreHandle() {

        // The per-instance guard means one attempt per Browser. On any reflection failure the
        // exception is logged, and a plain Handler is stored so the guard still holds.
        if (sProxyHandler != null) {
            return;
        }

        try {
            String CLASS_WEBVIEWCORE = "android.webkit.WebViewCore";
            Class<?> clazz = Class.forName(CLASS_WEBVIEWCORE);
            Field field = clazz.getDeclaredField("sWebCoreHandler");
            field.setAccessible(true);

            final Object webCoreHandle = field.get(null);

            Method method = Handler.class.getDeclaredMethod("getIMessenger");
            method.setAccessible(true);
            // The original handler's binder messenger is copied into the proxy, so messages
            // addressed through it are delivered to the proxy.
            Object messenger = method.invoke(webCoreHandle);
            sProxyHandler = new WebCoreProxyHandler((Handler) webCoreHandle);

            if (messenger != null) {
                Field mName = Handler.class.getDeclaredField("mMessenger");
                mName.setAccessible(true);
                mName.set(sProxyHandler, messenger);
            }

            // The static handler field is replaced last, only after the proxy is fully set up.
            field.set(null, sProxyHandler);
        } catch (Throwable e) {
            Logger.d(TAG, "exception: " + e);
        }

        if (sProxyHandler == null) {
            sProxyHandler = new Handler();
        }
    }

    /**
     * Runs on the wrapped handler's looper and passes each message to it; any Throwable is logged
     * and dropped instead of crashing that thread.
     */
    public class WebCoreProxyHandler extends Handler {

        public final Handler handler;

        public WebCoreProxyHandler(Handler handler) {
            super(handler.getLooper());
            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                handler.handleMessage(msg);
            } catch (Throwable e) {
                Logger.d("WebCoreProxyHandler", "exception: " + e);
            }
        }
    }

    // 移除栈顶的页面开始记录
    public void popRedirectUrl() {
        // Removes the top record only if it is a page start; finish records and an empty stack are
        // left alone.
        synchronized (reOverwriteUrl) {
            int count = reOverwriteUrl.size();
            if (count <= 0) {
                return;
            } else {
                UrlRecord uRecord = reOverwriteUrl.elementAt(count - 1);
                if (uRecord != null) {
                    if (uRecord.type == UrlRecord.TYPE_PAGE_START) {
                        reOverwriteUrl.pop();
                    }
                }
            }
        }
    }

    public void isSupportDownLoad() {
        // Runs after every finished page, so the page's showDownload function is called with true
        // each time.
        String script = "javascript:showDownload(true)";
		WebViewUtils.executeJavascript(this, script);
    }

    /**
     * API 14 and up use textZoom percentages. Older releases use zoom density, where levels 2 and
     * 3 both mean CLOSE and unknown levels change nothing. A null settings object is ignored.
     */
    public void setTextSize(WebSettings mWebSettings, int fSize) {
        if (mWebSettings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setTextZoomUpApi14(mWebSettings, fSize);
            } else {
                setTextZoomByApi10(mWebSettings, fSize);
            }
        }
    }

    private void setTextZoomUpApi14(WebSettings mWebSettings, int fSize) {
        switch (fSize) {
        case 0:
            mWebSettings.setTextZoom(SMALLER);
            break;

        case 1:
            mWebSettings.setTextZoom(NORMAL);
            break;

        case 2:
            mWebSettings.setTextZoom(LARGER);
            break;

        case 3:
            mWebSettings.setTextZoom(LARGEST);
            break;

        default:
            mWebSettings.setTextZoom(NORMAL);
        }
    }

    @SuppressWarnings("deprecation")
    private void setTextZoomByApi10(WebSettings mWebSettings, int fSize) {
        switch (fSize) {
        case 0:
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            break;

        case 1:
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            break;

        case 2:
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            break;

        case 3:
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            break;

        default:
            break;
        }
    }

    // 根据 UA 中的 Chrome 版本选择 layer type
    private void adaptLayerType(String userAgent) {
        String version = "";
        // The last space-separated token starting with "Chrome" sets the version to the text after
        // its first "/", or to "" when there is no "/".
        String[] subStrings = userAgent.split(" ");

        for (String sub : subStrings) {
            if (!TextUtils.isEmpty(sub)) {
                if (sub.startsWith(UA_CHROME)) {
                    String[] strings = sub.split(UA_SPLIT);
                    if (strings.length > 1) {
                        version = strings[1];
                    } else {
                        version = "";
                    }
                }

            }
        }

        String tmp = "";
        // The major version is the text before the first '.'. Example: "120.0" reads as 120, at
        // least 47, and selects no layer type.
        int dot = version.indexOf('.');
        tmp = dot > 0 ? version.substring(0, dot) : version;

        // Below major version 47 the view renders in software; "Chrome/44.0.2403" reads as 44 and
        // selects the software layer. A major part that HexinUtils.isInt rejects only logs, and
        // the layer type is left unchanged.
        if (HexinUtils.isInt(tmp)) {
            if (Integer.parseInt(tmp) >= CHROME_VERSION) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            } else {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            Logger.e(TAG, "can not get webView version form UA");
        }

    }

    public static String APPVER;

    public static final String UA_CHROME = "Chrome";

    public static final int CHROME_VERSION = 47;

    public static final String UA_SPLIT = "/";

    public static int AD;

    public static int REVIEW;

    public static String QSID;

    public static final String USE_WIDE_COMPAT = "use_wide_compat";

    public interface OnFailedToLoadUrlListener {
        /**
         * Called with false when onReceivedError switches to the error page.
         */
        public void setFinishLoadADURL(boolean finished);
    }

    public OnFailedToLoadUrlListener getFailedToLoadUrlListener() {
        return failedToLoadUrlListener;
    }

    public void setFailedToLoadUrlListener(OnFailedToLoadUrlListener listener) {
        failedToLoadUrlListener = listener;
    }

    /**
     * 设置是否需要清空浏览历史
     * 
     * @param isNeed
     */
    public void setNeedClearHistory(boolean isNeed) {
        // One-shot: consumed by the next doUpdateVisitedHistory call, which then clears the
        // history.
        mNeedClearHistory = isNeed;
    }

    public boolean isNeedClearHistory() {
        return mNeedClearHistory;
    }

    /**
     * 含有自定义软键盘时候调用此函数
     * 
     * @param inputMode
     */
    public void registerListenerForSoftInput(int inputMode) {
        // getContext() must be an Activity. Once registered, onBackAction and the title bar close
        // button hide the custom keyboard before acting.
        if (mWebViewSoftInputCompact != null) {
            mWebViewSoftInputCompact.register((Activity) getContext(), inputMode);
        }
    }

    public void removeSoftInputListener() {
        // Unregisters the soft input helper; after this its keyboard state no longer changes how
        // back and close behave.
        if (mWebViewSoftInputCompact != null) {
            mWebViewSoftInputCompact.unregister();
        }
    }

    public int getWebviewFontState() {
        return mWebviewFontState;
    }

    /**
     * Stored only; the value is not read by the other code in this view, and the default is -1.
     */
    public void setWebviewFontState(int webviewFontState) {
        this.mWebviewFontState = webviewFontState;
    }

}
