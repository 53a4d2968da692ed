/*
 * A WebView that applies fixed settings and its own WebViewClient, shows a progress dialog while a
 * visible page loads, and hands network links to outside apps. The settings and the client are
 * applied only in onFinishInflate, so they take effect for views inflated from layout XML. The
 * client shows the progress bar in onPageStarted and clears isProgressBarDismiss. In
 * onPageFinished it calls the listener, may inject the night-theme script, and then calls
 * dismissProgressBar. The flag makes the middleware progress bar get cancelled at most once per
 * shown dialog.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class BaseWebView extends WebViewEx {

    public interface OnWebViewLoadPageFinishedListener {
        String onLoadJs(BaseWebView webView);

        void onPageFinished();
    }

    public static final String TAG = "BaseWebView";
    public BaseWebViewClient client;
    /**
     * True when this view has no progress bar open; it starts true, so a page that finishes
     * without a shown start cancels nothing.
     */
    public boolean isProgressBarDismiss = true;
    /**
     * Optional; it is called once per finished page, before the theme script and the dismissal.
     */
    public OnWebViewLoadPageFinishedListener mOnWebViewLoadPageFinishedListner;

    /**
     * The flag is flipped before cancelling, so repeated calls cancel only once; any exception
     * from the middleware is printed and swallowed.
     */
    public void dismissProgressBar() {
        try {
            if (!isProgressBarDismiss) {
                isProgressBarDismiss = true;
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs only from onFinishInflate, so a BaseWebView built with a constructor in code keeps
     * default settings, its WebViewClient is not set, and the client field stays null.
     */
    private void init() {
        WebSettings wSet = getSettings();
        wSet.setDefaultTextEncodingName("UTF-8");
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);
        // Wide viewport plus overview mode fit the page to the screen width when it loads; zoom is
        // allowed, but without on-screen controls.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setBuiltInZoomControls(false);
        client = new BaseWebViewClient();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 11 && sdk <= 16) {
            // 移除旧版本系统WebView默认注入的JS接口
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
        }
        setWebViewClient(client);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public class BaseWebViewClient extends WebViewEx.WebViewClientEx implements DialogInterface.OnCancelListener {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mOnWebViewLoadPageFinishedListner != null) {
                // Runs before the night-theme script and before the progress bar is dismissed.
                mOnWebViewLoadPageFinishedListner.onLoadJs(BaseWebView.this); // webview 加载完毕回调
            }
            if (mLoadThemeJs && ThemeManager.getCurrentTheme() == ThemeManager.NIGHT) {
                // 夜间模式：与 HexinUtils.changeHtmlContentTheme 相同的深色背景、浅色文字
                view.loadUrl(THEME_NIGHT_JS);
            }
            dismissProgressBar();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only a view that is on screen shows the dialog and clears the flag. A hidden load
            // leaves isProgressBarDismiss true, so the later dismissProgressBar does nothing.
            if (view.isShown()) {
                try {
                    // The client itself is passed as the dialog's cancel listener; its onCancel is
                    // empty, so cancelling the dialog does not stop loading.
                    MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title),
                            getContext().getResources().getString(R.string.waiting_dialog_notice));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                isProgressBarDismiss = false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https URLs open in an external app via ACTION_VIEW, and returning true
            // stops this WebView from loading them. Other schemes return false and load here.
            if (URLUtil.isNetworkUrl(url)) {
                Intent inIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(inIntent);
                return true;
            }
            return false;
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    }

    public void setOnWebViewLoadPageFinishedListner(OnWebViewLoadPageFinishedListener listener) {
        this.mOnWebViewLoadPageFinishedListner = listener;
    }

}
