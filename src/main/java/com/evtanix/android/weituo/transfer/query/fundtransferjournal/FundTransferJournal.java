/*
 * Shows a query list for a date range and loads its rows in windows as the user scrolls. setDate
 * stores the range, and getRequestText builds a request starting at row 0 for 20 rows. When the
 * visible rows leave the window held in model, refreshTableItems sends a request built by
 * getRefreshRequestText through MiddlewareProxy. Data passed to setData goes to the base receive,
 * and notifyRequest empties the adapter.
 */
package com.evtanix.android.weituo.transfer.query.fundtransferjournal;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataBackListener;
import unnamed.DateUtil;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class FundTransferJournal extends WeiTuoQueryComponentBase implements DataBackListener {

    //开始日期
    public String mStartDate = "";
    //结束日期
    public String mEndDate = "";

    public FundTransferJournal(Context context) {
        super(context);
    }

    public FundTransferJournal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Frame 2908 is the same frame that refreshTableItems requests, and page 20017 is the
        // value getPageId returns.
        DRWT_FRAME_ID = 2908;
        DRWT_PAGE_ID = 20017;
    }

    private boolean isToday(String dateStr) {
        if (dateStr.equals(DateUtil.getToday())) {
            return true;
        }
        return false;
    }

    @Override
    public int getPageId() {
        return 20017;
    }

    @Override
    public String getRequestText() {
        RequestParams parame = RequestParamFactory.create();
        parame.put(36633, mStartDate);
        parame.put(36634, mEndDate);
        parame.put(36717, "0");
        parame.put(36694, 0 + "");
        parame.put(36695, 20 + "");
        return parame.parseString();
    }

    /**
     * The number of rows kept before the first visible row shrinks so that on-screen rows plus the
     * cache stay within 20. With 10 children, cacheCount is 10, so first 30 and last 39 give
     * scroll 20 and rows 37. With 4 children it stays 14.
     */
    private String getRefreshRequestText() {
        int scroll = 0;
        int rows = 20;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            int cacheCount = 14;
            if (listview.getChildCount() + cacheCount > 20) {
                cacheCount = 20 - listview.getChildCount();
            }
            scroll = Math.max(first - cacheCount, 0);
            rows = Math.max(last - first + 28, 20);
        }
        RequestParams parame = RequestParamFactory.create();
        parame.put(36633, mStartDate);
        parame.put(36634, mEndDate);
        parame.put(36717, "0");
        parame.put(36694, scroll + "");
        parame.put(36695, rows + "");
        parame.put(36732, "1");
        return parame.parseString();
    }

    @Override
    public void setDate(String beginDate, String endDate) {
        // The dates are cleared only when both ends equal today, so a range that merely ends today
        // keeps both dates.
        if (isToday(beginDate) && isToday(endDate)) {
            beginDate = "";
            endDate = "";
        }
        mStartDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void notifyRequest() {
        simpleListAdapter.setItems(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public String getNoDataTipStr() {
        return this.getResources().getString(R.string.no_data_return);
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        // The method returns while the visible rows lie inside the loaded window. With scrollPos
        // 20 and rows 37, viewing rows 25 to 50 sends nothing, but scrolling up to row 15 fetches
        // again.
        if (first >= model.scrollPos && (last < model.scrollPos + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(2908, getPageId(), getInstanceId(),
                getRefreshRequestText()
        );
    }

    @Override
    public void setData(StuffBaseStruct _StuffBaseStruct) {
        super.receive(_StuffBaseStruct);
    }
}
