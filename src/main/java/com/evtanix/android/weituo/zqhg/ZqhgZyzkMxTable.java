/*
 * Shows a detail table of security entries: each row's values for the field ids in dataId are
 * copied into item views named result0 onward, and tapping a row passes that row's field 2102
 * value to the registered StockSelectListener. The header captions are set by init, and initTheme
 * recolors the header bar, its divider lines and its title text. Rows are filled through the
 * adapter built in initMTableAdapter, and data is requested through request.
 */
package com.evtanix.android.weituo.zqhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringUtils5;
import unnamed.ViewHolder;

/**
 * 质押券入库/出库明细表格
 */
public class ZqhgZyzkMxTable extends MTabLinearLayout {

    /**
     * init looks up header views stock_list_header_title0 to stock_list_header_title3 by index, so
     * the layout needs one such view per caption, or setText is called on null.
     */
    public static final String[] title = { "证券名称", "入库数量", "出库数量", "折算率/数量" };

    /**
     * Field ids read for each row, in display order; the value at index i goes to the view whose
     * id name is "result" plus i, so the item layout must provide result0 through result5.
     */
    public static final int[] dataId = { 2102, 2103, 2128, 2111, 2718, 2121 };

    /**
     * Only one listener is kept; registering again replaces it, and removing sets it to null,
     * which onItemClick checks before calling back.
     */
    public StockSelectListener listner;

    /**
     * <p>
     * Description: 点击列表行时回调接口
     * </p>
     */
    public interface StockSelectListener {
        /**
         * 选中某一行时回调
         * 
         * @param codeStr
         *            该行 2102 字段的值
         */
        public void notifySelectStockMx(String codeStr);
    }

    public ZqhgZyzkMxTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItemClickStockSelectListnerMx(
            final StockSelectListener listner) {
        this.listner = listner;
    }

    public void init() {
        // Each header view id is resolved from its name at run time with getIdentifier, and the
        // result is not null-checked before the cast and setText.
        for (int i = 0; i < title.length; i++) {
            TextView titleView = (TextView) findViewById(getContext()
                    .getResources().getIdentifier(
                            "stock_list_header_title" + i, "id",
                            getContext().getPackageName()));
            titleView.setText(title[i]);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        super.onPageFinishInflate(ctrl);
    }

    @Override
    public MTableAdapter initMTableAdapter(final Context context) {
        return new MTableAdapter(getContext(), R.layout.view_chicang_stock_list_item4) {
            @Override
            public void setValue(ViewHolder holder, TableRow2 row, int position) {
                // The background is set on every bind, so a reused row view always gets the theme
                // color.
                holder.getRootView().setBackgroundColor(
                        ThemeManager.getColor(ZqhgZyzkMxTable.this.getContext(), R.color.new_while));
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dataId.length; i++) {
                    TextView tv = (TextView) holder.getView(ZqhgZyzkMxTable.this.getContext()
                            .getResources().getIdentifier("result" + i, "id",
                                    ZqhgZyzkMxTable.this.getContext().getPackageName()));
                    // One builder is cleared and reused for each cell instead of building a new
                    // string per field.
                    sb.setLength(0);
                    sb.append(StringUtils5.emptyIfNull(mTable.getValue(position, dataId[i])));
                    tv.setText(sb);
                    // The color comes from the row-value id the table holds for this cell, so each
                    // cell in a row can be colored differently.
                    tv.setTextColor(HexinUtils.getTransformedColor(
                            mTable.getRowValueId(position, dataId[i]), ZqhgZyzkMxTable.this.getContext()));
                }
            }

        };
    }

    public void initTheme() {
        LinearLayout title = (LinearLayout) findViewById(R.id.stock_list_header);
        title.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        View lineView0 = findViewById(R.id.middle_line0);
        // Each divider is optional; it is recolored only when the layout contains it.
        if (lineView0 != null) {
            lineView0.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }
        View lineView1 = findViewById(R.id.middle_line1);
        if (lineView1 != null) {
            lineView1.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }
        View lineView2 = findViewById(R.id.middle_line2);
        if (lineView2 != null) {
            lineView2.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }

        TextView tv0 = (TextView) findViewById(R.id.stock_list_header_title0);
        if (tv0 != null) {
            tv0.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        }

        TextView tv1 = (TextView) findViewById(R.id.stock_list_header_title1);
        if (tv1 != null) {
            tv1.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        }
        TextView tv2 = (TextView) findViewById(R.id.stock_list_header_title2);
        if (tv2 != null) {
            tv2.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        }
        TextView tv3 = (TextView) findViewById(R.id.stock_list_header_title3);
        if (tv3 != null) {
            tv3.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
        }
    }

    /**
     * Nothing is requested when the page sets up; data is loaded only through request.
     */
    @Override
    public void initRequest() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked position indexes the adapter's table directly, and the value of field 2102
        // at that row is what the listener receives.
        final MTableAdapter adapter = (MTableAdapter) parent.getAdapter();
        if (listner != null) {
            listner.notifySelectStockMx(adapter.mTable.getValue(position, 2102));
        }
    }

    /**
     * <p>
     * Description: 数据请求
     * </p>
     */

    public void request(int labelId, int row) {
        // Forwards the label id and row to request0, with an empty string as the third argument.
        request0(labelId, row, "");
    }

    public void removeItemClickStockSelectListnerMx() {
        listner = null;
    }

}
