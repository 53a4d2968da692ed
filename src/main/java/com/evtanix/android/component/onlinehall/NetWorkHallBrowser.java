/*
 * Wraps a WebView for the online hall pages. Inflation sets up the settings, a user agent with an
 * added suffix, and the page and chrome clients. Page navigation goes through HxURLIntent and
 * through a list of URL fragments that flag a reload. Load errors are replaced by a configured
 * error page, and the close button on the title bar is shown or hidden from how deep the history
 * is. Back handling walks the WebView history and leaves the page through EQBackAction once there
 * is nothing left to go back to.
 */
package com.evtanix.android.component.onlinehall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.component.WebViewUploadFileCompact;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountChangeListener;
import unnamed.RuntimeDataManager;
import unnamed.CbasTracker;

public class NetWorkHallBrowser extends WebViewEx implements TitleBar.TitleBarListener
{
    public String COMPRESSIMG = "compress.jpg";
    public String TAGPATH = "/hexin/browser/";
    public static final String EMPTY_CHAR = "";
    /**
     * Filled from a resource array in onFinishInflate; shouldOverrideUrlLoading sets isNeedReload
     * when a link contains any non-empty entry.
     */
    public String[] needReloadUrls;
    /**
     * The user agent as it was before the suffix was added, kept so updateUserAgent can rebuild
     * the string rather than add the suffix a second time.
     */
    public String originUA;
    public BaseWebViewClient webClient;
    /**
     * Set and cleared by onPageFinished from the history index, and read when the title bar view
     * is built.
     */
    public boolean mShouldShowCloseView = false;// 是否展示关闭按钮
    public AccountChangeListener browerLoadFinished;
    public PageLoadFailListener failLoadUrlListener;
    public HxURLIntent mUrlIntent;
    public RefreshTitleBarListener mRefreshTitleStructListener = null;
    /**
     * When true, goBack looks for an earlier history entry with the same URL as the current one
     * instead of simply stepping back.
     */
    public boolean isWebAnchorGoBack = false;  //网页的跳转是否属于锚点跳转,默认不是
    /**
     * Used once: the next history update clears the history and resets this flag.
     */
    public boolean needClearHistory = false; //是否需要清空访问历史

    /**
     * Set to true by shouldOverrideUrlLoading; only setIsNeedReload sets it back to false.
     */
    public boolean isNeedReload = false; //是否需要重新加载

    /**
     * 移除刷新标题栏的回调
     */
    public void removeRefreshTitleBarListener()
    {
        this.mRefreshTitleStructListener = null;
    }

    /**
     * 需要清空历史记录
     * 
     * @param needClearHistory
     */
    public void setNeedClearHistory(boolean needClearHistory)
    {
        this.needClearHistory = needClearHistory;
    }

    public NetWorkHallBrowser(Context context)
    {
        super(context);
    }

    public NetWorkHallBrowser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NetWorkHallBrowser(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否需要重新加载
     * 
     * @param isNeedReload
     */
    public void setIsNeedReload(boolean isNeedReload)
    {
        this.isNeedReload = isNeedReload;
    }

    public Boolean isNeedReloadUrl()
    {
        return isNeedReload;
    }

    public HxURLIntent getHxUrlIntent()
    {
        // Created lazily on first use so every link check shares one HxURLIntent instance.
        if (mUrlIntent == null)
        {
            mUrlIntent = new HxURLIntent();
        }
        return mUrlIntent;
    }

    /**
     * 在Titlebar 上显示网页的名称
     * 
     * @return
     */
    public String getPageTitle()
    {
        return getTitle();
    }

    /**
     * The visibility of the close part is fixed from mShouldShowCloseView when the view is built,
     * so the title bar has to be rebuilt, through refreshTitleBar, to reflect a later change.
     */
    public View getTitleBarLeft()
    {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.title_bar_img)
                {
                    // The back image steps back through the page history; the right button leaves
                    // the page outright.
                    CbasTracker.handleReturnFromPage(1);
                    onBackAction();
                }
                else if (v.getId() == R.id.title_bar_right2)
                {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            }
        };
        View backButton = TitleBarViewBuilder.buildBackCloseView(getContext(), listener);
        showOrHideCloseOnTitleBar(backButton);
        return backButton;
    }

    /**
     * Only about:blank is loaded here; when that blank page finishes, onPageFinished loads the
     * stored URL, or the error page if the URL is not valid.
     */
    public void loadCustomerUrl(String url)
    {
        this.loadUrl = url;
        loadUrl("about:blank");
    }

    /**
     * Starts empty, which URLUtil.isValidUrl rejects, so a blank page finishing before any
     * loadCustomerUrl call loads the error page.
     */
    public String loadUrl = "";

    /**
     * Always reports the back action as handled; goBack itself decides between stepping back in
     * history and leaving the page.
     */
    @Override
    public boolean onBackAction()
    {
        goBack();
        return true;
    }

    /**
     * All the settings and both clients are installed here, so they take effect only for a view
     * that Android inflates from a layout, which is when it calls this method.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        //读取需要重新加载的网址列表
        needReloadUrls = getResources().getStringArray(R.array.need_reload_networkhall_urls);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Turns off hardware acceleration for this view on API 11 and above.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");// 设置网页的编码
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);// 支持javaScript
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultFontSize(16);
        originUA = settings.getUserAgentString();
        // The app's UA is appended after a space to the platform default.
        settings.setUserAgentString(originUA + " " + HexinUtils.getHexinUA(getContext()));
        // Below API 8 the plain client is used, since the SslErrorHandler callback only exists
        // from API 8.
        if (Build.VERSION.SDK_INT >= 8)
        {
            webClient = new SSLWebViewClient();
        }
        else
        {
            webClient = new BaseWebViewClient();
        }
        setWebViewClient(webClient);

        setWebChromeClient(new CustomWebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // 注意该方法会使同源策略失效，请谨慎设置
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }

    /**
     * Back is consumed here only while the WebView has history; otherwise the key goes to the
     * superclass, and any exception it throws is swallowed with the key treated as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack())
        {
            goBack();
            return true;
        }
        try
        {
            return super.onKeyDown(keyCode, event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    public void updateUserAgent()
    {
        getSettings().setUserAgentString(originUA + " " + HexinUtils.getHexinUA(getContext()));
    }

    /**
     * Shared page client: it clears history on request, loads the deferred URL after about:blank,
     * toggles the close button, switches JavaScript per page, replaces load errors and screens
     * links.
     */
    public class BaseWebViewClient extends WebViewClientEx
    {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {//根据是否需要清空历史确定是否可以连续后退
            super.doUpdateVisitedHistory(view, url, isReload);
            // A URL carrying action=clearhistory clears the history just like the flag does,
            // making that page the new root, so back then leaves instead of returning to earlier
            // pages.
            if (needClearHistory || (url != null && url.indexOf("action=clearhistory") >= 0))
            {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            //返回首页时，url为空
            if ("".equals(url) || "about:blank".equals(url))
            {
                if (URLUtil.isValidUrl(loadUrl))
                {//如果资讯栏目配了列表地址，则直接加载列表地址
                    loadUrl(loadUrl);
                }
                else
                {//默认url无法获取，loadUrl也无法获取，则加载默认url 为"网络异常，请检查网络"
                    loadUrl(getResources().getString(R.string.webview_requesterror_url));
                }
                return;
            }
            if (browerLoadFinished != null)
            {//浏览器的网页加载好了，设置网页的标题
                browerLoadFinished.onLoadFinished(getPageTitle(), url);
            }

            // An index of -1 means the back/forward list has no current entry.
            int currentIndex = copyBackForwardList().getCurrentIndex();
            if (currentIndex == -1)
            {
                // webview 异常
                return;
            }

            if (mRefreshTitleStructListener == null)
            {
                // 刷新titlebar 任务已经移除
                return;
            }
            // The close button appears from the third page in history onward. For example, index 2
            // shows it, and going back to index 1 hides it again. refreshTitleBar is called only
            // when the state actually changes.
            if (currentIndex >= 2 && !mShouldShowCloseView)
            {// 第二次跳转页面，需要展示关闭按钮
                mShouldShowCloseView = true;
                mRefreshTitleStructListener.refreshTitleBar();
            }
            else if (currentIndex < 2 && mShouldShowCloseView)
            {
                mShouldShowCloseView = false;
                mRefreshTitleStructListener.refreshTitleBar();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            if (!TextUtils.isEmpty(url))
            {
                WebSettings settings = getSettings();
                //本地文件页面禁用javaScript
                if (null != settings && url.startsWith("file://"))
                {
                    settings.setJavaScriptEnabled(false);
                }
                else
                {
                    settings.setJavaScriptEnabled(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // -1 to -15 is the range of WebViewClient ERROR_* codes; codes outside it get no error
            // page and no callback.
            if (errorCode >= -15 && errorCode <= -1)
            {//当网页加载出错时加载错误页
                String errorUrl = getResources().getString(R.string.webview_requesterror_url);
                loadUrl(errorUrl);
                if (failLoadUrlListener != null)
                {
                    failLoadUrlListener.onPageLoadFail();
                }
                return;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // Every entry is checked with a substring match, and a match only sets the flag; it
            // never stops the load.
            if (needReloadUrls != null && needReloadUrls.length > 0)
            {
                for (String value : needReloadUrls)
                {
                    if (!TextUtils.isEmpty(value))
                    {
                        if (url.contains(value))
                        {
                            isNeedReload = true; //如果需要重新加载,则isNeedReload 为trrue;
                        }
                    }
                }
            }

            // Returning true cancels the WebView's own load because HxURLIntent handled the link.
            // The cast requires the view's context to be an Activity.
            if (getHxUrlIntent().urlLoading(view, url, null, null, (Activity) getContext(), null, true))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Goes back within the page history when possible; otherwise it leaves the page with
     * EQBackAction.
     */
    @Override
    public void goBack()
    {
        if (canGoBack())
        {
            if (isWebAnchorGoBack)
            {
                WebBackForwardList historyList = copyBackForwardList();
                int currentIndex = historyList.getCurrentIndex();
                // Only entries before the current index are searched, and the first one with an
                // identical URL wins.
                String urlString = historyList.getItemAtIndex(currentIndex).getUrl();
                String hisUrl = null;
                for (int i = 0; i < currentIndex; i++)
                {
                    hisUrl = historyList.getItemAtIndex(i).getUrl();
                    if (TextUtils.equals(hisUrl, urlString))
                    {
                        if (i == 0)
                        {
                            // A match at the first entry means the page is back at its root URL,
                            // so the whole page is left.
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                        else
                        {
                            // For example, with currentIndex 3 and a match at i = 1, the step is 1
                            // - 3 - 1 = -3, which moves to index 0.
                            int currentNum = i - currentIndex - 1;
                            if (Math.abs(currentNum) <= currentIndex)
                            {
                                goBackOrForward(currentNum);
                            }
                        }
                        return;
                    }
                }
            }
            // Reached when anchor mode is off or no earlier entry has the same URL.
            super.goBack();
        }
        else
        {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    /**
     * Called after an error in the -1 to -15 range has replaced the page with the error page.
     */
    public interface PageLoadFailListener
    {
        public void onPageLoadFail();
    }

    public void setOnBrowserLoadFinished(AccountChangeListener browerLoadFinished)
    {
        this.browerLoadFinished = browerLoadFinished;
    }

    /**
     * 设置加载网页失败的联调
     * 
     * @param failLoadUrlListener
     */
    public void setOnFailedToLoadUrlListener(PageLoadFailListener failLoadUrlListener)
    {
        this.failLoadUrlListener = failLoadUrlListener;
    }

    /**
     * Asked to rebuild the title bar when the close button state flips in onPageFinished.
     */
    public interface RefreshTitleBarListener
    {
        public void refreshTitleBar();
    }

    /**
     * 设置用于重新刷新titlebar结构的回调
     * 
     * @param listener
     */
    public void setRefreshTitleBarListener(RefreshTitleBarListener listener)
    {
        this.mRefreshTitleStructListener = listener;
    }

    /**
     * 是否展示关闭按钮
     * 
     * @return
     */
    public boolean isShowCloseOnTitleBar()
    {
        return mShouldShowCloseView;
    }

    /**
     * 是否显示右上角按钮
     * 
     * @param titleBar
     */
    public void showOrHideCloseOnTitleBar(View titleBar)
    {
        if (isShowCloseOnTitleBar())
        {
            View titleBarDivider = titleBar.findViewById(R.id.title_bar_divider);
            if (titleBarDivider != null)
                titleBarDivider.setVisibility(View.VISIBLE);
            View titleBarRightBack = titleBar.findViewById(R.id.title_bar_right2);
            if (titleBarRightBack != null)
            {
                titleBarRightBack.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            View titleBarDivider = titleBar.findViewById(R.id.title_bar_divider);
            if (titleBarDivider != null)
                titleBarDivider.setVisibility(View.INVISIBLE);
            View titleBarRightBack = titleBar.findViewById(R.id.title_bar_right2);
            if (titleBarRightBack != null)
            {
                titleBarRightBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chosen on API 8 and above.
     */
    public class SSLWebViewClient extends BaseWebViewClient
    {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    /**
     * Shows JavaScript alert and confirm calls as native dialogs and hands file uploads to a
     * WebViewUploadFileCompact.
     */
    public class CustomWebChromeClient extends WebChromeClientEx
    {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            // The dialog cannot be cancelled, so the page's JavaScript stays blocked until OK
            // calls confirm on the result; returning true tells the WebView the dialog is handled
            // here.
            new AlertDialog.Builder(getContext()).setTitle(com.evtanix.qrcodelib.R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            // Either OK or Cancel must be pressed, and that choice becomes the JavaScript confirm
            // result.
            new AlertDialog.Builder(getContext())
                    .setTitle(com.evtanix.qrcodelib.R.string.revise_notice)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            result.cancel();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            // A new compact is made per request and registered with the runtime data manager, if
            // there is one, so the picked files can be delivered to the page's callback later.
            // Returning true tells the WebView that callback will be used.
            WebViewUploadFileCompact compact = new WebViewUploadFileCompact();
            RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mDataManager != null)
            {
                mDataManager.setWebViewUploadFileCompact(compact);
            }
            compact.setFilePathsCallback(filePathCallback);
            return true;
        }

        /**
         * The single-Uri variant used by older WebViews follows the same steps but ignores the
         * accept type.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType)
        {
            WebViewUploadFileCompact compact = new WebViewUploadFileCompact();
            RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mDataManager != null)
            {
                mDataManager.setWebViewUploadFileCompact(compact);
            }
            compact.setFilePathCallback(filePathCallback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback)
        {
            // With no accept type given, an empty string is passed on.
            this.openFileChooser(filePathCallback, EMPTY_CHAR);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture)
        {
            // The capture hint is dropped and the two-argument version does the work.
            this.openFileChooser(filePathCallback, acceptType);
        }
    }

}
