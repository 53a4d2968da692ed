/*
 * Runs an ETF order query, for today or for past dates, on top of a dated query base component.
 * onFinishInflate sets the frame, the WS page and date limits. parseRuntimeParam then sets the
 * today or history flag from the menu frame id, and for 4002 switches to the WX page.
 * getTitleStruct picks the title from those flags, and in history mode it also sets the query
 * interval from a resource. middlewareRequest sends a date interval, or an empty one when both
 * dates are today.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

@Deprecated
public class ETFCXWTDrag extends WeiTuoQueryComponentBaseDate {

    public final static int PAGEID_ETF_CXWT_WS = 22322;

    public final static int PAGEID_ETF_CXWT_WX = 22324;

    public ETFCXWTDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle("网上查询委托");
        // The title starts as the online query title. Today mode replaces it with the offline
        // query title on the WX page, or the online today's-orders title otherwise; history mode
        // uses the online history title.
        if (isDrwt) {
            if (PAGE_ID == PAGEID_ETF_CXWT_WX) {
                ts.setTitle("网下查询委托");
            } else {
                ts.setTitle("网上当日委托");
            }
        } else if (isLswt) {
            ts.setTitle("网上历史委托");
            wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
        }
        return ts;
    }

    @Override
    public void middlewareRequest(String startDate, String endDate) {
        // 起止日期都是当天时不带日期区间
        if (isToday(startDate) && isToday(endDate)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(startDate, endDate));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Defaults set after base inflation; parseRuntimeParam may later change the page, the
        // flags and the query time.
        FRAME_ID = 3661;
        PAGE_ID = PAGEID_ETF_CXWT_WS;
        wtTimeSetView.setQueryTime(0);
        isLimitDate = true;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        btnCx.setBackgroundResource(ThemeManager.getDrawableRes( getContext(),R.drawable.yellow_btn_bg));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) param.getValue();
            int id = data.frameId;
            if (id == 4000
                    || id == 4002) {
                isDrwt = true;
                wtTimeSetView.setQueryTime(0);
                hideTimePicker();
                // Only 4002 switches to the WX page; 4000 keeps the current PAGE_ID, which is WS
                // after onFinishInflate.
                if (data.frameId == 4002) {
                    PAGE_ID = PAGEID_ETF_CXWT_WX;
                }
            } else if (id == 4001) {
                // 4001 only sets the history flag; the time picker stays visible, and
                // getTitleStruct applies the history query interval.
                isLswt = true;
            }
        }
    }

}
