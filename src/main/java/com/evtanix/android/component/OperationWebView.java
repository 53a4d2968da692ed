/*
 * Hosts a Browser view as a page component that loads a URL handed to it at runtime.
 * parseRuntimeParam stores the URL and onFinishInflate finds the Browser child. The first
 * onForeground with a non-empty URL loads it once, guarded by hasLoaded. Each foreground attaches
 * the Browser to the shared title bar and each background detaches it, so the title bar works on
 * this page only while it is visible. onRemove destroys the Browser and drops the reference.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class OperationWebView extends LinearLayout implements Component,
        ComponentContainer {
    /**
     * Looked up from the inflated layout in onFinishInflate; null before inflation and after
     * onRemove.
     */
    public Browser browser;

    /**
     * Set once the URL has gone to the browser, so later returns to the foreground keep the
     * current page instead of reloading it.
     */
    public boolean hasLoaded;

    public String url;

    public OperationWebView(Context context) {
        this(context, null);
    }

    public OperationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public int OnNotifyProcess(String content) {

        return 0;
    }

    @Override
    public void onForeground() {

        // A null or empty url leaves hasLoaded false, so a URL supplied later is still loaded on a
        // following foreground.
        if (!hasLoaded) {
            if (url != null && url.length() > 0) {
                browser.loadCustomerUrl(url);
                hasLoaded = true;
            }
        }
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onRemove() {
        browser.destroy();
        browser = null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleBarStruct = new TitleStruct();
        titleBarStruct.setTitle("  ");
        titleBarStruct.setLeftVisible(true);
        titleBarStruct.setRightVisible(true);
        return titleBarStruct;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browser);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        // Only a String value is taken as the URL; any other value, or a null parameter, leaves
        // url unchanged.
        if (paramRuntimeParam != null) {
            Object temp = paramRuntimeParam.getValue();

            if (temp instanceof String)
                url = (String) temp;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuitem) {
        return false;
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
}
