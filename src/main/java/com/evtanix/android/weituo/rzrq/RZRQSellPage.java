package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The margin sell page (frame 2844, under the navigator 8666): collateral sell, short sell and
 * sell-to-repay, chosen by its switch button.
 */
public class RZRQSellPage extends RZRQBuyOrSellPage {

    public RZRQSellPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isBuyState() {
        return false;
    }
}
