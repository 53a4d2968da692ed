/*
 * Drives a ranking table for Hong Kong and US stock lists. parseRuntimeParam turns a goto
 * parameter into a key: the market id followed by the sort type, so market 24 with sort type 0
 * gives "240". That key picks the title, the control id and the refresh-icon flag, and the table
 * then stores a sort state, loads the headers and sets the column widths. Sort states live in
 * ColumnDragableTable's static store, keyed by control id, so all HK pages share 4079 and all US
 * pages share 4080. getBaseDataCollect and the column code switch to the US ETF layout only when
 * the market id is 36.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.param.EQHangqingGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ComponentLifecycle2;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SortStateData;
import unnamed.TitleStruct;

public class HangQingHKTable extends HangQingColumnDragableTable implements ComponentContainer, ComponentLifecycle2 {

    public static final String CBAS_SHU = "shu";

    /** 默认的请求消息 */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=%s\nmarketId=%s";

    public static final int DEFAULT_SORTID = 34818;

    public static final int DEFAULT_SORTTYPE = 0;

    public static String REQUESTINFO = "sortorder=%s\nsortid=34818\nmarketId=%s";

    public static final int UP_SORTTYPE = 1;

    public int[][] IDS = new int[][] { { 55, 10, 34818, 34307, 4, 34338, 34393 }, { 55, 10, 34818, 4, 34338, 34393 } };

    /** 初始化表头字段 */
    public String[] table_Heads = null;

    // 港股控件id,美股id
    public int mCtrlId = 4079;

    // 框架父页面id
    public int mFrameId = 2371;

    // 标准股页面ID
    public int[] mPageIds = new int[] { 21208, 1282 };
    // 页面类型
    public int mPageType = 1;

    /**
     * Middle title-bar text. It stays "" until initData matches a key in one of the title maps.
     */
    public String mPageTitleStr = "";

    public String[] mDefaultTitle = new String[] { "港股", "美股" };

    /**
     * Joined with mSortType to build the lookup key. The default 24 with sort type 0 gives "240".
     */
    public int mMarketId = 24;

    public int mSortType = 0;

    /**
     * True only after an HK key matched. getTitleStruct then shows the refresh button; otherwise
     * it shows the search view.
     */
    public boolean isNeedRefreshIcon = false;

    public float mActionX = 0, mActionY = 0;

    /** 可移动的最小距离 */
    public static final int MIN_MOVE_VALUE = 30;

    /**
     * Set only by the two-argument constructor. resetTableHeadTitle reads it, so a table built
     * with the one-argument constructor has no context here.
     */
    public Context mContext = null;

    /**
     * Keys are market id plus sort type as decimal text, the same form initData builds.
     */
    public static Map<String, String> mHKPageTitles = new HashMap<String, String>();

    public static Map<String, Integer> mPageIndexMap;

    /**
     * Page index values 1 to 7 that mPageIndexMap stores and getCbasPrefix switches on.
     */
    public static final int GANGGU_ZHU = 1;

    public static final int GANGGU_CHUANG = 2;

    public static final int MEIGU_REDIANMEIGU = 3;

    public static final int MEIGU_REDIANZHONGGAI = 4;

    // 中概股涨幅排行
    public static final int MEIGU_ZHONGGAIZHANGFU = 5;

    // 中概股跌幅
    public static final int MEIGU_ZHONGGAIDIEFU = 6;

    // 热点ETF
    public static final int MEIGU_REDIANETF = 7;
    static {
        mHKPageTitles.put("240", "港股主板");
        mHKPageTitles.put("270", "港股创业板");
    }

    // key1：市场id,key2：排序类型
    public static Map<String, String> mUSPageTitles = new HashMap<String, String>();
    static {
        mUSPageTitles.put("330", "热点美股");
        mUSPageTitles.put("340", "热点中概股");
        mUSPageTitles.put("360", "热点ETF");
        // "350" and "351" are both market 35, with sort types 0 and 1. The sort direction alone
        // separates the gain board from the decline board.
        mUSPageTitles.put("350", "中概股涨幅榜");
        mUSPageTitles.put("351", "中概股跌幅榜");
    }
    static {
        // Holds exactly the seven keys of the two title maps. getCbasPrefix unboxes the looked-up
        // value, so any other key throws NullPointerException there.
        mPageIndexMap = new HashMap<String, Integer>();
        mPageIndexMap.put("240", GANGGU_ZHU);
        mPageIndexMap.put("270", GANGGU_CHUANG);
        mPageIndexMap.put("330", MEIGU_REDIANMEIGU);
        mPageIndexMap.put("340", MEIGU_REDIANZHONGGAI);
        mPageIndexMap.put("350", MEIGU_ZHONGGAIZHANGFU);
        mPageIndexMap.put("351", MEIGU_ZHONGGAIDIEFU);
        mPageIndexMap.put("360", MEIGU_REDIANETF);
    }

    public HangQingHKTable(Context context) {
        super(context);
    }

    public HangQingHKTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public String getExtrRequestStr(boolean sortTypeChanged) {
        return null;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public String onComponentCreateCbasId(String cbasId) {
        // Ignores the argument and uses the current market and sort type. For example, market 27
        // with sort 0 gives "270", which maps to GANGGU_CHUANG and gangguKeys[2], prefixed with
        // "list_".
        return "list_" + getCbasPrefix("" + mMarketId + mSortType);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value-type-48 goto parameters are handled. initData must run first so that mCtrlId
        // and mMarketId are set before the sort state is stored. Headers must load before widths,
        // because the ETF width split uses the header count.
        if (param.getValueType() == 48 && param instanceof EQHangqingGotoParam) {

            initData((EQHangqingGotoParam) param);

            initColumnWidth();
            // Creates the stored sort state for this control, or overwrites it, with the
            // parameter's sort type on sort id 34818.
            setSortData(34818, mSortType);

            resetTableHeadTitle();
            resetColumnWidth();
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        // Same order as parseRuntimeParam: headers first, because resetColumnWidth counts them.
        resetTableHeadTitle();
        resetColumnWidth();
    }

    /**
     * Example: market 33 with sort 0 gives "330", a US key, so the control becomes 4080, the
     * refresh icon is off and the title becomes "热点美股". A key in neither map still updates
     * mMarketId and mSortType but keeps the previous control id, title and icon flag.
     */
    private void initData(EQHangqingGotoParam param) {
        if (param != null) {
            // The value is cast to Integer. Any other type throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            int marketId = (Integer) param.getValue();
            mSortType = param.getSortType();
            mMarketId = marketId;
            String key = "" + marketId + mSortType;
            if (mHKPageTitles.containsKey(key)) {
                mCtrlId = 4079;
                isNeedRefreshIcon = true;
                mPageTitleStr = mHKPageTitles.get(key);
                if ("".equals(mPageTitleStr)) {
                    mPageTitleStr = mDefaultTitle[0];
                }
            }
            else if (mUSPageTitles.containsKey(key)) {
                mCtrlId = 4080;
                isNeedRefreshIcon = false;
                mPageTitleStr = mUSPageTitles.get(key);
                if ("".equals(mPageTitleStr)) {
                    mPageTitleStr = mDefaultTitle[1];
                }
            }
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {

        // Creates a sort state only if none is stored for this control, so one already set by
        // parseRuntimeParam or a user sort is kept.
        initSortData(34818, mSortType);

        int[] ids = null;
        int pageId = 0;
        // Market 36 uses the ETF field ids with page mPageIds[1] (1282). Every other market uses
        // the HK ids with 21208.
        if (mMarketId == 36) {
            ids = getResources().getIntArray(R.array.global_US_ETF_ids);
            pageId = mPageIds[1];
        }
        else {
            ids = getResources().getIntArray(R.array.global_HK_ids);
            pageId = mPageIds[0];
        }

        // table_Heads is passed as it stands, and it stays null until resetTableHeadTitle has run.
        BaseDataCollect baseCollect = new BaseDataCollect(mCtrlId, pageId, mFrameId, mPageType, ids, table_Heads,
                DEFAULT_REQUEST_MESSAGE);
        return baseCollect;
    }

    private void initSortData(int nSortKey, int nSortType) {
        SortStateData stateData = getSortStateData(mCtrlId);
        if (stateData == null) {
            // This request string always carries sortorder 0, sort id 34818 and the current
            // market. The state object itself records nSortType and nSortKey.
            String requestInfo = "sortorder=" + 0 + "\n" + "sortid=34818" + "\n" + "marketId=" + mMarketId;
            stateData = new SortStateData(nSortType, nSortKey, null, requestInfo, mMarketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, stateData);
        }
    }

    private void setSortData(int nSortKey, int nSortType) {
        SortStateData stateData = ColumnDragableTable.getSortStateData(mCtrlId);
        // Example: sort type 1, key 34818 and market 35 give
        // "sortorder=1\nsortid=34818\nmarketId=35".
        String requestInfo = String.format("sortorder=%d\nsortid=%d\nmarketId=%s",
                nSortType, nSortKey, mMarketId);
        if (stateData == null) {
            stateData = new SortStateData(nSortType, nSortKey, null, requestInfo, mMarketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, stateData);
        }
        else {
            // Existing state is updated in place, so every table sharing this control id sees the
            // new order.
            stateData.update(nSortType, nSortKey, "", requestInfo, mMarketId);
        }
    }

    private void resetTableHeadTitle() {
        if (mMarketId == 36) {
            // Needs mContext to be set.
            table_Heads = mContext.getResources().getStringArray(R.array.global_US_ETF);

        }
        else {
            table_Heads = mContext.getResources().getStringArray(R.array.global_HK);

        }
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int position) {
        // 点击股票排行条目
        // 排序依据.名序.位序
        StringBuffer str = new StringBuffer();
        // Builds "sortName.order.rank". Sort order 0 is written as desc and anything else as asc.
        // The rank is one-based, so position 0 under descending order logs "name.desc.1".
        str.append(header.getSortByName());
        str.append(".");
        str.append((header.getSortOrder() == 0) ? "desc" : "asc");
        str.append(".");
        str.append(position + 1);
        CbasTracker.logStockPageModel(str.toString(), 2205, null, true, info.mStockCode);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), mPageTitleStr));
        View rightOptionView = null;
        // The click handler checks title_bar_right1 because the view is built with both a refresh
        // image and a search control. A refresh re-sends the table request, then flushes the
        // middleware.
        if (isNeedRefreshIcon) {
            rightOptionView = TitleBarViewBuilder.buildRightImageWithSearch(getContext(), R.drawable.hk_refresh_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.title_bar_right1) {
                        //刷新股票表格数据
                        CbasTracker.sendClickEvent("refresh", true);
                        request();
                        MiddlewareProxy.requestFlush(false);
                    }
                }
            });
        }
        else {
            rightOptionView = TitleBarViewBuilder.buildSearchView(getContext());
        }
        titleStruct.setRightView(rightOptionView);

        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    private int getColumnNumberWithoutFixColumn() {
        int result = 0;
        if (null != table_Heads) {
            // Counts the headers minus the fixed first column; a null header array gives 0. Seven
            // headers give 6.
            result = table_Heads.length - 1;
        }
        return result;
    }

    public void resetColumnWidth() {
        // Only the ETF market computes its own widths. The fixed column takes half the screen and
        // the rest is split evenly. A 1080-px screen with 5 headers gives 540 fixed and
        // (1080-540)/4 = 135 per column. Zero scrollable columns leaves the widths as they were,
        // which avoids a division by zero. These static widths are shared by every
        // ColumnDragableTable.
        if (mMarketId == 36) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int columnNumberWithoutFixColumn = getColumnNumberWithoutFixColumn();
            if (columnNumberWithoutFixColumn != 0) {
                // 固定列占屏幕宽度的一半
                ColumnDragableTable.mColumnFixWidth = screenWidth / 2;
                // 剥离出具体列的宽度
                ColumnDragableTable.mColumnWidth = (screenWidth - ColumnDragableTable.mColumnFixWidth)
                        / columnNumberWithoutFixColumn;
            }
        }
        else {
            super.reobtainColumnWidth();
        }
    }

    private String getCbasPrefix(String key) {

        String cbasKey = "";
        String selfStockKey = "zhonggaigu";
        int index = mPageIndexMap.get(key);
        // The gain board and the decline board share the "zhonggaigu" key. The default branch
        // returns "".
        switch (index) {
            case GANGGU_ZHU:
                cbasKey = CBASConstants.gangguKeys[1];
                break;
            case GANGGU_CHUANG:
                cbasKey = CBASConstants.gangguKeys[2];
                break;
            case MEIGU_ZHONGGAIZHANGFU:
            case MEIGU_ZHONGGAIDIEFU:
                cbasKey = selfStockKey;
                break;
            case MEIGU_REDIANMEIGU:
                cbasKey = CBASConstants.redianKeys[2];
                break;
            case MEIGU_REDIANZHONGGAI:
                cbasKey = CBASConstants.redianKeys[1];
                break;
            case MEIGU_REDIANETF:
                cbasKey = CBASConstants.redianKeys[3];
                break;
            default:
                break;
        }

        return cbasKey;
    }
}
