package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The margin buy page (frame 2843, under the navigator 8666): collateral buy, financing buy and
 * buy-to-return, chosen by its switch button.
 */
public class RZRQBuyPage extends RZRQBuyOrSellPage {

    public RZRQBuyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isBuyState() {
        return true;
    }
}
