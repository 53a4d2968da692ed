/*
 * Configures a column-draggable quote table by supplying the ColumnDragableTable base with
 * control, page and frame ids, column ids, header names and a request template. Each call to
 * getBaseDataCollect first takes the frame id and page type from the currently focused page. It
 * also resets the stored sort state for this control, so the returned collection reflects current
 * values. parseRuntimeParam can replace the market id beforehand, and that id is then written into
 * the sort request string. Row taps are logged with the active sort column, the sort order and the
 * one-based row position.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.SortStateData;

public class HangQingHGTTable extends ColumnDragableTable{

    /**
     * Format template with two %s placeholders, the first for the sort id and the second for the
     * market id.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=%s\nmarketId=%s";

    /**
     * Column ids requested for each row; HangQingHKMainView uses the same list.
     */
    public int[] IDS = new int[] { 55, 10, 34818, 34821, 4, 34338 };

    public String[] table_Heads = null;

    public int  mCtrlId = 4097;

    public int mPageType;

    public int mPageId = 1208;

    public int mFrameId;

    public int mMarketId = 31;

    public HangQingHGTTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.select_stock_incommon_tablenames);
    }

    public HangQingHGTTable(Context context) {
        super(context);
    }

    private void initPageId(){
        IHXUiManager iHXUiManager = MiddlewareProxy.getUiManager();
        // Without a UI manager or a focused page, mFrameId and mPageType keep their previous
        // values, which are 0 on a new instance.
        if(iHXUiManager!=null&&iHXUiManager.getCurFocusPage()!=null){
            int pageId = iHXUiManager.getCurFocusPage().getId();
            if(pageId == 2370){
                mPageType = 10;
            }
            mFrameId = pageId;
        }
    }

    private void initTableTitleSort() {

    }

    private void initSortData(int sortInitId ,int sortInitState){
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        // Sort state is kept per control id in the base class. A missing entry is created, and an
        // existing one is overwritten with the same defaults, so every call resets sorting to id
        // 34818 with order 0.
        if(data == null){
            data = new SortStateData(sortInitState, sortInitId, null, "sortorder=0\nsortid=34818\nmarketId="+mMarketId, mMarketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }else{
            data.update(sortInitState, sortInitId, null, "sortorder=0\nsortid=34818\nmarketId="+mMarketId, mMarketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        initPageId();
        initSortData(34818, 0);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId,mPageType,IDS,table_Heads,DEFAULT_REQUEST_MESSAGE);
    }

    @Override
    public String getExtrRequestStr(boolean hasfresh) {
        return null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam rtparam) {
        if(rtparam.getValueType() == 40){
            // Only a runtime parameter of value type 40 changes the market id, and its value must
            // be an Integer or the cast throws.
            mMarketId = (Integer) rtparam.getValue();
        }
        initTableTitleSort();
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo stockInfo, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append(header.getSortByName()).append(".");
        // Order 0 is logged as desc and any other value as asc. For example, sorting descending by
        // a column named X and tapping row index 2 logs "X.desc.3".
        sb.append(header.getSortOrder() == 0 ? "desc" : "asc");
        sb.append(".").append(index+1);
        CbasTracker.logEventWithPageId(sb.toString(), 2205, true);
    }

    @Override
    public View getFooterView() {
        return null;
    }
}
