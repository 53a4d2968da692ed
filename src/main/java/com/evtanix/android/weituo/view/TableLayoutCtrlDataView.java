/*
 * Lays out titled value cells in a TableLayout, driven by a TableDataAdapter that supplies data
 * ids, titles, a column count and optional custom views. setAdapter builds the rows, and each
 * value view is tagged with its data id. notifyDataReceived later finds each value view by that
 * tag and fills it from a StuffCtrlStruct. Ids listed as "moved" get a cell only while their data
 * is present. When incoming data no longer matches the built cells, the table is rebuilt and
 * filled again.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtanix.R;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.StuffBaseStruct;
import unnamed.DensityUtils2;
import unnamed.NumberFormatter;
import unnamed.TableDataAdapter;

public class TableLayoutCtrlDataView extends TableLayout {

    /**
     * Row params; the 4dp bottom margin is replaced when the adapter supplies its own.
     */
    public LayoutParams rowLp;
    /**
     * Each cell starts 1dp wide; stretching all columns then widens the columns to share the row
     * width.
     */
    public TableRow.LayoutParams itemLp;
    public TableDataAdapter adapter;
    /**
     * Number of decimals to format values to; -1 leaves values unformatted.
     */
    public int decimals = -1;

    public TableLayoutCtrlDataView(Context context) {
        super(context);
        init();
    }

    public TableLayoutCtrlDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setStretchAllColumns(true);
        itemLp = new TableRow.LayoutParams(DensityUtils2.dpToPx(1), LayoutParams.WRAP_CONTENT);
        rowLp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rowLp.setMargins(0, 0, 0, DensityUtils2.dpToPx(4));
    }

    /**
     * Empties the text of every adapter-tagged view that exists but keeps the layout.
     */
    public void clearData() {
        if (adapter == null) {
            return;
        }
        int[] ids = adapter.getDataIds();
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewWithTag(ids[i]);
            if (tv != null) {
                tv.setText(null);
            }
        }
    }

    public void clearData(int[] ids) {
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewWithTag(ids[i]);
            if (tv != null) {
                tv.setText(null);
            }
        }
    }

    /**
     * Does nothing unless ids and titles are non-null and equal in length, the same condition
     * generateView needs to build cells.
     */
    public void notifyDataReceived(StuffBaseStruct data) {
        if (adapter == null) {
            return;
        }
        int[] ids = adapter.getDataIds();
        String[] titles = adapter.getTitles();
        if (ids == null || titles == null || ids.length != titles.length) {
            return;
        }
        if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct iData = (StuffCtrlStruct) data;
            for (int i = 0; i < ids.length; i++) {
                TextView tv = (TextView) findViewWithTag(ids[i]);
                String value = iData.getCtrlContent(ids[i]);
                // A true result from setItemData means the adapter filled this cell itself, so
                // default formatting is skipped.
                if (tv != null && adapter.setItemData(tv, i, value)) {
                    continue;
                }
                if (tv != null && value != null) {
                    value = value.trim();
                    if (isFormatDecimals()) {
                        value = NumberFormatter.formatDecimals(value, decimals);
                    }
                    // A rebuild is needed in two cases: a non-blank value has arrived for an id
                    // that has no cell, or a cell exists for a moved id whose data is now blank.
                    // The loop stops there because reGenerateView refills the whole table itself.
                    tv.setText(value);
                } else if (tv == null && value != null && !TextUtils.isEmpty(value.trim())
                        || (tv != null && !isDataAvailable(ids[i], data))) {
                    // 如果HXUI数据和UI上的说明有移动数据有缺失，重新生成表格数据布局
                    reGenerateView(data);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds from scratch with no cached data, so moved ids start without cells.
     */
    public void setAdapter(TableDataAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && adapter.getRowLayoutParam() != null) {
            rowLp = adapter.getRowLayoutParam();
        }
        generateView(null);
    }

    public void setFormatDecimals(int decimals) {
        this.decimals = decimals;
    }

    /**
     * Rebuilds using the same availability test that triggered it, so the follow-up
     * notifyDataReceived finds cells for exactly the ids that have data.
     */
    private void reGenerateView(StuffBaseStruct data) {
        removeAllViews();
        generateView(data);
        notifyDataReceived(data);
    }

    /**
     * Fills each row with up to getTableColumn available entries and skips unavailable ones
     * without leaving a gap. For example, with 5 ids, 2 columns and the third id unavailable, the
     * rows hold ids 0 and 1, then ids 3 and 4. A row with no entries is not added.
     */
    private void generateView(StuffBaseStruct cachedData) {
        if (adapter == null) {
            return;
        }
        int[] ids = adapter.getDataIds();
        String[] titles = adapter.getTitles();
        if (ids == null || titles == null || ids.length != titles.length) {
            return;
        }
        int index = 0;
        int totalNum = ids.length;
        while (index < totalNum) {
            TableRow row = new TableRow(getContext());
            int columnNum = 0;
            for (; columnNum < adapter.getTableColumn() && index < totalNum; index++) {
                if (!isDataAvailable(ids[index], cachedData)) {
                    continue;
                }
                addItem(row, index);
                columnNum++;
            }
            if (columnNum > 0) {
                addView(row, rowLp);
            }
        }
    }

    /**
     * Only ids in getMovedDataIds can be unavailable. Such an id needs a StuffCtrlStruct with
     * non-blank content for it; with no data at all it is unavailable, and any other data type
     * leaves it available.
     */
    private boolean isDataAvailable(int id, StuffBaseStruct cachedData) {
        if (adapter == null) {
            return true;
        }
        int[] movedIds = adapter.getMovedDataIds();
        int countLen = movedIds.length;
        for (int i = 0; i < countLen; i++) {
            if (id == movedIds[i]) {
                if (cachedData == null) {
                    return false;
                }
                String value = null;
                if (cachedData instanceof StuffCtrlStruct) {
                    StuffCtrlStruct ctrlData = (StuffCtrlStruct) cachedData;
                    value = ctrlData.getCtrlContent(id);
                    value = (value == null || TextUtils.isEmpty(value.trim())) ? null : value.trim();
                    if (TextUtils.isEmpty(value)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isFormatDecimals() {
        return decimals != -1;
    }

    /**
     * A custom item view from the adapter is used whole, with its value child tagged. Otherwise a
     * title view and a value view are added as two separate cells, built from theme defaults when
     * the adapter returns none.
     */
    private void addItem(TableRow row, int index) {
        int[] dataIds = adapter.getDataIds();
        String[] titles = adapter.getTitles();
        if (adapter != null && adapter.getItemView(index) != null) {
            View item = adapter.getItemView(index);
            TextView tv = (TextView) item.findViewById(R.id.title);
            tv.setText(titles[index]);
            View valueTv = item.findViewById(com.evtanix.plat.android.R.id.value);
            valueTv.setTag(dataIds[index]);
            row.addView(item, itemLp);
            return;
        }
        TextView titleTv = (TextView) adapter.getTitleView();
        if (titleTv == null) {
            titleTv = new TextView(getContext());
            titleTv.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.text_light_color));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.font_smallest));
        }
        titleTv.setText(titles[index]);
        row.addView(titleTv, itemLp);
        TextView tv = (AutoAdaptContentTextView) adapter.getValueView();
        if (tv == null) {
            tv = new AutoAdaptContentTextView(getContext());
            tv.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.text_dark_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.font_smallest));
        }
        tv.setTag(dataIds[index]);
        row.addView(tv, itemLp);
    }
}
