/*
 * Declares the button bar for the apply screen as a GGPriceButtonBar with only two extra public
 * fields: a flag for whether the tips were shown and the tips text view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.ui.widget.GGPriceButtonBar;

/**
 * 委托申购界面的按钮条
 */
public class WeituoStockApplyButtonBar extends GGPriceButtonBar {

    public boolean mHasShowStockApplyZQTips = false;
    public TextView mTipsView;

    public WeituoStockApplyButtonBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public WeituoStockApplyButtonBar(Context paramContext) {
        super(paramContext);
    }
}
