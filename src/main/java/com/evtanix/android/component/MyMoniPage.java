/*
 * A page with its title bar hidden that hosts a Browser child. It loads a URL passed as a type-19
 * runtime parameter and adds the session SSID as a "_ssid=" URL parameter when one exists. The
 * browser is looked up in onPageFinishInflate and destroyed in onRemove, so parseRuntimeParam and
 * onRemove rely on inflation having run first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DecimalFormatFactory;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class MyMoniPage extends LinearLayout implements Component, ComponentContainer {

    public Browser browser;

    public MyMoniPage(Context context) {
        super(context);
    }

    public MyMoniPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns a title struct marked invisible, so no title bar is shown for this page.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // After removal the browser field is null.
        browser.destroy();
        browser = null;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {
    }

    @Override
    public int OnNotifyProcess(String msgid) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Other value types are ignored, and a null value loads nothing.
        if (param.getValueType() == 19) {
            Object value = param.getValue();
            if (value != null) {
                String url = value.toString();
                String ssid = HexinUtils.getSSIDInfo();
                // A null or empty SSID leaves the URL unchanged.
                if (ssid != null && !"".equals(ssid)) {
                    url = DecimalFormatFactory.putUrlParamString(url, "_ssid=", ssid);
                }
                browser.loadUrl(url);
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController componentContainer) {
        browser = (Browser) findViewById(R.id.browser);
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

    /**
     * Reports the bottom bar as hidden while this page is shown.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
