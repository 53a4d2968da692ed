/*
 * A LinearLayout component that hosts a Browser child and loads a page whose address comes from a
 * string resource, with the current user's name added as a query parameter. onFinishInflate builds
 * the address and wires the browser, and loadCustomerUrl loads it and sets the loaded flag.
 * Foreground and background attach and detach the browser on the title bar, and onRemove destroys
 * it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class ADWebView extends LinearLayout implements Component, Browser.OnFailedToLoadUrlListener {
    public Browser browser;
    public String url;
    public boolean isFinishLoadADURL;

    public ADWebView(Context context) {
        super(context);
    }

    public ADWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean isFinishLoadADURL() {
        return this.isFinishLoadADURL;
    }

    /**
     * Does nothing after onRemove has nulled the browser. The flag is set once the load is issued,
     * not when the page finishes.
     */
    public void loadCustomerUrl() {
        if (this.browser != null) {
            this.browser.loadCustomerUrl(this.url);
            this.isFinishLoadADURL = true;
        }
    }

    public void onActivity() {
    }

    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    public int OnNotifyProcess(String str) {
        return 0;
    }

    public void lock() {
    }

    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    public void unlock() {
    }

    /**
     * The inflated layout must contain a Browser with id browser. The user name is appended as it
     * is, without encoding.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.url = getContext().getResources().getString(R.string.ad_url);
        this.browser = (Browser) findViewById(R.id.browser);
        this.browser.setFailedToLoadUrlListener(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getUserName();
            if (userName != null) {
                // A '?' at index 0 does not count as an existing query. For example, "page?id=1"
                // gets "&username=bob" and "page" gets "?username=bob".
                if (this.url.indexOf("?") > 0) {
                    this.url += "&username=" + userName;
                } else {
                    this.url += "?username=" + userName;
                }
            }
        }
    }

    public void onForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(this.browser);
        }
    }

    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    /**
     * Later calls to loadCustomerUrl become no-ops, and a second onRemove would fail on the null
     * browser.
     */
    public void onRemove() {
        this.browser.destroy();
        this.browser = null;
    }

    @Override
    public void setFinishLoadADURL(boolean z) {
        this.isFinishLoadADURL = z;
    }
}
