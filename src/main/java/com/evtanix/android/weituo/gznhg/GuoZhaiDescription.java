/*
 * Shows a titled web page. onPageFinishInflate builds the title view and configures the content
 * WebView, and parseRuntimeParam then fills both from an incoming message. After each page
 * finishes loading, the web theme is applied. parseRuntimeParam writes to tvTitle and webView, so
 * it needs onPageFinishInflate to have run first.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

/**
 * 国债逆回购详情页面
 *
 */
public class GuoZhaiDescription extends LinearLayout implements Component,
        ComponentContainer {
    public WebView webView;
    public TextView tvTitle;

    public GuoZhaiDescription(Context context) {
        super(context);
    }

    public GuoZhaiDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Acts only on value type 4 when the param is also an EQMessage. The title comes from data
        // key "9" and the URL from key "19"; any other param is ignored.
        if (param.getValueType() == 4) {
            if (param instanceof EQMessage) {
                EQMessage msg = (EQMessage) param;
                tvTitle.setText(msg.data.getString("9"));
                webView.loadUrl(msg.data.getString("19"));
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Reapplies the WebView background each time the page comes to the front, so a theme
        // change since the last visit takes effect.
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        // Uses the tvTitle created in onPageFinishInflate, which parseRuntimeParam later fills
        // with text.
        ts.setCenterView(tvTitle);
        ts.setVisible(true);
        return ts;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // The title starts empty and gets its text from the runtime param.
        tvTitle = (TextView) TitleBarViewBuilder.createTitleView(getContext(), "");
        webView = (WebView) findViewById(com.evtanix.R.id.content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webView.setWebViewClient(new WebBrowserClient());
        // SDK 16 meets both conditions, so on it the three named JavaScript interfaces are removed
        // and file-URL access from file URLs is also turned off.
        if (Build.VERSION.SDK_INT <= 16) {//修复某安全漏洞
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT >= 16) {//修复某安全漏洞
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * 页面加载完成后应用网页主题。
     */
    public class WebBrowserClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Applies the theme to the outer webView field rather than the view argument, once per
            // finished load.
            WebViewUtils.applyTheme(webView, ThemeManager.getWebviewThemeFunction());

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}
