/*
 * Applies one fixed configuration to a WebView and keeps its WebSettings for later reads.
 * initWebSettings() must run before getWebSettings() returns anything but null. The setter methods
 * only pass clients and a download listener straight to the given view and return this for
 * chaining. HXUIWebConfig supplies the text appended to the user agent and the private directory
 * shared by the geolocation, AppCache and database stores.
 */
package com.evtanix.lib.hxui.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.HXUIWebSettings;

public class DefaultHXUIWebSettings implements HXUIWebSettings<WebSettings> {

    public static final String TAG = "DefaultHXUIWebSettings";

    public static final String USER_AGENT_SEPARATOR = " ";
    /**
     * Computed once at class load and reused for every view configured afterwards.
     */
    public static final String USER_AGENT_CONFIG = HXUIWebConfig.getUserAgent();

    public WebSettings mWebSettings;

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(WebView webView) {
        mWebSettings = webView.getSettings();
        // If the view gives no settings, nothing is configured and getWebSettings() returns null.
        if (mWebSettings == null) {
            return;
        }

        //支持Js
        mWebSettings.setJavaScriptEnabled(true);

        //硬件开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //开启混合内容：https 和 http 混合
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //开启硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 only the hardware layer is set, as setMixedContentMode exists from
            // API 21.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // This condition always holds when reached, so below KITKAT the view renders in
            // software.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //支持JS窗口直接打开，(js window.open)
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //页面适配屏幕
        mWebSettings.setLoadWithOverviewMode(true);
        //使用宽视口(viewport)
        mWebSettings.setUseWideViewPort(true);
        //关闭支持缩放及显示控制
        //不支持缩放
        mWebSettings.setSupportZoom(false);
        //关闭内置缩放控件
        mWebSettings.setBuiltInZoomControls(false);

        //设置字符编码集
        mWebSettings.setDefaultTextEncodingName("utf-8");
        //默认字号大小
        mWebSettings.setDefaultFontSize(16);
        //修改WebView最小字号大小
        mWebSettings.setMinimumFontSize(12);
        //内容字体按比例缩放
        mWebSettings.setTextZoom(100);

        //允许文件读取数据
        mWebSettings.setAllowFileAccess(true);

        //禁止文件对文件或内容URL的读取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These setters exist from API 16; pages keep plain file access, but script in a file:
            // page cannot read other files or content from other origins.
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        //取消密码保存
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Password saving is only switched off up to API 17; later levels skip the call.
            mWebSettings.setSavePassword(false);
        }

        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Resolves to the app-private directory named WEB_CACHE_DIR (Android prefixes it with
        // app_), and the same path is reused below for three stores.
        String cacheDir = HXUIWebConfig.getCacheDir(webView.getContext());
        Logger2.debug(TAG, "cacheDir:" + cacheDir);

        //设置定位数据库路径
        mWebSettings.setGeolocationDatabasePath(cacheDir);

        //开启APP缓存
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAppCachePath(cacheDir);
        //设置 AppCache 最大缓存值
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        //DOM Storage
        mWebSettings.setDomStorageEnabled(true);

        //开启数据库存储
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDatabasePath(cacheDir);

        //在原有 UserAgent 的基础上，加入自定义的信息
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString().concat(USER_AGENT_SEPARATOR).concat(USER_AGENT_CONFIG));

        // Shows the string built above: the view's own user agent, one space, then
        // USER_AGENT_CONFIG. Since it starts from the current value, running initSettings twice on
        // one view appends the tag twice.
        Logger2.debug(TAG, "UserAgentString : " + mWebSettings.getUserAgentString());
    }

    @Override
    public HXUIWebSettings initWebSettings(WebView webView) {
        // Returns this even when no settings were available, so callers check getWebSettings() for
        // null.
        initSettings(webView);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebSettings;
    }

    @Override
    public HXUIWebSettings setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }

    @Override
    public HXUIWebSettings setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        webView.setWebChromeClient(webChromeClient);
        return this;
    }

    @Override
    public HXUIWebSettings setWebViewClient(WebView webView, WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
        return this;
    }

    /**
     * 网页的公共配置：UserAgent 中附加的客户端标识，和网页缓存（定位、AppCache、数据库）所在目录
     */
    public static final class HXUIWebConfig {

        public static final String WEB_CACHE_DIR = "hxui_web_cache";

        public static String getUserAgent() {
            return HexinUtils.getHexinUA(null);
        }

        public static String getCacheDir(Context context) {
            // getDir creates the directory if needed and is resolved through the application
            // context, so every caller gets the same path whichever context is passed.
            return context.getApplicationContext().getDir(WEB_CACHE_DIR, Context.MODE_PRIVATE).getPath();
        }
    }
}
