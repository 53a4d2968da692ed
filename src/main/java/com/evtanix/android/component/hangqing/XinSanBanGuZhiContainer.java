/*
 * Colours a Xin San Ban index container, taking the background from global_bg and, when the title
 * view exists, the title text from text_dark_color. The colours are applied again on inflation, on
 * attach and on each theme-change notification. The view registers as a theme listener when
 * attached and removes itself when detached. The title is shown only when the middleware reports
 * support for the static index.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.framework.ui.view.PageQueueRelativeLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ThemeChangeListener2;

/**
 *新三板行情指数视图管理
 */

public class XinSanBanGuZhiContainer extends PageQueueRelativeLayout implements ThemeChangeListener2 {

    public TextView tvXsbZhishuTitle;

    public XinSanBanGuZhiContainer(Context context) {
        super(context);
    }

    public XinSanBanGuZhiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTheme() {
        // The null check covers calls made before onFinishInflate has looked up the title view.
        if (tvXsbZhishuTitle != null) {
            tvXsbZhishuTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.addThemeChangeListener(this);
        initTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tvXsbZhishuTitle = (TextView) findViewById(R.id.tv_xsb_zhishu_title);
        initTheme();
        ThemeManager.addThemeChangeListener(this);
        boolean isXsbZsSupport = MiddlewareProxy.isSupportXSBStaticZhishu();
        // The title view is used here without a check, so the inflated layout must contain
        // tv_xsb_zhishu_title.
        tvXsbZhishuTitle.setVisibility((isXsbZsSupport ? VISIBLE : GONE));
    }
}
