/*
 * Transfer record query screen built on WeiTuoQueryComponentBaseDate. init fixes the frame and
 * page ids the base uses, and middlewareRequest sends the date-bounded query. The setting
 * has_time_zzlsQuery decides both whether a title is shown and whether the date picker and query
 * button stay visible.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class WeiTuoTransferResultQS extends WeiTuoQueryComponentBaseDate implements ComponentContainer {

    public static final int PAGE_ID_C = 20120;
    public static final int FRAME_ID_C = 2621;

    public WeiTuoTransferResultQS(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Called from the constructor, so FRAME_ID and PAGE_ID are set as soon as the view is built.
     */
    private void init() {
        FRAME_ID = FRAME_ID_C;
        PAGE_ID = PAGE_ID_C;
    }

    /**
     * With the setting at 10000, a title holding the bank transfer string is built; otherwise null
     * is returned.
     */
    @Override
    public TitleStruct getTitleStruct() {
        //根据配置去显示标题头
        if (MiddlewareProxy.getFunctionManager().getInt("has_time_zzlsQuery",0) == 10000) {
            TitleStruct titlestruct = new TitleStruct();
            titlestruct.setMiddleView((TextView) TitleBarViewBuilder
                    .buildMiddleTextView(getContext(), getResources().getString(R.string.banktransfer)));
            return titlestruct;
        }
        return null;
    }

    @Override
    public String getNoDataTipStr() {
        return "暂无转账记录";
    }


    @Override
    public void middlewareRequest(String beginDate, String endDate) {
        // When both dates are today, empty strings are passed to getRequestDateInterval instead of
        // the dates; any other range is sent as given.
        if (isToday(beginDate) && isToday(endDate))
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        else
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(beginDate, endDate));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The picker is reset with setQueryTime(0) on each return to the foreground. When the
        // setting reads 0, the picker and query button are hidden, so queries use the range just
        // set.
        wtTimeSetView.setQueryTime(0);
        //根据配置隐藏时间选择和查询按钮
        if (MiddlewareProxy.getFunctionManager().getInt("has_time_zzlsQuery",0) == 0) {
            wtTimeSetView.setVisibility(GONE);
            btnCx.setVisibility(GONE);
        }
    }
}
