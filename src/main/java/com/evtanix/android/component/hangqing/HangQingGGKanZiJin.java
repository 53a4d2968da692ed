/*
 * Configures a stock list table with a fixed control id 4054 and page 1278. Its first request
 * sorts by column 34370 in order 0 on market 11. That default is stored under control 4054 only
 * when no sort is saved, so a sort chosen earlier is kept. Frame id and page type are re-read from
 * the focused page each time the request setup is built.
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

import unnamed.DataReceiver;
import unnamed.SortStateData;
import unnamed.ComponentLifecycle2;
import unnamed.CbasTracker;

/**
 * 个股看资金
 */
public class HangQingGGKanZiJin extends HangQingColumnDragableTable implements DataReceiver, ComponentLifecycle2 {

    public final static int CTRL_ID = 4054;

    public static final int[] IDS = { 55, 34370, 10, 34313, 34391, 34388, 34389, 34390, 34392,
            34371, 34372, 34376, 34377, 34311, 34312, 34304, 34305, 34306, 34307, 4, 34338, 34393 };

    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=34370\nmarketId=11";

    public String[] table_Heads = null;

    public int mFrameId = 2246;

    public int pageId = 1278;

    public int mPageType = 1;

    public HangQingGGKanZiJin(Context context) {
        super(context);
    }

    public HangQingGGKanZiJin(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ids from the filter list resource are added to the inherited mFilterIds when the table
        // is built from XML.
        table_Heads = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);

        int[] filterlist = getResources().getIntArray(R.array.gegu_dde_landscape_filter_list);

        if (filterlist.length > 0) {
            for (int i : filterlist) {
                mFilterIds.add(i);
            }
        }
    }

    /**
     * The focused page id becomes the frame id. Page 2246 gives type 1, and any other page gives
     * type 3. Without a focus page, the previous values remain.
     */
    private void initPageId() {
        final IHXUiManager mUIManager = MiddlewareProxy.getUiManager();
        if (mUIManager != null && mUIManager.getCurFocusPage() != null) {

            int id = mUIManager.getCurFocusPage().getId();
            mFrameId = id;
            if (id == 2246) {
                mPageType = 1;
            }
            else {
                mPageType = 3;
            }
        }
    }

    private void initSortData(){
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(CTRL_ID);
       
        if (sortStateData == null) {
            // The trailing 11 matches marketId=11 in the default request text.
            SortStateData data = new SortStateData(0, 34370, null,
                    DEFAULT_REQUEST_MESSAGE, 11);
            ColumnDragableTable.addFrameSortData(CTRL_ID, data);
        }
    }
    
    @Override
    public BaseDataCollect getBaseDataCollect() {
        initPageId();
        initSortData();
        return new BaseDataCollect(CTRL_ID, pageId, mFrameId, mPageType, IDS, table_Heads, DEFAULT_REQUEST_MESSAGE);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void request() {
        // With temporary user info, frames 2357 and 2358 skip the request entirely. Other frames
        // still request normally.
        if (MiddlewareProxy.isUserInfoTemp()) {
            if (mFrameId == 2357 || mFrameId == 2358) {
                return;
            }
        }
        super.request();
    }


    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int position) {
        // The label joins the sort name, desc or asc, and the 1-based row; order 1 at position 0
        // gives "name.asc.1". It is reported to 2205 regardless of frame.
        CbasTracker.sendStockClick(header.getSortByName() + "."
                + ((header.getSortOrder() == 0) ? "desc" : "asc") + "." + (position + 1),
                2205, null, true, info.mStockCode);
    }

    @Override
    public String getExtrRequestStr(boolean isNextScreen) {
        // No extra request text is appended.
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String onComponentCreateCbasId(String flag) {
        return "list_kanzijin_agu";
    }
}
