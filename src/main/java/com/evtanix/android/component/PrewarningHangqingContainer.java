/*
 * Container that inflates one of two quote bars depending on the market id and forwards quote
 * updates to it. loadHangqingLayout must run before resetHQData, which casts the bar to
 * WarningDisplay.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.WarningDisplay;

/**
 * 预警报价的容器类, 内部包含具体的显示类, 取决于是否是贵金属(41).
 */
public class PrewarningHangqingContainer extends LinearLayout {

    public static final String PRECIOUS_METAL_MARKER_ID = "41";
    public LinearLayout mHQBar;

    public PrewarningHangqingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 完成内部的View布局. 如果是贵金属(markerId = 41), 则为贵金属HQBAR, 否则非.
     *
     * @param markerId 市场的Id
     */
    public void loadHangqingLayout(String markerId) {
        // Removing old children first lets a later call replace the bar instead of adding a second
        // one.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (!PRECIOUS_METAL_MARKER_ID.equals(markerId)) {
            // Inflated without a parent, so explicit MATCH_PARENT params are supplied when it is
            // added.
            mHQBar = (NormalHangqingWarning) inflater.inflate(R.layout.component_normal_hangqing_warning, null);
        } else {
            mHQBar = (PreciousMetalHangqing) inflater.inflate(R.layout.component_precious_metal_hangqing, null);
        }
        addView(mHQBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 重新渲染报价行, 数据为空时不处理.
     *
     * @param stockHQInfo  股票的最新数据
     * @param decilmalPointPlaces 展示条件的小数点位数
     */
    public void resetHQData(PrewraningAddCondition.StockHQInfo stockHQInfo,int decilmalPointPlaces, int priceMax, int priceMin) {
        // A null quote leaves the current display untouched; otherwise the bar must implement
        // WarningDisplay or the cast fails.
        if (stockHQInfo == null) {
            return;
        }
        ((WarningDisplay) mHQBar).display(stockHQInfo,decilmalPointPlaces,priceMax,priceMin);
    }
}
