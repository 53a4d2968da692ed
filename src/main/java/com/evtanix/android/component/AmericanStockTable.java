/*
 * Sets up a MarketTableBase for one stock table. It supplies function id 2277 and page id 1305,
 * and writes the paging request as newline-separated rowcount and startrow values followed by a
 * fixed reqctrl of 3706. It sorts by ZHANGFU first and ZHANGDIE second. Item clicks do nothing,
 * and cell text is returned unchanged.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class AmericanStockTable extends MarketTableBase {
    public static final int CODE = 4, JINZHI = 10, NAME = 55, ZHANGFU = 34818, ZHANGDIE = 34820;
    public AmericanStockTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AmericanStockTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmericanStockTable(Context mContext) {
        super(mContext);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        
    }

    @Override
    protected int getFunctionId() {
        return 2277;
    }

    @Override
    public String filterText(String text, int columnId) {
        return text;
    }

    @Override
    public void performMenuItemClick(MenuItem item) {
        super.performMenuItemClick(item);
    }

    @Override
    protected void appendParams(StringBuilder sb, int startrow, int rowcount) {
        // Example: startrow 0 and rowcount 20 give "rowcount=20\nstartrow=0\nreqctrl=3706", with
        // no newline after the last entry.
        sb.append("rowcount=").append(rowcount).append("\n")
        .append("startrow=").append(startrow).append("\n")
        .append("reqctrl=").append(3706);
    }

    @Override
    protected int getPageId() {
        return 1305;
    }

    @Override
    public int getDefaultSortId() {
        return ZHANGFU;
    }

    @Override
    public int getSecondarySortId() {
        return ZHANGDIE;
    }

}
