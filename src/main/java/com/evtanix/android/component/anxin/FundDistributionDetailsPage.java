/*
 * Shows a web page inside a Browser view. onPageFinishInflate looks up the browser and configures
 * its WebSettings, and parseRuntimeParam then loads the address carried by the runtime parameter.
 * The inflate callback has to run first, because parseRuntimeParam calls loadUrl on the browser
 * field that it sets.
 */
package com.evtanix.android.component.anxin;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 基金详情页，用网页显示传入的地址
 */

public class FundDistributionDetailsPage extends LinearLayout implements Component {
    public Browser browser;
    public String url;

    public FundDistributionDetailsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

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

    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        browser = (Browser) findViewById(R.id.fund_details_browser);
        //获取Web设置对象
        WebSettings webSetting = browser.getSettings();
        //设置默认编码为GBK
        webSetting.setDefaultTextEncodingName("GBK");
        //设置缓冲机制
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //关闭JavaScript
        webSetting.setJavaScriptEnabled(false);
        // Lets the page reach local files, while JavaScript stays disabled by the line above.
        webSetting.setAllowFileAccess(true);
        //设置是否支持Zoom
        webSetting.setSupportZoom(true);
        //设置是否允许密码存储
        webSetting.setSavePassword(false);
        //删除JavaScript接口，防止被攻击
        if (Build.VERSION.SDK_INT <= 16) {
            // Reached only when the device API level is 16 or lower; on newer levels these three
            // named interfaces are left alone here.
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // The value is turned into text with toString, so whatever object the parameter
            // carries becomes the loaded address; a null parameter loads nothing.
            url = param.getValue().toString();
            browser.loadUrl(url);
        }

    }

    @Override
    public int OnNotifyProcess(String name) {
        return 0;
    }

}
