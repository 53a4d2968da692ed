/*
 * Drives a ranking table for one of two markets, chosen from the page that currently has focus.
 * getBaseDataCollect calls initPageId first: page 2372 maps to market 39 and control 5010, and
 * page 2373 to market 40 and control 5011. It then stores a default sort state for that control if
 * none exists. It passes the fixed field IDS and the headers loaded by the two-argument
 * constructor.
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
import unnamed.SortStateData;

public class HangQingHgtOrSgtTable extends HangQingColumnDragableTable {

    /** 默认的请求消息 */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=%s\nmarketId=%s";

    public int[] IDS = new int[] { 55, 10, 34818, 34821, 4, 34338, 34393 };

    /** 初始化表头字段 */
    public String[] table_Heads = null;

    /**
     * 页面id
     */
    public int mPageId = 1282;

    /**
     * Stays 0 until initPageId sees one of its two page ids. Shared sort state is keyed by this
     * value.
     */
    public int mCtrlId;

    public int mFrameId;

    public int mMarketId = 39;

    /**
     * 页面类型
     */
    public int mPageType;

    public HangQingHgtOrSgtTable(Context context) {
        super(context);
    }

    public HangQingHgtOrSgtTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.select_stock_incommon_tablenames);
    }

    /**
     * Another focused page keeps the market and control but still sets the frame id and page type.
     * With no focused page, nothing changes.
     */
    private void initPageId() {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurFocusPage() != null) {
            int mainCtrlPageId = uiManager.getCurFocusPage().getId();
            if (mainCtrlPageId == 2372) { // 沪港通
                mMarketId = 39;
                mCtrlId = 5010;
            } else if (mainCtrlPageId == 2373) { // 深港通
                mMarketId = 40;
                mCtrlId = 5011;
            }


            mPageType = 1;
            mFrameId = mainCtrlPageId;
        }
    }

    /**
     * Never overwrites a stored state, so a sort the user chose survives re-entry. Market 39 gives
     * "sortorder=0\nsortid=34818\nmarketId=39".
     */
    private void setSortData(int nSortKey, int nSortType) {
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        if (data == null) {
            String requestInfo = String.format("sortorder=%d\nsortid=%d\nmarketId=%s", 
                    nSortType, nSortKey, mMarketId);
            data = new SortStateData(nSortType, nSortKey, null, requestInfo, mMarketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // initPageId must run first so the sort state is stored under the right control id.
        initPageId();
        setSortData(34818, 0);
        BaseDataCollect baseCollect = new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads,
                DEFAULT_REQUEST_MESSAGE);
        return baseCollect;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean sortTypeChanged) {
        return null;
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int position) {
        // 点击股票排行条目
        // 排序依据.名序.位序
        StringBuffer str = new StringBuffer();
        // Logs "sortName.desc|asc.rank", where sort order 0 means desc and the rank is position +
        // 1.
        str.append(header.getSortByName());
        str.append(".");
        str.append((header.getSortOrder() == 0) ? "desc" : "asc");
        str.append(".");
        str.append(position + 1);
        CbasTracker.logStockPageModel(str.toString(), 2205, null, true, info.mStockCode);
    }

    @Override
    public void onForeground() {
        // Column widths are recomputed before the base class runs its foreground work.
        super.reobtainColumnWidth();
        super.onForeground();
    }

    @Override
    public void onRemove() {
        // Releases the header's text-view list before the base removal; the header may be null.
        if (header != null) {
            header.clearTextViewList();
        }
        super.onRemove();
    }
}
