/*
 * A paged table of quotation repo flow records. onFinishInflate sets the frame and page ids used
 * by every request. request() loads the first 14 rows. refreshTableItems asks for a new window
 * through getRequestText whenever the visible rows fall outside the model's loaded range. An
 * app-wide MarketListState start position, when set, overrides the computed start row.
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
 * 报价回购流水
 */
public class PePurChaseLiuShui extends WeiTuoQueryComponentBase {

    /**
     * Two controls: 36694 is the start row and 36695 is the row count, filled in by String.format.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public PePurChaseLiuShui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PePurChaseLiuShui(Context context) {
        super(context);
    }

    private void init() {
        DRWT_FRAME_ID = 2976;
        DRWT_PAGE_ID = 2039;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ids are assigned only after super.onFinishInflate returns.
        init();
    }

    /**
     * 获取请求字符串
     */
    @Override
    public String getRequestText() {
        int startPos = 0;
        int reqCount = 20;
        // Example: rows 20–29 are visible. Start is max(20−14, 0) = 6 and the count is
        // max(29−20+28, 20) = 37. With no model rows yet, the request is for rows 0–19.
        if (model != null && model.rows > 0) {
            int firstVisibleIndex = listview.getFirstVisiblePosition();
            int lastVisibleIndex = listview.getLastVisiblePosition();
            // 最小数字为0，不能为负数
            startPos = Math.max(firstVisibleIndex - 14, 0);
            // 最小数量是20
            reqCount = Math.max(lastVisibleIndex - firstVisibleIndex + 28, 20);
        }
        Application app = (HexinApplication) getContext().getApplicationContext();
        MarketListState listState = ((HexinApplication) app).getMarketListState();
        // A stored start position of -1 means unset; any other value replaces the start computed
        // from the list.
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
        // No request is made when the loaded window still covers the visible rows, or when the
        // model is empty.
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
        // The first load always starts at row 0 with a count of 14, ignoring list position and
        // MarketListState.
        String strReqCtrl = String.format(REQUEST_STRING, 0,
                Integer.valueOf(14));
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), strReqCtrl);
    }

}
