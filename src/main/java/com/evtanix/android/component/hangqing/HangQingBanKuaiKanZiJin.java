/*
 * Configures a draggable sector table on top of HangQingColumnDragableTable. getBaseDataCollect
 * maps the focused page id to control, page and type ids, makes sure a default sort entry exists
 * for that control, and returns these together with the column ids and headers. initLandScapeAttr
 * instead takes the control id from the application's saved list state. Tracking ids come from the
 * control id, and each sendCbasInfo call logs the sort column, the sort direction and the 1-based
 * row position.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.SortStateData;
import unnamed.ComponentLifecycle2;
import unnamed.CbasTracker;
import unnamed.MarketListState;

/**
 * 板块
 *
 */
public class HangQingBanKuaiKanZiJin extends HangQingColumnDragableTable implements ComponentLifecycle2{

    /**
     * Filled only by the two-argument constructor; with the one-argument constructor the headers
     * stay null.
     */
    public String[] table_Heads = null;

    public int mCtrlId;
    /**
     * Column ids passed together with table_Heads to BaseDataCollect; 34385 is also the default
     * sort column used in DEFAULT_REQUEST_MESSAGE and initSortData.
     */
    public final int[] IDS = {
            55, 34385, 34391, 34388, 34389, 34313, 34325, 34386, 34376, 34377,
            3252, 13, 19, 4, 34338
    };

    public int mPageId;

    public int mPageType;

    public int mFrameId;

    /**
     * Default request: sort order 0 on column 34385; initSortData stores the same pair as the
     * control's sort state.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=34385";

    public HangQingBanKuaiKanZiJin(Context context) {
        super(context);
    }

    public HangQingBanKuaiKanZiJin(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(
                R.array.bankuai_dde_landscape_tablenames);
        // Ids from the bankuai_dde_landscape_filter_list resource are added to the inherited
        // mFilterIds.
        int[] filterIds = getResources().getIntArray(R.array.bankuai_dde_landscape_filter_list);
        if (filterIds.length > 0) {
            for (int id : filterIds) {
                mFilterIds.add(id);
            }
        }
    }

    /**
     * 根据当前页面初始化各种页面id
     */
    private void initPageId() {

        // Without a UI manager or a focused page, every id keeps its previous value, which is 0 on
        // a new instance.
        IHXUiManager manager = MiddlewareProxy.getUiManager();
        if (manager == null) {
            return;
        }
        if (manager.getCurFocusPage() != null) {
            int id = manager.getCurFocusPage().getId();
            // Example: focused page 2245 gives control 4055, page 1296 and type 2. An id not
            // listed keeps the previous control, page and type but still becomes mFrameId.
            switch (id) {
                case 2244:
                    mCtrlId = 4056;
                    mPageId = 1279;
                    mPageType = 3;
                    break;
                case 2245:
                    mCtrlId = 4055;
                    mPageId = 1296;
                    mPageType = 2;
                    break;
                case 2247:
                    mCtrlId = 4056;
                    mPageId = 1279;
                    mPageType = 2;
                    break;
                case 2249:
                    mCtrlId = 4055;
                    mPageId = 1296;
                    mPageType = 3;
                    break;
                case 2266:
                    mCtrlId = 5100;
                    mPageId = 1363;
                    mPageType = 2;
                    break;
                case 2267:
                    mCtrlId = 5100;
                    mPageId = 1363;
                    mPageType = 3;
                    break;
            }
            mFrameId = id;
        }
    }

    /**
     * 初始化排序字段
     */
    private void initSortData() {
        // Creates a sort entry only when the control has none, so an existing entry for this
        // control is left as it is.
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        if (data == null) {
            data = new SortStateData(0,
                    34385, null, DEFAULT_REQUEST_MESSAGE);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Order matters: initSortData is keyed on mCtrlId, so the ids must be resolved first.
        initPageId();
        initSortData();
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads, DEFAULT_REQUEST_MESSAGE);
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean sort) {
        return null;
    }

    /**
     * 根据行情列表状态初始化横屏参数
     */
    @Override
    public void initLandScapeAttr() {
        Context context = getContext();
        HexinApplication application = (HexinApplication) context.getApplicationContext();
        MarketListState listState = null;
        if (application != null) {
            listState = application.getHangQingListState();
        }
        // Every known control id gets type 3. An unknown id is still stored as mCtrlId, but the
        // page id and type keep their previous values.
        if (listState != null) {
            mCtrlId = listState.ctrlId;
            if (mCtrlId == 4055) {
                mPageId = 1296;
                mPageType = 3;
            } else if (mCtrlId == 4056) {
                mPageId = 1279;
                mPageType = 3;
            } else if (mCtrlId == 5100) {
                mPageId = 1363;
                mPageType = 3;
            }
        }
    }

    private String getCbasIdByCtrlId( int ctrlId ){
        int id = -1;
        // A positive id is used as given; otherwise the ids are resolved again from the focused
        // page. An unknown id yields an empty string.
        if( ctrlId > 0 ){
            id = ctrlId;
        }else{
            initPageId();
            id = mCtrlId ;
        }
        String cbas = "";
        switch ( id ){
            case 4055:
                cbas = "kanzijin_gainian";break;
            case 4056:
                cbas = "kanzijin_hangye";break;
            case 5100:
                cbas = "kanzijin_diyu";break;
        }
        return cbas;
    }

    /**
     * Example: mCtrlId 4056 gives "list_kanzijin_hangye"; an unknown or unresolved id gives just
     * "list_".
     */
    @Override
    public String onComponentCreateCbasId(String param) {
        //list_kanzijin_gainian
        return "list_"+getCbasIdByCtrlId( mCtrlId );
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo stockInfo, int position) {
        // Example: a sort column named N, order 0 and position 4 log "N.desc.5"; any order other
        // than 0 writes "asc". Page type 2 logs with 2210, and every other type with 2215.
        CbasTracker.logStockPageModel(header.getSortByName()+"."
                        +(header.getSortOrder()==0?"desc":"asc")+"."+(position+1)
                ,mPageType== 2?2210
                        :2215,
                null , true,stockInfo.mStockCode);
    }
}
