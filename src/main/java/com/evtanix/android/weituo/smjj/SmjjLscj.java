/*
 * A date-range trade query that works in one of two modes chosen by the runtime parameter. It
 * defaults to the history page, and a menu item whose frame id is 3541 switches it to the same-day
 * page and hides the time picker. The title follows whichever flag parseRuntimeParam set. Requests
 * use the base class's date interval, sent empty when both ends are today.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class SmjjLscj extends WeiTuoQueryComponentBaseDate implements View.OnClickListener {
    public SmjjLscj(Context context) {
        this(context, null);
    }

    public SmjjLscj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int CJ_FRAME_ID = 3804;   //成交查询
    public static final int DRCJ_PAGE_ID = 22645; //当日成交
    public static final int LSCJ_PAGE_ID = 22646; //历史成交

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets the history page as the default, and parseRuntimeParam may later replace PAGE_ID
        // with the same-day page.
        FRAME_ID = CJ_FRAME_ID;
        PAGE_ID = LSCJ_PAGE_ID;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = null;
        // Returns null when neither flag is set, for example when no menu item was passed.
        if (isLswt) {
            struct = new TitleStruct();
            struct.setTitle("私募产品历史成交查询");
        } else if (isDrwt) {
            struct = new TitleStruct();
            struct.setTitle("私募产品成交查询");
        }
        return struct;
    }

    @Override
    public void middlewareRequest(String starttime, String endtime) {
        // When both dates are today, the interval is sent with empty start and end values.
        // Otherwise the two dates are passed through.
        if (isToday(starttime) && isToday(endtime)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(starttime, endtime));
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null && arg0.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) arg0.getValue();
            int menuid = menuItemData.frameId;
            // Menu frame id 3541 selects the same-day page and hides the picker. Any other menu
            // item keeps the history page and sets isLswt.
            if (menuid == 3541) {
                isDrwt = true;
                PAGE_ID = DRCJ_PAGE_ID;
                wtTimeSetView.setQueryTime(0);
                hideTimePicker();
            } else {
                isLswt = true;
            }
        }
    }
}
