/*
 * Page that shows a service protocol either as a web page in the embedded Browser or as scrollable
 * plain text. onFinishInflate binds the views and then applies theme colours, and
 * parseRuntimeParam fills the title and content from a LoginQSNew.ServiceProtocolInfo. The close
 * button goes back only when the host is LoginAndRegisterActivity, and the remaining lifecycle
 * callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;

/**
 * 注册模块基本框架用来显示外部资源的类
 *
 */
public class ProtocalDisplay extends LinearLayout implements Component, View.OnClickListener {
    /**
     * 内容
     */
    public TextView contentTv;
    /**
     * 标题
     */
    public TextView titleTv;

    public Browser browser;

    public RelativeLayout pageTitle;

    public Button closeBtn;
    /**
     * Values of protocolType that choose the display mode; any other type sets only the title and
     * leaves both views as they were.
     */
    public static final String URL_TYPE = "url";
    public static final String CONTENT_TYPE = "content";

    public ProtocalDisplay(Context context) {
        super(context);
    }

    public ProtocalDisplay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtocalDisplay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Only value type 26 carrying a ServiceProtocolInfo is handled; other parameter types
        // leave the page unchanged.
        if (param != null && param.getValueType() == 26) {
            Object obj = param.getValue();
            if(obj instanceof LoginQSNew.ServiceProtocolInfo){
                LoginQSNew.ServiceProtocolInfo protocolInfo = (LoginQSNew.ServiceProtocolInfo) obj;
                String title = protocolInfo.protocolName;
                titleTv.setText(title);
                if (URL_TYPE.equals(protocolInfo.protocolType)) {
                    browser.setVisibility(VISIBLE);
                    contentTv.setVisibility(GONE);
                    String url = protocolInfo.protocolUrl;
                    // The URL is stored in the browser first and then read back through
                    // getCustomerUrl, both for the theme-script decision and for the load call.
                    browser.setCustomerUrl(url);
                    // Keeps the page title from the protocol name instead of letting the loaded
                    // page replace it.
                    browser.setmChangeTitle(false);
                    browser.setLoadThemeJs(HexinUtils.isNeedLoadThemeJs(browser.getCustomerUrl()));
                    browser.loadCustomerUrl(browser.getCustomerUrl());
                } else if (CONTENT_TYPE.equals(protocolInfo.protocolType)) {
                    browser.setVisibility(GONE);
                    contentTv.setVisibility(VISIBLE);
                    String content = protocolInfo.protocolContent;
                    contentTv.setText(content);
                }
            }
        }
    }

    @Override
    public void unlock() {

    }

    /**
     * The view ids come from three different R classes. The content view uses
     * ScrollingMovementMethod so long protocol text scrolls inside the TextView itself.
     */
    private void init() {
        browser = findViewById(R.id.browser);
        pageTitle = findViewById(R.id.page_title);
        titleTv = (TextView) findViewById(com.evtanix.zzyq.R.id.tv_title);
        contentTv = findViewById(com.evtanix.R.id.content);
        closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(this);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Must run after init, because it styles the views bound there.
     */
    private void initTheme() {
        Context context = getContext();
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        pageTitle.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_normal_bg_img));
        titleTv.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        contentTv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        closeBtn.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // Taps on the close button are ignored when the host context is not
        // LoginAndRegisterActivity.
        if (closeBtn == v && context != null) {
            if (context instanceof LoginAndRegisterActivity) {
                ((LoginAndRegisterActivity) context).back();
            }
        }
    }
}
