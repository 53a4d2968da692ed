/*
 * Lays out one tab of stock detail: a top spacer, a section title, a quote table, a second title
 * and the PanKouIndustryComponent. onFinishInflate looks the children up by id, sets both titles'
 * text, then applies the theme. initTheme recolors the spacer and hands theming to each child, so
 * it relies on the fields filled during inflation.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.plat.android.R;

import unnamed.TabContainerLayout;
import unnamed.ThemeAttrUtils;

public class SanbanPanKouPage extends LinearLayout implements TabContainerLayout {

    public View pankouTopSpace;
    public PanKouTitle mPanKouTitle;
    public PanKouTitle mSuoShuBanKuaiTitle;
    public HangQingInfoTableView hangQingInfoTableView;
    public PanKouIndustryComponent panKouIndustry;

    public SanbanPanKouPage(Context context) {
        super(context);
    }

    public SanbanPanKouPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void initData(){
        // Both titles must already be found by onFinishInflate.
        mPanKouTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou));
        mSuoShuBanKuaiTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_suoshubankuai));
    }

    @Override
    public void initTheme() {
        int pkTopColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global);
        pankouTopSpace.setBackgroundColor(pkTopColor);
        mPanKouTitle.initTheme();
        mSuoShuBanKuaiTitle.initTheme();
        // The table gets no theme call, only a redraw request.
        hangQingInfoTableView.invalidate();
        panKouIndustry.initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPanKouTitle = (PanKouTitle)findViewById(R.id.fenshi_pankou_gg_title2);
        mSuoShuBanKuaiTitle = (PanKouTitle)findViewById(R.id.fenshi_pankou_gg_title3);
        hangQingInfoTableView = (HangQingInfoTableView)findViewById(R.id.fenshi_hangqing_detail_layout);
        panKouIndustry = (PanKouIndustryComponent)findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
        pankouTopSpace = findViewById(R.id.pankou_top_space);
        // Order matters: fields are assigned first, then titles get text, then theme colors are
        // applied to those fields.
        initData();
        initTheme();
    }
}
