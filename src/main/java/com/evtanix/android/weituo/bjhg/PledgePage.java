/*
 * A paged table for pledge-style repo records, following the same flow as the other repo query
 * pages. The difference is that every request string starts with a reqtype parameter. The frame
 * and page ids are set before super.onFinishInflate runs. request() fetches the first 14 rows, and
 * scrolling past the loaded window builds a new window request in getRequestText.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.MarketListState;

/**
 * 质押式回购
 */
public class PledgePage extends WeiTuoQueryComponentBase {

    /**
     * Same start-row (36694) and row-count (36695) controls as the flow page, with reqtype=262144
     * added at the front.
     */
    public static String REQUEST_STRING = "reqtype=262144\nctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public PledgePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PledgePage(Context context) {
        super(context);
    }

    private void init() {
        DRWT_FRAME_ID = 2990;
        DRWT_PAGE_ID = 2039;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        // The ids are set before super.onFinishInflate, so they are already in place while the
        // parent finishes inflating.
        init();
        super.onFinishInflate();
    }

    /**
     * 获取请求字符串
     */
    @Override
    public String getRequestText() {
        int startPos = 0;
        int reqCount = 20;
        if (model != null && model.rows > 0) {
            int firstVisibleIndex = listview.getFirstVisiblePosition();
            int lastVisibleIndex = listview.getLastVisiblePosition();
            // Reaches 14 rows above the first visible row, never below 0, and asks for at least 20
            // rows. For example, visible rows 5–12 give start 0 and count 36.
            startPos = Math.max(firstVisibleIndex - 14, 0);
            reqCount = Math.max(lastVisibleIndex - firstVisibleIndex + 28,
                    20);
        }
        Application app = (HexinApplication) getContext().getApplicationContext();
        MarketListState listState = ((HexinApplication) app).getMarketListState();
        // A stored start position (not -1) takes precedence over the computed start.
        if (listState != null && listState.startPos != -1) {
            startPos = listState.startPos;
        }
        return String.format(REQUEST_STRING, startPos, Integer.valueOf(reqCount));
    }

    /**
     * 刷新table中的数据
     */
    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisibleIndex = listview.getFirstVisiblePosition();
        int lastVisibleIndex = listview.getLastVisiblePosition();
        int startOffset = model.scrollPos;
        // Returns early while the visible rows lie inside the loaded window or the model has no
        // rows.
        if (firstVisibleIndex >= startOffset
                                && (lastVisibleIndex < startOffset + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
    }

    /**
     * 请求数据
     */
    @Override
    public void request() {
        // The initial request asks for 14 rows from row 0.
        String strReqCtrl = String.format(REQUEST_STRING, 0,
                Integer.valueOf(14));
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), strReqCtrl);
    }
}
