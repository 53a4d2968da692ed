/*
 * A browser page without a title bar, built on CommonBrowserLayout's browser field. After
 * inflation it registers a JavaScript bridge named "mobile", whose goToMain method posts a back
 * action, and it adjusts the web settings. callBackUrl loads a URL only when the current user is
 * not an Mt user. onRemove clears cookies and the cache only when a function value equals 10000,
 * and it does so before the parent's removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.TitleStruct;
import unnamed.UrlCallback;

public class CommonBrowserLayoutNoTitle extends CommonBrowserLayout implements UrlCallback {
    public CommonBrowserLayoutNoTitle(Context context) {
        super(context);
    }

    public CommonBrowserLayoutNoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearWebViewCache() {
        // CookieSyncManager.getInstance fails unless createInstance has run first. The final sync
        // flushes the cookie removal.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Passing true also deletes the cached files on disk, not only the in-memory cache.
        browser.clearCache(true);
    }

    /**
     * if currentLogin is hq
     */
    private boolean isHqLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A null UserInfo counts as not logged in here, so callBackUrl then ignores the URL.
        return userInfo != null && !userInfo.isMtUser();
    }

    @Override
    public void callBackUrl(String url) {
        // Otherwise the URL is dropped without any callback.
        if (browser != null && isHqLogin()) {
            browser.loadCustomerUrl(url);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarVisible(false);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (browser != null) {
            // Page scripts reach the bridge as window.mobile.goToMain().
            browser.addJavascriptInterface(new MobileJsBridge(), "mobile");
        }
        // Both title listeners are set to null. getTitleStruct hides the title bar in any case.
        browser.setOnReceiveWebPageTitleListener(null);
        browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Fixing the text zoom at 100 keeps page text at its own size whatever the system font
		// scale is.
		browser.getSettings().setTextZoom(100);
        browser.setRefreshTitleBarListener(null);
        // setSavePassword is deprecated
        browser.getSettings().setSavePassword(false);

        // Runs only on API level 16 and below.
        if (Build.VERSION.SDK_INT <= 16) {
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
        /**
         * 允许webview接收3rd cookie
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from Lollipop, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(browser, true);
        }

    }

    @Override
    public void onRemove() {
        // A missing function gives the default 0, so clearing happens only for exactly 10000.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "browser_notitle_clear_cache", 0) == 10000) {
            clearWebViewCache();
        }
        super.onRemove();
    }

    public class MobileJsBridge {

        @JavascriptInterface
        public void goToMain() {
            // JavascriptInterface methods run off the main thread, so the back action is posted to
            // the view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    EQBackAction eqBackAction = new EQBackAction(1);
                    MiddlewareProxy.executorAction(eqBackAction);
                }
            });
        }
    }
}
