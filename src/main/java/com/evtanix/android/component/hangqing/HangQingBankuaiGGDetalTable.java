/*
 * Configures a draggable detail table tied to one stock code; its requests always carry that code
 * and sort by column 34313. parseRuntimeParam takes an EQHQStockInfo and its sort order, and
 * initSortData writes that order into the shared sort state for control 4081. initSortData runs
 * again on each onForeground, before the base class. The class also acts as its own component
 * container, inflating a search title bar and reporting the bottom bar as not visible.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;

/**
 *
 * 板块改/概念
 * 详情
 * 下 table
 *
 */

public class HangQingBankuaiGGDetalTable extends ColumnDragableTable implements ComponentContainer {


    public String[] table_Heads = null;
    /**
     * Fixed ids for this table; unlike HangQingBanKuaiKanZiJin, nothing here derives them from the
     * focused page.
     */
    public int mCtrlId = 4081;
    public int mFrameId = 2242;//frameid
    public int pageId = 1290;//baseview id
    public int mPageType = 1;

    /**
     * %s takes the sort order, so mSortOrder 1 gives "sortid=34313\nsortorder=1";
     * getBaseDataCollect passes the template with %s still unfilled.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=34313\nsortorder=%s";

    /**
     * ids[2] (34313) is the sort column used by initSortData, so reordering this array changes the
     * sort column.
     */
    public static final int[] ids = new int[] {
            55, 10, 34313,
            34387, 48, 13, 34312,
            34311, 49, 34304, 34305, 34819, 19, 34307, 34306, 4, 34338,34393
    };

    /**
     * Copied from the stock info in parseRuntimeParam; 0 until then.
     */
    public int mSortOrder;

    public HangQingBankuaiGGDetalTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.marker_order_landscape_tablenames);
    }

    @Override
    public TitleStruct getTitleStruct() {
        View titlebar = null;
        TitleStruct titleStruct = new TitleStruct();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each call inflates a new title view, without a parent.
        titlebar = inflater.inflate(R.layout.view_title_search, null, false);
        titleStruct.setCustomView(titlebar);
        return titleStruct;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        return new BaseDataCollect(mCtrlId, pageId, mFrameId, mPageType, ids, table_Heads, DEFAULT_REQUEST_MESSAGE);
    }

    /**
     * 按当前排序方向初始化排序数据
     */
    private void initSortData() {
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        if (data == null) {
            data = new SortStateData(mSortOrder, ids[2],
                    null, String.format(DEFAULT_REQUEST_MESSAGE, mSortOrder));
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        } else {
            // An existing entry is overwritten, so the order from the latest stock info replaces
            // any earlier one.
            data.update(mSortOrder, ids[2],
                    null, String.format(DEFAULT_REQUEST_MESSAGE, mSortOrder));
        }
    }

    @Override
    public void onForeground() {
        // Runs before super.onForeground, so the base class reads the updated sort state.
        initSortData();
        super.onForeground();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public EQHQStockInfo mStockInfo;

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        int flag = data.getValueType();
        switch (flag) {
            case 1:
                Object obj = data.getValue();
                // A value that is not an EQHQStockInfo, or any value type other than 1, leaves the
                // stock and the sort order unchanged.
                if (obj instanceof EQHQStockInfo) {
                    mStockInfo = (EQHQStockInfo) obj;
                    mSortOrder = mStockInfo.getSortOrder();
                    initSortData();
                }
                break;
        }
    }

    @Override
    public String getExtrRequestStr(boolean sort) {
        // Example: code 885761 gives "stockcode=885761"; with no stock the result is "stockcode="
        // with nothing after it.
        return "stockcode=" + getStockCode();
    }

    /**
     * @return 当前股票代码，没有时为空串
     */
    private String getStockCode() {
        if (mStockInfo != null) {
            String code = mStockInfo.mStockCode;
            // A null code maps to an empty string, so the request never contains the text null.
            return code == null ? "" : code;
        } else {
            return "";
        }
    }
}
