/*
 * Supplies the sector home table's request setup: the control, page, frame and page type to ask
 * for, the column ids to show, and the sort the request starts with. These ids come from the
 * focused page (initPageId), from a runtime parameter (parseRuntimeParam) or from the
 * application's list state (initLandScapeAttr). Sort state is kept per control id in
 * ColumnDragableTable's shared store, so a sort chosen earlier for the same control survives when
 * the table is rebuilt. initSortDataItem only seeds that store when it holds nothing, while
 * parseRuntimeParam overwrites it.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ComponentLifecycle2;
import unnamed.CbasTracker;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.SortStateData;

/**
 * 板块首页table
 */
public class HangQingBankuaiTable extends HangQingColumnDragableTable implements ComponentLifecycle2 {

    public static final int SORTORDER_DESC = 0;
    public final static int SORT_ID_ZHANGFU = 34313;
    public final static int SORT_ID_ZHANGSU = 34325;

    /**
     * Column ids requested, in display order. 35284 is also in DISABLE_SORT_IDS, which
     * getBaseDataCollect passes to setDisableSortIds.
     */
    public final int IDS[] = { 55, 34313, 35284, 34325, 38, 39, 34376, 34377, 3252, 10, 34386, 19,
            13, 4, 34338 };
    /** 禁止排序的sortId */
    public final int DISABLE_SORT_IDS[] = { 35284 };

    /**
     * LANSCAPE 模式下的表头列表
     */
    public String table_Heads[] = null;
    /**
     * 启动直接请求设置的控件id
     */
    public int mCtrlId = 4081;
    /**
     * 启动直接请求设置的页面id
     */
    public int mPageId = 1283;
    public static final String EXTRA_REQUEST_MESSAGE = "\nadddata=1";
    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=%s";
    public String mRequestText = DEFAULT_REQUEST_MESSAGE;
    public int mFrameId;
    public int mPageType;

    public HangQingBankuaiTable(Context context) {
        super(context);
    }

    public HangQingBankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.bankuai_landscape_tablenames);
        initSortDataItem();
    }

    /**
     * Fills the sort id into the template. For example, 34313 gives "sortorder=0\nsortid=34313",
     * where the order 0 equals SORTORDER_DESC.
     */
    private String getRequestInfo(int sortId) {
        return String.format(DEFAULT_REQUEST_MESSAGE, sortId);
    }

    @Override
    public String getExtrRequestStr(boolean isNextScreen) {
        return EXTRA_REQUEST_MESSAGE;
    }

    /**
     * Maps the focused page id to a control id, page id and page type. Pages 2331, 2332, 2241 and
     * 2330 give type 3, and pages 2366, 2367, 2368 and 2469 give type 2. An unlisted page keeps
     * the previous ids but still becomes mFrameId. Without a UI manager or focus page, nothing
     * changes.
     */
    private void initPageId() {
        final IHXUiManager mUIManager = MiddlewareProxy.getUiManager();
        if (mUIManager != null && mUIManager.getCurFocusPage() != null) {
            int id = mUIManager.getCurFocusPage().getId();
            switch (id) {
            case 2331:
                mCtrlId = 4081;
                mPageId = 1283;
                mPageType = 3;
                break;
            case 2332:
                mCtrlId = 4082;
                mPageId = 1299;
                mPageType = 3;
                break;
            case 2366:
                mCtrlId = 4081;
                mPageId = 1283;
                mPageType = 2;
                break;
            case 2367:
                mCtrlId = 4082;
                mPageId = 1299;
                mPageType = 2;
                break;
            case 2241:
                mCtrlId = 5008;
                mPageId = 1358;
                mPageType = 3;
                break;
            case 2368:
                mCtrlId = 5008;
                mPageId = 1358;
                mPageType = 2;
                break;
            case 2469:
                mCtrlId = 4181;
                mPageId = 1338;
                mPageType = 2;
                break;
            case 2330:
                mCtrlId = 4181;
                mPageId = 1338;
                mPageType = 3;
                break;
            default:
                break;
            }
            mFrameId = id;
        }
    }

    /**
     * Creates or overwrites the stored sort for mCtrlId, so a runtime parameter replaces any sort
     * already saved for that control.
     */
    private void setSortData(int sortId, int sortOrder) {
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(mCtrlId);
        String requestMsg = getRequestInfo(sortId);
        if (sortStateData == null) {
            SortStateData data = new SortStateData(sortOrder, sortId, null, requestMsg);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
        else {
            sortStateData.update(sortOrder, sortId, "", requestMsg);
        }
    }

    /**
     * Unlike setSortData, this only seeds the store when mCtrlId has no entry yet, so an existing
     * sort is kept.
     */
    private void setSortDataItem(int sortId, int sortOrder, String requestStr) {
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(mCtrlId);
        if (sortStateData == null) {
            SortStateData data = new SortStateData(sortOrder, sortId, null, requestStr);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // initPageId must run first because it can switch mCtrlId, and initSortDataItem chooses
        // both the default sort and the store key from mCtrlId.
        initPageId();
        initSortDataItem();
        setDisableSortIds(DISABLE_SORT_IDS);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads,
                mRequestText);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 40 is handled, and its value is read as an Integer control id. For
        // example, 5008 selects sort id 34325 and stores "sortorder=0\nsortid=34325". An unlisted
        // id still changes mCtrlId but leaves the sort store untouched.
        if (param.getValueType() == 40) {
            mCtrlId = ((Integer) param.getValue()).intValue();
            int sortId = -1;
            switch (mCtrlId) {
            case 4081:
            case 4082:
            case 4181:
                sortId = SORT_ID_ZHANGFU;
                break;
            case 5008:
                sortId = SORT_ID_ZHANGSU;
                break;
            default:
                break;
            }
            if (sortId != -1) {
                setSortData(sortId, SORTORDER_DESC);
            }
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int position) {
        // The label joins the sort column name, the direction and the 1-based row; sort order 0 at
        // position 2 gives "name.desc.3". Frame 2204 reports to 2210, and any other frame reports
        // to 2215.
        CbasTracker.sendStockClick(header.getSortByName() + "."
                + ((header.getSortOrder() == 0) ? "desc" : "asc") + "." + (position + 1),
                mFrameId == 2204 ? 2210
                        : 2215, null, true, info.mStockCode);
    }

    @Override
    public String onComponentCreateCbasId(String flag) {
        // Only control 4081 uses the first key. Every other control id, including 4082, 5008 and
        // 4181, uses the second.
        int index = mCtrlId == 4081 ? 0 : 1;
        return "list_" + CBASConstants.industryKeys[index];
    }

    @Override
    public void initLandScapeAttr() {

        HexinApplication myapp = ((HexinApplication) getContext().getApplicationContext());
        if (myapp != null) {
            MarketListState state = myapp.getHangQingListState();
            if (state != null) {
                // The page id follows the stored control id. An unmatched control id keeps the
                // current mPageId.
                mCtrlId = state.ctrlId;
                if (mCtrlId == 4081) {
                    mPageId = 1283;
                }
                else if (mCtrlId == 4082) {
                    mPageId = 1299;
                }
                else if (mCtrlId == 5008) {
                    mPageId = 1358;
                }
                else if (mCtrlId == 4181) {
                    mPageId = 1338;
                }
            }
        }

    }

    /**
     * Picks sort id 34325 for control 5008 and 34313 otherwise. mRequestText is reset every time,
     * even when the store already held a different sort for this control.
     */
    public void initSortDataItem() {
        if (mCtrlId == 5008) {
            String requestStr = getRequestInfo(SORT_ID_ZHANGSU);
            setSortDataItem(SORT_ID_ZHANGSU, SORTORDER_DESC, requestStr);
            mRequestText = requestStr;
        }
        else {
            String requestStr = getRequestInfo(SORT_ID_ZHANGFU);
            setSortDataItem(SORT_ID_ZHANGFU, SORTORDER_DESC, requestStr);
            mRequestText = requestStr;
        }
    }
}
