/*
 * Shows a history query list for a date range and reloads rows in windows around the visible part
 * of the list. setDate stores the range, and getRequestText builds a request starting at row 0 for
 * 20 rows. refreshTableItems compares the visible positions with the window in model, and when
 * they fall outside it, sends getRefreshRequestText through MiddlewareProxy on frame 2907 and page
 * 20015. Incoming structs go to the base receive, and handlerTextData only delegates to the base.
 */
package com.evtanix.android.weituo.transfer.query.transferjournal.history;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataBackListener;
import unnamed.DateUtil;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class TransferJournalHistory extends WeiTuoQueryComponentBase implements DataBackListener {

    public String mStartDate = "";
    public String mEndDate = "";

    public TransferJournalHistory(Context context) {
        super(context);
    }

    public TransferJournalHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These ids match the frame and page that refreshTableItems uses for its requests.
        DRWT_FRAME_ID = 2907;
        DRWT_PAGE_ID = 20015;
    }

    @Override
    public int getPageId() {
        return 20015;
    }

    /**
     * 判断时间是否当天
     */
    private boolean isToday(String dateStr) {
        // Only an exact match with the string from DateUtil.getToday() counts as today.
        if (dateStr.equals(DateUtil.getToday())) {
            return true;
        }
        return false;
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
     * Keeps a fixed 14 rows before the first visible row, clamped at 0, and adds 28 rows beyond
     * the visible span, with at least 20. For example, first 10 and last 19 give scroll 0 and rows
     * 37. Without a loaded model, the request starts at 0 for 20 rows.
     */
    private String getRefreshRequestText() {
        int scroll = 0;
        int rows = 20;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            scroll = Math.max(first - 14, 0);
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
    public void notifyRequest() {
        simpleListAdapter.setItems(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setData(StuffBaseStruct stuffBaseStruct) {
        super.receive(stuffBaseStruct);
    }

    @Override
    public void setDate(String beginDate, String endDate) {
        // Both dates become empty only when each one is today. Any other range is stored as given.
        if (isToday(beginDate) && isToday(endDate)) {
            beginDate = "";
            endDate = "";
        }
        mStartDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        super.handlerTextData(stuffTextStruct);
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
        // No request is sent when the first visible row is at or after scrollPos and the last is
        // before scrollPos + rows. When rows is 0 or less, only the first condition applies.
        if (first >= model.scrollPos && (last < model.scrollPos + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(2907, 20015, getInstanceId(),
                getRefreshRequestText()
        );
    }
}
