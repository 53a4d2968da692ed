/*
 * Queries today's transactions using the fixed frame and page ids 2988 and 2041, which are set
 * before the base class inflation runs. request() fetches the first 14 rows. refreshTableItems
 * asks for a window around the visible rows once scrolling leaves the loaded range, and the window
 * start may be taken from the application's saved market list position.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.MarketListState;
import unnamed.TableModel2;

/**
 * 查询当天
 * 
 * 
 */
public class TransactionPage extends WeiTuoQueryComponentBase
{

    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public TransactionPage(Context context)
    {
        super(context);
    }

    public TransactionPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Runs before super.onFinishInflate so the ids are set when the base class inflation code
     * runs.
     */
    private void init()
    {
        DRWT_FRAME_ID = 2988;
        DRWT_PAGE_ID = 2041;
    }

    @Override
    public void onFinishInflate()
    {
        init();
        super.onFinishInflate();
    }

    /**
     * Uses the same visible-window rule as the history page: first visible minus 14 rows (at least
     * 0), and the visible span plus 28 (at least 20). A saved market list position other than -1
     * then replaces the start.
     */
    @Override
    public String getRequestText()
    {
        int el = 20;
        int si = 0;
        TableModel2 model = this.model;
        if (model != null && model.rows > 0)
        {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            si = Math.max(firstVisiblePosition - 14, 0);
            el = Math.max(lastVisiblePosition - firstVisiblePosition + 28, 20);
        }

        HexinApplication app = ((HexinApplication) getContext().getApplicationContext());
        MarketListState state = app.getMarketListState();
        if (state != null)
        {

            si = state.position == -1 ? si : state.position;
        }
        return String.format(REQUEST_STRING, si, el);
    }

    /**
     * Requests new data only when the visible rows leave the loaded block that starts at
     * scrollPos.
     */
    @Override
    public void refreshTableItems()
    {
        TableModel2 model = this.model;
        if (model == null)
            return;
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // 刷新可见的范围不需要申请数据
        int scrollPos = model.scrollPos;
        int rows = model.rows;
        if (firstVisiblePosition < scrollPos
                || (lastVisiblePosition >= scrollPos + rows && rows > 0))
        {
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                    getRequestText());
        }
    }

    /**
     * The initial load asks for rows 0 to 14, regardless of the list state.
     */
    @Override
    public void request()
    {

        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                String.format(REQUEST_STRING, 0, 14));
    }


}
