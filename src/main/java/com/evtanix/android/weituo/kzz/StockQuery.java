/*
 * A WeituoStockApplyQuery whose only change is its title bar, which shows the
 * kzz_new_stock_query_text string with the back button hidden.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.apply.WeituoStockApplyQuery;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class StockQuery extends WeituoStockApplyQuery {
    public StockQuery(Context context) {
        super(context);
    }

    public StockQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        WeituoTitleBuilder builder = new WeituoTitleBuilder();
        builder.setTitle(getContext().getString(R.string.kzz_new_stock_query_text));
        builder.setShowBack(false);
        return builder.build(getContext());
    }
}
