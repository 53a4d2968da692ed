/*
 * Shows the main-force inflow, outflow and net inflow as text in an inflated layout rather than
 * drawing them on a canvas. The constructor inflates and caches the child views, creates an empty
 * data object and applies the theme colors; setFlowData then writes the three numbers into the
 * value views. setTheme recolors backgrounds, labels, dividers and values, and skips all of that
 * when the theme has not changed since the last call.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;

import unnamed.FundFlowData;
import unnamed.ThemeAttrUtils;

public class FundFlowZhuLiView extends LinearLayout {

    public ViewGroup mTitlesLayout;
    public ViewGroup mValuesLayout;

    public TextView mInflowLabelTv;//流入
    public TextView mOutflowLabelTv;//流出
    public TextView mNetInflowLabelTv;//净流入
    public TextView mZhuLiLabelTv;//主力

    public TextView mInflowTv;
    public TextView mOutflowTv;
    public TextView mNetInflowTv;

    public View mDivider1;
    public View mDivider2;

    public FundFlowData mFlowData;

    /**
     * Theme id last applied; -1 makes the first setTheme call apply colors unless the current
     * theme id is itself -1.
     */
    public int mCurrentTheme = -1;

    public FundFlowZhuLiView(Context context) {
        this(context, null);
    }

    public FundFlowZhuLiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFlowZhuLiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Views must be found before setTheme colors them, and initData must run before setTheme
        // because setTheme reads the net inflow from mFlowData.
        initViews();
        initData();
        setTheme();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // Inflated with attach set to true, so the layout's children become this view's children
        // and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.hq_fund_flow_zhuli_layout, this, true);

        mTitlesLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.zhuli_titles_layout);
        mValuesLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.zhuli_values_layout);

        mInflowLabelTv = (TextView) findViewById(com.evtanix.plat.android.R.id.inflow_label_tv);
        mOutflowLabelTv = (TextView) findViewById(com.evtanix.plat.android.R.id.outflow_label_tv);
        mNetInflowLabelTv = (TextView) findViewById(com.evtanix.plat.android.R.id.net_inflow_label_tv);
        mZhuLiLabelTv = (TextView) findViewById(com.evtanix.plat.android.R.id.zhuli_label_tv);

        mInflowTv = (TextView) findViewById(com.evtanix.plat.android.R.id.inflow_tv);
        mOutflowTv = (TextView) findViewById(com.evtanix.plat.android.R.id.outflow_tv);
        mNetInflowTv = (TextView) findViewById(com.evtanix.plat.android.R.id.net_inflow_tv);

        mDivider1 = findViewById(com.evtanix.plat.android.R.id.divider1);
        mDivider2 = findViewById(com.evtanix.plat.android.R.id.divider2);
    }

    private void initData() {
        mFlowData = new FundFlowData();
    }

    public void clearData() {
        // Clears the values in place without updating the text views, which keep showing the last
        // numbers until setFlowData is called.
        mFlowData.clear();
    }

    /**
     * 给当前视图设置数据 会刷新页面
     *
     * @param newFlowData 资金流信息
     */
    public void setFlowData(FundFlowData newFlowData) {
        mFlowData = newFlowData;
        showFlowData();
    }

    private void showFlowData() {
        mInflowTv.setText(String.valueOf(mFlowData.getMainInflow()));
        mOutflowTv.setText(String.valueOf(mFlowData.getMainOutflow()));
        mNetInflowTv.setText(String.valueOf(mFlowData.getMainNetInflow()));
        // Only net inflow changes color with its sign; a zero value gets the fall color.
        mNetInflowTv.setTextColor(getColor(mFlowData.getMainNetInflow()));
    }

    /**
     * 获取涨跌数字的颜色
     *
     * @param value 涨跌数据
     * @return 颜色
     */
    private int getColor(double value) {
        if (value > 0) {
            return ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_rise);
        } else {
            return ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_fall);
        }
    }

    public void setTheme() {
        // An unchanged theme means the colors already match, so every color lookup is skipped.
        if (mCurrentTheme == ThemeManager.getCurrentTheme()) {
            return;
        }
        mCurrentTheme = ThemeManager.getCurrentTheme();

        final int bgColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_fund_flow_bg);
        final int dividerColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_divider);
        final int labelColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_text_fund_flow);
        final int riseColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_rise);
        final int fallColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_fall);

        mTitlesLayout.setBackgroundColor(bgColor);
        mValuesLayout.setBackgroundColor(bgColor);

        mInflowLabelTv.setTextColor(labelColor);
        mOutflowLabelTv.setTextColor(labelColor);
        mNetInflowLabelTv.setTextColor(labelColor);
        mZhuLiLabelTv.setTextColor(labelColor);

        mDivider1.setBackgroundColor(dividerColor);
        mDivider2.setBackgroundColor(dividerColor);

        // Inflow and outflow colors are fixed by direction, not by the sign of the value.
        mInflowTv.setTextColor(riseColor);
        // Initial value colors; the net inflow color follows the sign of the stored value, and
        // showFlowData updates it when new data arrives.
        mNetInflowTv.setTextColor(getColor(mFlowData.getMainNetInflow()));
        mOutflowTv.setTextColor(fallColor);
    }
}
