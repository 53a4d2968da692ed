/*
 * Paged query list of margin-account bank-securities transfer records within a date range. A date
 * control passes the range in through setDate, and both request builders read it. getRequestText
 * asks for the first 20 rows. refreshTableItems sends a wider window from getRefreshRequestText to
 * frame 2915, page 2011 once the visible rows leave the loaded range. Replies reach the base class
 * through setData and handlerTextData, and notifyRequest empties the adapter.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataBackListener;
import unnamed.DateUtil;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券--银证转账流水
 *
 */
public class RZRQYzzhRecordHistory extends WeiTuoQueryComponentBase implements DataBackListener {

    /**
     * Both dates stay empty until setDate runs, and every request sends them as they are.
     */
    public String mStartDate = "";
    public String mEndDate = "";

    public RZRQYzzhRecordHistory(Context context) {
        super(context);
    }

    public RZRQYzzhRecordHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 设置网络请求的参数
        DRWT_FRAME_ID = 2915;
        DRWT_PAGE_ID = 2011;
    }

    private boolean isToday(String dateString) {
        return (dateString.equals(DateUtil.getToday()));
    }


    @Override
    public int getPageId() {
        return 2011;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }


    @Override
    public String getRequestText() {
        // 起止日期、查询方式、分页起始位置与条数
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(36633, mStartDate);
        requestParams.put(36634, mEndDate);
        requestParams.put(36717, "0");
        requestParams.put(36694, "0");
        requestParams.put(36695, "20");
        return requestParams.parseString();
    }


    @Override
    public void setData(StuffBaseStruct data) {
        super.receive(data);
    }

    @Override
    public void handlerTextData(StuffTextStruct textData) {
        super.handlerTextData(textData);
    }

    @Override
    public void notifyRequest() {
        // Drops the rows of the last result so the list shows nothing until new data arrives.
        simpleListAdapter.setItems(null);
        simpleListAdapter.notifyDataSetChanged();
    }


    /**
     * The window starts 14 rows above the first visible row, clamped at 0, and spans the visible
     * rows plus 28, but no fewer than 20. For example, visible rows 30..40 give start 16 and count
     * 38. With no loaded rows it asks for rows 0..19. Unlike getRequestText, it also sends key
     * 36732 as "1".
     */
    private String getRefreshRequestText() {
        TableModel2 model2 = this.model;
        int start = 0;
        int result = 20;
        if (model2 != null && model2.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            start = first - 15 + 1;
            start = start > 0 ? start : 0;
            int temp = last - first + 28;
            result = temp > 20 ? temp : 20;
        }
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(36633, mStartDate);
        requestParams.put(36634, mEndDate);
        requestParams.put(36717, "0");
        requestParams.put(36694, String.valueOf(start));
        requestParams.put(36695, String.valueOf(result));
        requestParams.put(36732, "1");
        return requestParams.parseString();
    }


    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisibleItem = listview.getFirstVisiblePosition();
        int lastVisibleItem = listview.getLastVisiblePosition();
        TableModel2 model2 = this.model;
        int scrollPos = model2.scrollPos;
        // 可见区域仍在已加载的数据范围内时不再请求
        if (firstVisibleItem >= scrollPos) {
            int rows = model2.rows;
            if (lastVisibleItem < scrollPos + rows || rows <= 0) {
                return;
            }
        }
        String requestString = getRefreshRequestText();
        MiddlewareProxy.request(2915, 2011, getInstanceId(), requestString);
    }

    @Override
    public void setDate(String startDate, String endDate) {
        // When both ends equal today's date the range is cleared, so requests carry empty dates
        // instead of today's.
        if (isToday(startDate) && isToday(endDate)) {
            startDate = "";
            endDate = "";
        }
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }
}
