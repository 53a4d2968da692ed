/*
 * Shows a margin liabilities query that works in two modes picked by the menu frame id. In date
 * mode the request carries the start and end dates; when frame 2999 arrives, queryType becomes 1,
 * the date selector and query button are hidden, and the list is fetched in index windows that
 * refreshTableItems extends as the user scrolls.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class RzrqLiabilities extends WeiTuoQueryComponentBaseDate implements
        View.OnClickListener {

    /**
     * 0 for the date-range query, 1 for the paged query chosen by frame 2999.
     */
    public int queryType = 0;

    public RzrqLiabilities(Context context) {
        super(context);
    }

    public RzrqLiabilities(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }


    @Override
    public String getRequestDateInterval(String startDate, String endDate) {
        RequestParams requestParams = RequestParamFactory.create();
        // In paged mode the first request sends 0 and 20 under the same two keys that
        // getRequestText fills later; otherwise the dates are sent.
        if (queryType == 1) {
            requestParams.put(36694, "0");
            requestParams.put(36695, "20");
        } else {
            requestParams.put(36633, startDate);
            requestParams.put(36634, endDate);
        }
        return requestParams.parseString();
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle(queryType == 1 ? getContext().getResources().getString(R.string.xyfz_title) :
                getContext().getResources().getString(R.string.liabilities));
        return ts;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FRAME_ID = 2685;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only type-5 parameters are handled, and their value is cast to a menu item; a frame id
        // of -1 leaves the page id and the mode unchanged.
        if (param != null && param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) param.getValue();
            int frameid = menuItemData.frameId;
            if (frameid != -1) {
                if (frameid == 2999) {
                    queryType = 1;
                    PAGE_ID = 20118;
                    wtTimeSetView.setVisibility(GONE);
                    btnCx.setVisibility(GONE);
                } else {
                    // Any other frame keeps queryType as it was, 0 unless 2999 came earlier.
                    PAGE_ID = 20114;
                    wtTimeSetView.setQueryTime(0);
                }
            }
        }
    }

    @Override
    public void refreshTableItems() {
        // Only the paged mode requests here; in date mode a refresh does nothing.
        if (model != null && queryType == 1) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();//第一个展示出来的item的排行
            int lastVisiblePosition = listview.getLastVisiblePosition();
            int scrollPos = model.scrollPos;
            int rows = model.rows;
            // 可见区域已在已有数据范围内时不再请求
            if (firstVisiblePosition >= scrollPos && (lastVisiblePosition < (scrollPos + rows) || rows <= 0)) {
                return;
            }
            // These frame and page ids match FRAME_ID from onFinishInflate and the PAGE_ID set for
            // the paged mode.
            MiddlewareProxy.request(2685, 20118, getInstanceId(), getRequestText());
        }
    }

    private String getRequestText() {
        int begin = 0;
        int end = 20;
        // Before any rows are loaded the window is 0 and 20; with items 15–25 visible it becomes
        // 14 and 38, since the second value is the visible span plus 28 and never below 20.
        if (model != null && model.rows > 0) {
            int beginId = listview.getFirstVisiblePosition();
            int endId = listview.getLastVisiblePosition();
            // 从第一个可见项的前一项开始，至少请求20条
            begin = Math.max(beginId - 1, 0);
            end = Math.max(endId - beginId + 28, 20);
        }
        // Same two-control format as the paging branch of getRequestDateInterval, written out by
        // hand.
        StringBuilder s = new StringBuilder("ctrlcount=2\n");
        s.append("ctrlid_0=36694\n");
        s.append("ctrlvalue_0=").append(begin).append("\n");
        s.append("ctrlid_1=36695\n");
        s.append("ctrlvalue_1=").append(end);
        return s.toString();
    }
}
