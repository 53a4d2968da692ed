/*
 * Runs a date-range query page that defers to the base class until parseRuntimeParam sees a menu
 * item with frame id 4003. That switches it to page 20017 and frame 2908, retitles it and resets
 * the query dates. From then on getRequestDateInterval builds its own request string: the two
 * dates are sent empty when both are today, followed by two fixed values.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.param.ParamEnum;

import unnamed.DateUtil;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 内部划转在这个页面查询
 */
public class CommonQueryPage extends WeiTuoQueryComponentBaseDate{

    public String mTitle = "查询";

    public CommonQueryPage(Context context) {
        super(context);
    }

    public CommonQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getRequestDateInterval(String beginDate, String endDate) {

        // PAGE_ID is set to 20017 by parseRuntimeParam; any other page uses the base class
        // request.
        if (PAGE_ID == 20017) {    //内部资金划转流水
            RequestParams param = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
            // 开始时间与结束时间均为今天时不传日期
            if (beginDate.equals(DateUtil.getToday()) && endDate.equals(DateUtil.getToday())) {
                param.put(36633, "");
                param.put(36634, "");
            }
            else {
                param.put(36633, beginDate);
                param.put(36634, endDate);
            }
            param.put(36694, "0");
            param.put(36695, "20");
            return param.parseString();
        }

        return super.getRequestDateInterval(beginDate, endDate);
    }

    // 更新查询标题
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set after the base inflation, so every instance runs with isLimitDate on.
        isLimitDate = true;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 == null) {
            return;
        }

        if (arg0.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            int runTimeFrameId = ((MenuListViewWeituo.MenuItemData) arg0.getValue()).frameId;
            // Any other frame id or value type leaves PAGE_ID, FRAME_ID and the "查询" title as they
            // were.
            if (runTimeFrameId == 4003) {
                PAGE_ID = 20017; // 页面id
                FRAME_ID = 2908; // 框架id

                mTitle = "内部划转流水"; // 页面标题

                wtTimeSetView.setQueryTimetoT(0, 0);
                return;
            }
        }
    }
}
