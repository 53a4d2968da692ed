/*
 * Hosts a Browser that loads a fixed resource URL the first time the page comes to the foreground.
 * onFinishInflate finds the browser, and onForeground loads it once and attaches it to the shared
 * title bar. onBackground detaches it again, and onRemove destroys it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class SouniuWebView extends LinearLayout implements Component {

    public Browser browser;
    /**
     * Cleared after the first load, so later returns to the foreground keep the current page
     * instead of reloading it.
     */
    public boolean isFirst = true;

    public SouniuWebView(Context context) {
        super(context);
    }

    public SouniuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onForeground() {
        // 首次显示时加载页面
        if (isFirst) {
            browser.loadCustomerUrl(getResources().getString(R.string.souniu_url));
            isFirst = false;
        }

        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        // The field is null afterwards, so this instance must not be brought to the foreground
        // again.
        browser.destroy();
        browser = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {

    }
}
