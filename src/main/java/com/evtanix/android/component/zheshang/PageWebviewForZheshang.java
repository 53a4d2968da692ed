/*
 * Shows a web page inside the app, with the title and URL chosen by the runtime parameter.
 * onPageFinishInflate finds and configures the WebView, and installs a client that keeps link
 * navigation inside it and reapplies the theme after each page load. parseRuntimeParam then picks
 * a URL and title from string resources and loads the page, so the WebView must already be set up
 * when it runs. getTitleStruct builds the title bar from the chosen title, and onForeground
 * recolors the backgrounds from the theme.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

/**
 * 跳转到webview页面
 *
 */
public class PageWebviewForZheshang extends LinearLayout implements Component, ComponentContainer {

    /**
     * Set in onPageFinishInflate; parseRuntimeParam and initTheme use it without a null check, so
     * inflation must come first.
     */
    public WebView mWebView;

    /**
     * Stays null until parseRuntimeParam matches value type 19 or 5, and no page is loaded while
     * it is empty.
     */
    public String destUrl;
    public String title;

    public PageWebviewForZheshang(Context context) {
        super(context);
    }

    public PageWebviewForZheshang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        mWebView = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = mWebView.getSettings();
        // 可运行javascript
        webSettings.setJavaScriptEnabled(true);
        // 禁止保存密码，防止webview密码泄露漏洞
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }
        // 禁用file域，webview默认打开file，使得file中的文件可能被泄露
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // 移除系统默认注入的 JSInterface
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The client both keeps links in this view and restyles each page after it loads.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so pages reached by links get the theme too.
                WebViewUtils.setWebviewTheme(mWebView, ThemeManager.getWebviewThemeFunction());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this view instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // With type 19, the value's string form is compared with the zsjg_url resource. A match
        // loads that URL, and any other value falls back to the hysd_url page.
        if (runtimeParam != null && runtimeParam.getValueType() == 19) {
            Object o = runtimeParam.getValue();
            String str = getResources().getString(R.string.zsjg_url);
            if (str.equals(o.toString())) {
                title = "精选金股";
                destUrl = str;
            } else {
                title = "慧眼速递";
                destUrl = getResources().getString(R.string.hysd_url);
            }

        } else if (runtimeParam != null && runtimeParam.getValueType() == 5) {
            // Type 5 opens the fee page under the generic webview title.
            title = getResources().getString(R.string.webview_title);
            destUrl = getResources().getString(R.string.ggt_transaction_fee_show);
        }
        // Other value types leave destUrl as it was, so a first call with such a value loads
        // nothing.
        if (!TextUtils.isEmpty(destUrl)) {
            mWebView.loadUrl(destUrl);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // With no title set, null is returned instead of a title struct.
        if (title == null || "".equals(title)) {
            return null;
        } else {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), title));
            return titleStruct;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }


    /**
     * Called from onForeground, so theme colors are refreshed each time the page returns to the
     * foreground.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mWebView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }

}
