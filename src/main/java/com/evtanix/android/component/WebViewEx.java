/*
 * Installs its own web and chrome clients at construction and creates a JavaScript bridge bound to
 * this view. Both clients lead into onPageLoadFinished, which notifies the bridge once per page
 * load. mIsPageFinished is reset when a page starts and set by whichever comes first: the page
 * finishing, or progress passing PAGE_SHOWN_PROGRESS for a page started while visible. After a
 * finish, the night-theme script runs when enabled. destroy skips the WebView teardown when
 * mIsChrome77Version is set, but always tells the bridge that the page is removed.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.component.fenshitab.CompactWebView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridgePlus;

/**
 * 内嵌浏览器的基础WebView：持有本页面的js桥，页面加载完成（或进度超过10）时向页面注入桥脚本
 */
public class WebViewEx extends CompactWebView {
    public static final int PAGE_SHOWN_PROGRESS = 10;
    /**
     * 夜间模式：与 HexinUtils.changeHtmlContentTheme 相同的深色背景、浅色文字
     */
    public static final String THEME_NIGHT_JS = "javascript:(function(){document.body.style.backgroundColor='#1c1c1c';"
            + "document.body.style.color='#d2d2d2';})()";

    public WebviewJavaScriptBridgePlus webViewJavaScriptBridge;
    public boolean mIsPageFinished = false;
    public boolean mIsPageShown = true;
    /**
     * Chrome 77 内核下 destroy 会崩溃，由子类在读到UA时置位
     */
    public boolean mIsChrome77Version = false;
    /**
     * 页面加载完后是否按夜间主题改页面的背景和文字颜色（页面自带样式时不需要）
     */
    public boolean mLoadThemeJs = false;

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Installed on every constructor path; replacing either client later would cut off the
        // load-finished notifications below.
        super.setWebChromeClient(new WebChromeClientEx());
        super.setWebViewClient(new WebViewClientEx());
        webViewJavaScriptBridge = new WebviewJavaScriptBridgePlus(this);
    }

    public WebviewJavaScriptBridgePlus getWebViewJavaScriptBridge() {
        return webViewJavaScriptBridge;
    }

    public class WebViewClientEx extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsPageFinished = false;
            // Only a visible view clears mIsPageShown, so the early progress path applies only to
            // pages started while shown.
            if (view.isShown()) {
                mIsPageShown = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoadFinished();
            if (mLoadThemeJs && ThemeManager.getCurrentTheme() == ThemeManager.NIGHT) {
                // Runs after onPageLoadFinished and injects a script that sets the body background
                // and text colors.
                view.loadUrl(THEME_NIGHT_JS);
            }
        }
    }

    public class WebChromeClientEx extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 可见页面进度超过10即注入桥脚本，不必等整页加载完
            if (!mIsPageShown && newProgress > PAGE_SHOWN_PROGRESS) {
                onPageLoadFinished();
            }
        }
    }

    public void setLoadThemeJs(boolean loadThemeJs) {
        mLoadThemeJs = loadThemeJs;
    }

    public void onPageLoadFinished() {
        // The guard makes this run once per load even though both clients can call it; for
        // example, progress 11 triggers it and the later onPageFinished does nothing.
        if (!mIsPageFinished) {
            mIsPageFinished = true;
            // Setting mIsPageShown again stops later progress callbacks from coming back in.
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
        // The bridge is told even when the WebView itself was not destroyed.
        if (webViewJavaScriptBridge != null) {
            webViewJavaScriptBridge.onWebviewPageRemove();
        }
    }
}
