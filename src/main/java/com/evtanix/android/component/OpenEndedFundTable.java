/*
 * Configures a shared market table for one listing by supplying its function and page ids, its
 * paging parameters and the field ids that act as name, price and sort keys. The base class calls
 * filterText for each displayed value. Only the JINZHI field is reformatted there, and every other
 * field passes through as received.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class OpenEndedFundTable extends MarketTableBase {
    public static final int ZHENGFU = 34568;
    public static final int ZHENGZHI = 34567;
    public static final int JINZHI = 34564;
    public static final int NAME = 34563;
    public static final int CODE = 34561;

    public OpenEndedFundTable(Context context) {
        super(context);
    }

    public OpenEndedFundTable(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenEndedFundTable(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getFunctionId() {
        return 2272;
    }

    /**
     * When a JINZHI value has a dot after its first character, it becomes three decimals:
     * "1.23456" is cut to "1.234" and "1.2" is padded to "1.200". A value with no dot, or one that
     * starts with the dot, is returned unchanged.
     */
    @Override
    public String filterText(String text, int fieldId) {
        switch (fieldId) {

        case JINZHI:
            int dotIndex = text.indexOf(".");
            if (dotIndex > 0) {
                // Keep three decimal places, padding with zeros when shorter
                String str = "";
                if (dotIndex + 3 < text.length()) {
                    str = text.substring(0, dotIndex + 4);
                } else {
                    // missing is zero or negative here, so missing + 1 zeros are appended; "1.23"
                    // gives missing 0 and becomes "1.230".
                    int missing = dotIndex + 3 - text.length();
                    String padded = text;
                    for (int i = missing + 1; i > 0; i--) {
                        padded = padded + "0";
                    }
                    str = padded;
                }
                text = str;
                // With more than two digits before the dot, only the last two are kept: "123.4567"
                // is first cut to "123.456" and then becomes "23.456".
                int start = dotIndex - 2;
                if (start > 0) {
                    text = str.substring(start);
                }
            }
            break;
        }
        return text;
    }

    @Override
    public void performMenuItemClick(MenuItem menuItem) {
        super.performMenuItemClick(menuItem);

    }

    @Override
    protected void appendParams(StringBuilder stringBuilder, int startRow,
            int rowCount) {
        // Produces newline-separated key=value lines, for example
        // "rowcount=20\nstartrow=0\nreqctrl=3002" for 20 rows from row 0.
        stringBuilder.append("rowcount=").append(rowCount).append("\n")
                .append("startrow=").append(String.valueOf(startRow)).append(
                        "\n").append("reqctrl=").append("3002");
    }

    @Override
    protected int getPageId() {
        return 1300;
    }

    @Override
    public int getDefaultSortId() {
        return ZHENGFU;
    }

    @Override
    public int getSecondarySortId() {
        return ZHENGZHI;
    }

    @Override
    public int getNameFieldId() {
        return NAME;
    }

    @Override
    public int getPriceFieldId() {
        return JINZHI;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
            View view, int position, long id) {

    }
}
