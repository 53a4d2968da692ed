/*
 * Hosts the online customer-service web page inside the app frame. After inflation the URL is read
 * and a "thsjs" script bridge is attached, but the load waits for onForeground. It loads the first
 * time and again after the browser reports a failure. onRemove clears the cache, destroys the
 * browser and wipes all cookies, and the page's script can call thsjs.goBack() to leave the page.
 */
package com.evtanix.android.component.qs.huajin.customservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountChangeListener;
import unnamed.TitleStruct;

/*
 * 在线客服
 */
public class CustomServiceOnline extends MLinearLayout implements NetWorkHallBrowserHuaJin.PageLoadFailListener, AccountChangeListener {

    public NetWorkHallBrowserHuaJin browser;

    /**
     * Set by the browser's fail callback and cleared when a load starts, so the next foreground
     * retries a failed page.
     */
    public boolean failLoad = false;

    public String url;

    /**
     * Set after the first load call and never cleared, so later foregrounds reload only when
     * failLoad is set.
     */
    public boolean isLoad = false;

    /**
     *  是否已添加到Window
     * */
    public boolean isAttachToWindow;

    public CustomServiceOnline(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxCtl) {
        // initViews must run first because initData registers the bridge on browser.
        initViews();
        initData();
    }

    @Override
    public void initRequest() {
    }

    private void initViews() {
        browser = (NetWorkHallBrowserHuaJin) findViewById(R.id.web_view);
        browser.setOnFailedToLoadUrlListener(this);
        browser.setOnBrowserLoadFinished(this);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initData() {
        // 加载在线客服url
        url = getResources().getString(R.string.custom_service_online_guide_url);
        Activity activity =  MiddlewareProxy.getCurrentActivity();
        // The bridge keeps the activity that is current at inflate time and uses it for later
        // goBack calls.
        browser.addJavascriptInterface(new JsBridge(activity), "thsjs");
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        if(browser == null){
            return;
        }
        // Cleared before loading so that only a failure of this load sets it again.
        failLoad = false;
        browser.loadCustomerUrl(url);
        isLoad = true;
    }

    @Override
    public void onForeground() {
        // For example, first foreground (isLoad false) loads, a later one after a successful load
        // does nothing, and one after onPageLoadFail loads again.
        if (!isLoad || failLoad) {
            loadUrl();
        }
        // Installed on every foreground, whether or not a load happened.
        SoftKeyboardFixerForFullscreen.install(MiddlewareProxy.getCurrentActivity());
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void onPageLoadFail() {
        failLoad = true;
    }

    @Override
    public void onRemove() {
        WebView webView = browser;
        if(webView != null){
            webView.clearCache(true);
            // After this browser is null, so any later loadUrl call returns early.
            browser.destroy();
            browser = null;
        }
        removeCookie();
    }

    @Override
    public void onLoadFinished(String url, String title) {
    }

    public void removeCookie() {
        // CookieSyncManager.getInstance() throws unless createInstance has run first, and sync()
        // flushes the removals.
        CookieSyncManager.createInstance(getContext());
        CookieManager signCookieManager = CookieManager.getInstance();
        signCookieManager.removeSessionCookie();
        signCookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 页面脚本通过 thsjs 调用：无标题栏时由页面返回上一页
     */
    public static class JsBridge {

        public Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void goBack() {
            // 脚本接口在WebView的后台线程中调用，返回动作放到UI线程执行
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            });
        }
    }
}
