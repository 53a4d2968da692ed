/*
 * Once inflated, finds its table header and market table children by id and registers the header
 * as the table's title change listener, so the header follows the table's title. Both children
 * must be present in the layout.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

public class GlobalMarketItemContainer extends RelativeLayout {
    private MarketTableBase marketTable;
    private TableHeader header;
    
    public GlobalMarketItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GlobalMarketItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalMarketItemContainer(Context context) {
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = (TableHeader) this.findViewById(R.id.table_head);
        marketTable = (MarketTableBase) this.findViewById(R.id.table_market_base);
        marketTable.setTitleChangeListener(header); 
    }
}
