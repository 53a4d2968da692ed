/*
 * A column-draggable table whose request depends on which of two market tabs is selected.
 * dataChanged(index) sets mMarketId and mPageType for tab 0 or tab 1 and registers a default sort.
 * getBaseDataCollect takes the focused page id as the frame id, registers the same default sort
 * for the current market, and passes IDS, the headers and the request template to BaseDataCollect.
 * Both paths read the shared mMarketId field.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.SortStateData;

/**
 * 行情—港股—沪（深）港通表格
 */
public class HangQingGGTTable extends ColumnDragableTable {

    /**
     * The three %s slots are filled in order: sort order, sort id, market id. For example, (0,
     * 34818, 31) gives "sortorder=0\nsortid=34818\nmarketId=31".
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=%s\nsortid=%s\nmarketId=%s";

    /**
     * 表头ID
     */
    public int[] IDS = new int[] { 55, 10,
            34818, 34821, 34338, 4 };

    /**
     * 表格表头
     */
    public String[] table_Heads = null;

    /**
     * Holds the last tab index applied. It starts at -1 so the first dataChanged call with 0 or 1
     * always switches.
     */
    public int sortOrder = -1;
    /**
     * 自定义ID
     */
    public int mCtrlId = 7000;
    /**
     * 市场Id
     */
    public int mMarketId = 31;

    /**
     * This stays 0 until dataChanged sets 10 or 12.
     */
    public int mPageType;

    public int mPageId;

    public int mFrameId;

    public HangQingGGTTable(Context context) {
        super(context);
    }

    public HangQingGGTTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Headers are loaded only by this constructor; the one-argument constructor leaves
        // table_Heads null.
        table_Heads = context.getResources().getStringArray(
                R.array.select_stock_incommon_tablenames);
        mFilterIds.add(34338);// 过滤该列
    }

    private void initPageId() {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        // mPageId is set to 1208 and mFrameId is taken only when a focused page exists. Otherwise
        // both keep their previous values, 0 at first.
        if (uiManager != null && uiManager.getCurFocusPage() != null) {
            mFrameId = uiManager.getCurFocusPage().getId();
            mPageId = 1208;
        }
    }

    /**
     * 设置排序数据
     * 
     * @param sortId
     * @param order
     */
    private void setSortData(int sortId, int order) {
        // order fills the first slot and sortId the second, so (34818, 0) at the call sites yields
        // sortorder=0 and sortid=34818.
        String requestMessage = String.format(DEFAULT_REQUEST_MESSAGE, order,
                sortId, mMarketId);
        SortStateData sortData = new SortStateData(order, sortId, null,
                requestMessage, mMarketId);
        addFrameSortData(mCtrlId, sortData);
    }

    @Override
    public String getExtrRequestStr(boolean bInstream) {
        return null;
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        initPageId();
        // Every build re-registers sort column 34818 with order 0 for the market id current at
        // that moment.
        setSortData(34818, 0);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS,
                table_Heads, DEFAULT_REQUEST_MESSAGE);
    }

    @Override
    public View getFooterView() {
        return null;
    }

    public void dataChanged(int index) {
        // Repeating the same index does nothing. An index other than 0 or 1 leaves the market and
        // page type as they were, but still records the index and re-registers the sort.
        if (sortOrder != index) {
            // 跟之前不同,进行切换
            if (index == 0) {
                // 切换到沪港通
                mMarketId = 31;
                mPageType = 10;
            } else if (index == 1) {
                // 深港通
                mMarketId = 41;
                mPageType = 12;
            }
            sortOrder = index;
            setSortData(34818, 0);

        }
    }
}
