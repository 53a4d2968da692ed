/*
 * Configures a column-draggable stock table whose columns, headers, page id and default sort all
 * depend on the control id in mCtrlId. That id comes from a string view tag after inflation,
 * mapping the two page types to 5006 and 5007, or from a runtime parameter of value type 40.
 * getBaseDataCollect reads it each time, fills the fields and registers a default sort. Row taps
 * report the sort field, the sort order and the row position to the tracker.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;

/***
 *  三板成分股
 *
 */
public class HangqingSanbanChengfenTable
extends ColumnDragableTable
        implements ComponentContainer
        {
    /**
     * Column ids in display order; the same array is used for both known control ids.
     */
    public static final int IDS_SANBAN[] = { 55, 10, 34818, 34821, 48, 13, 34312, 49, 34304, 34305,
        34819,
        19,
        34307,
        34306,
        4, //代码
        34338
};
    /**
     * Arguments go in as order then id, so order 0 and id 34818 give "sortorder=0\nsortid=34818".
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=%s\nsortid=%s";
    public static final String PAGE_TYPE_ZUOSHI = "zuoshi";

    public static final String PAGE_TYPE_CHENGZHI = "chengzhi";
    public int mCurrentIds [] = IDS_SANBAN;
    public int mCtrlId = 5006;
    public String table_Heads[] = null;
    public int mFrameId = 2597;
    public int mPageId = 1532;
    public int mPageType = 1;

    public HangqingSanbanChengfenTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangqingSanbanChengfenTable(Context context) {
        super(context);
    }

    /***
     * 根据组件id设置当前mCurrentIds
     *
     */
    private void chooseIDWithCtrlId(int ctrlId) {
        // Only 5006 and 5007 load columns and headers; any other id leaves mCurrentIds and
        // table_Heads as they were, so table_Heads can stay null.
        switch (ctrlId) {
            case 5006:
            case 5007:
                mCurrentIds = IDS_SANBAN;
                table_Heads = getResources().getStringArray(R.array.sanban_chengfengu_tablenames);
                setSortData(34818, 0);
                break;
            default:
                break;
        }
        // The two control ids share columns but map to different page ids; other ids keep the
        // current mPageId.
        switch (ctrlId) {
            case 5006:
                mPageId = 1532;
                break;
            case 5007:
                mPageId = 1533;
                break;
        }
    }

    private void setSortData(int mSortId,int mSortType){
        // Sort state is keyed by mCtrlId, and an existing entry is left untouched, so a sort
        // already stored for that id survives later calls.
        SortStateData data = getSortStateData(mCtrlId);
        String mRequestMessage = String.format(DEFAULT_REQUEST_MESSAGE, mSortType, mSortId);
        if (data == null) {
            data = new SortStateData(mSortType, mSortId, null, mRequestMessage);
            addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Must run first so the ids, headers and page id match the current mCtrlId; the request
        // string repeats the default order 0 and sort id 34818.
        chooseIDWithCtrlId(mCtrlId);
            return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType,
                    mCurrentIds, table_Heads, String.format(DEFAULT_REQUEST_MESSAGE, 0, 34818));
    }

    /**
     * Order 0 is reported as "desc" and any other value as "asc", and the position is made
     * 1-based, so the third row under a descending sort gives "name.desc.3".
     */
    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int pos) {
        //cbasid=2205  控件id --->模块.指令（排序字段+排序类型+位置）--->控件id 股票代码
        String str = header.getSortByName()+"."+
                (header.getSortOrder() == 0 ? "desc" : "asc")+"."+
                (pos+1);//位置从1开始
        CbasTracker.logStockPageModel(str,2205, null, true, info.mStockCode);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A value of type 40 is cast to Integer, so any other value type there throws
        // ClassCastException.
        if (param.getValueType() == 40) {
            mCtrlId = ((Integer) param.getValue()).intValue();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        // A non-string tag, or a string matching neither page type, leaves mCtrlId unchanged.
        Object obj = getTag();
        if (obj instanceof String) {
            if (PAGE_TYPE_ZUOSHI.equals((String) obj)) {
                mCtrlId = 5006;
            }
            if (PAGE_TYPE_CHENGZHI.equals((String) obj)) {
                mCtrlId = 5007;
            }
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean paramBoolean) {
        return null;
    }

    /**
     * Only the right side of the title bar is set, and it holds a search view.
     */
    @Override
    public TitleStruct getTitleStruct()
    {//extra code, do not check by pmd
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
        return titleStruct;
    }
    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }
}
