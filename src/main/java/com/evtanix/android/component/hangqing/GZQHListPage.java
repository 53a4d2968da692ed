/*
 * The table page for 股指期货 lists hands its column and group configuration to the draggable
 * expandable table base class and adds statistics logging for row clicks and for group expand and
 * collapse. The per-group arrays are index-aligned, so a group's id, its request text and its
 * group title must change together.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableExpandableListViewTable;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.ComponentLifecycle2;
import unnamed.StatUtils;

/**
 * 股指期货
 */
public class GZQHListPage extends ColumnDragableExpandableListViewTable implements ComponentLifecycle2
{

    public GZQHListPage(Context context)
    {
        super(context);
    }

    public GZQHListPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int mPageType = 1;

    public int[] mCtrlIds = new int[]{ -1, -1, -1 };

    public int[] mFrameIds = new int[]{ 2311, 2311, 2311 };

    public int[] mPageIds = new int[]{ 1206, 1206, 1206 };

    public int[] mGroupIds = new int[]{ 0, 1, 2 };

    /**
     * Each request asks for nine rows from row 0; the three differ only in classifyId (2, 4, 5),
     * in the same order as mGroupTitleTexts.
     */
    public String[] mRequestTexts = new String[]{ "classifyId=2\r\nrowcount=9\r\nstartrow=0",
            "classifyId=4\r\nrowcount=9\r\nstartrow=0", "classifyId=5\r\nrowcount=9\r\nstartrow=0" };

    public int[] mReceiveIds = new int[]{ 55, 10, 34818, 34821, 33284, 24, 30, 25, 31, 49, 13, 4, 34338 };

    public String[] mHeaderTitleTexts = new String[]{ "", "最新", "涨幅", "涨跌", "期现差", "买价", "卖价", "买量", "卖量", "现手", "总手" };

    public String[] mGroupTitleTexts = new String[]{ "沪深300", "上证50", "中证500" };

    @Override
    public ColumnDragableExpandableListViewTable.RequestDataModel getRequestDateModel()
    {
        return new ColumnDragableExpandableListViewTable.RequestDataModel(mGroupIds, mCtrlIds,
                mPageIds, mFrameIds, mPageType, mReceiveIds, mHeaderTitleTexts, mRequestTexts);
    }

    @Override
    public boolean isExpandable()
    {
        return true;
    }

    @Override
    public String[] getGroupTitleText()
    {
        return mGroupTitleTexts;
    }

    @Override
    public boolean isMoreClickable()
    {
        return false;
    }

    @Override
    public void onClickItemForCbasInfo(EQBasicStockInfo info, int index, int row,
                                          int pageType, int eventId) {
        super.onClickItemForCbasInfo(info, index, row, pageType, eventId);
        // Only clicks with page type 1 are logged, under the group code plus the one-based row:
        // group index 0 with row 2 logs kxianIndexCodes[0] + ".3".
        if (pageType == 1) {
            String actionidName = getQHFenzu(index);
            if (actionidName != null) {
                actionidName = actionidName + "." + (row + 1);
                StatUtils.logStockPageModel(actionidName, eventId, null, true, info.mStockCode);
            }
        }
    }

    @Override
    public String onComponentCreateCbasId(String cbasId) {
        // The incoming id is ignored, and every instance reports the fixed id built from
        // indexCategories[1].
        return "list_" + CBASConstants.indexCategories[1];
    }

    @Override
    public void onExpandListView(boolean isExpand, int index) {
        super.onExpandListView(isExpand, index);
        String actionidName = getQHFenzu(index);
        if (actionidName != null) {
            // The event is the group code with ".open" or ".close" appended; a group with no code
            // is not logged.
            actionidName = actionidName + "." + (isExpand ? "open" : "close");
            StatUtils.logEventWithFlag(actionidName, true);
        }
    }

    private String getQHFenzu(int index) {
        String actionidName = null;
        // An index outside kxianIndexCodes returns null, which both callers treat as nothing to
        // log.
        if (index >= 0 && index < CBASConstants.kxianIndexCodes.length) {
            actionidName = CBASConstants.kxianIndexCodes[index];
        }
        return actionidName;
    }
}
