/*
 * LinearLayout that wraps the trade-capital selection content and, once its children are inflated,
 * paints itself with the themed global background colour. It adds nothing beyond the three
 * standard view constructors.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class MyTradeCapitalSelectInvestContainer extends LinearLayout{

    public MyTradeCapitalSelectInvestContainer(Context paramContext,
                                               AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public MyTradeCapitalSelectInvestContainer(Context paramContext,
                                               AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public MyTradeCapitalSelectInvestContainer(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The colour is read once at inflation and is not looked up again later.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }
}
