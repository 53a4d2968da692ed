/*
 * Option panel page: after inflation it looks up a title and three dividers, sets the title text,
 * then applies the theme. initTheme colors the background and dividers from ThemeManager and
 * re-themes the title.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TabContainerLayout;

/**
 * 个股期权盘口整体界面
 */
public class GGQiQuanPanKouPage extends LinearLayout implements TabContainerLayout {

    /** 盘口的title */
    public PanKouTitle mPanKouTitle;

    /** 分割线 */
    public View mDivider1;

    /** 分割线 */
    public View mDivider2;

    /** 分割线 */
    public View mDivider3;

    public GGQiQuanPanKouPage(Context context) {
        super(context);
    }

    public GGQiQuanPanKouPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGQiQuanPanKouPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The only title reuses the title1 id. All four lookups must succeed, since initTheme uses
        // them without checks.
        mPanKouTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title1);
        mDivider1 = findViewById(R.id.fenshi_pankou_gg_divider1);
        mDivider2 = findViewById(R.id.fenshi_pankou_gg_divider2);
        mDivider3 = findViewById(R.id.fenshi_pankou_gg_divider3);

        initData();
        initTheme();

    }

    private void initData() {
        mPanKouTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou)); // 初始化盘口标题信息
    }

    @Override
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // One divider color is fetched and shared by all three dividers, so they always match.
        int color = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
        mDivider1.setBackgroundColor(color);
        mDivider2.setBackgroundColor(color);
        mDivider3.setBackgroundColor(color);
        mPanKouTitle.initTheme();
    }
}
