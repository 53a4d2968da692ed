/*
 * Configures a date-ranged query page for one of four menu entries, chosen when parseRuntimeParam
 * reads the frame id from a MenuItemData. That id sets the frame and page ids and the title.
 * Entries 3455 and 3456 hide the date picker, and 3457 and 3458 set isLswt. The same id then
 * steers request building: getRequestDateInterval drops the dates for 3455 and 3456, and
 * getRequestParam adds reqctrl and rowcount extras for 3457 and 3458. Because parseRuntimeParam
 * touches wtTimeSetView and btnCx, those views must exist when it runs.
 */
package com.evtanix.android.weituo.szjjt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.param.ParamEnum;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class SzjjtQueryPage extends WeiTuoQueryComponentBaseDate {

    /**
     * Frame id copied from the menu item. It stays 0 until parseRuntimeParam sees a MenuItemData,
     * and then no branch below matches, so the base class values and request format remain.
     */
    public int mParamId;
    /**
     * Default title, replaced by one of four fixed titles when mParamId matches a known entry.
     */
    public String mTitle = "查询";

    public SzjjtQueryPage(Context context) {
        super(context);
    }

    public SzjjtQueryPage(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate after the base class has inflated, so isLimitDate is set once per
     * inflation.
     */
    private void init() {
        isLimitDate = true;
    }

    /**
     * Used only for the two entries that query without a date range, so neither the time setter
     * nor the query button is shown.
     */
    private void hideDatePickerView() {
        wtTimeSetView.setVisibility(View.GONE);
        btnCx.setVisibility(View.GONE);
    }

    @Override
    public String getRequestDateInterval(String startDate, String endDate) {
        // For 3455 and 3456, startDate and endDate are ignored. The string carries only the
        // reqctrl value and 39255="1", which matches the hidden date picker. Any other id gets the
        // base date interval.
        if (mParamId == 3455 || mParamId == 3456) {
            RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
            params.put(39255, "1");
            return params.parseString();
        } else {
            return super.getRequestDateInterval(startDate, endDate);
        }
    }

    @Override
    public void getRequestParam(RequestParams params) {
        // The caller's params object is modified in place. 3457 asks for 400 rows and 3458 for
        // 200, and other ids add no ext params.
        if (mParamId == 3457) {
            params.getExtParams().put("reqctrl", "4223");
            params.getExtParams().put("rowcount", "400");
        } else if (mParamId == 3458) {
            params.getExtParams().put("reqctrl", "2025");
            params.getExtParams().put("rowcount", "200");
        }
        // Added for every id, after the branches, so every request built here carries it.
        params.put(39255, "1");
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // A null runtimeParam leaves all state unchanged. A value that is not a MenuItemData keeps
        // the previous mParamId, so the branches below rerun with the old id.
        if (runtimeParam != null) {
            if (runtimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData){
                mParamId = ((MenuListViewWeituo.MenuItemData) runtimeParam.getValue()).frameId;
            }
            // Each id maps to a fixed pair, for example 3455 gives FRAME_ID 2609 and PAGE_ID
            // 20508. An unknown id changes neither the ids nor the title.
            if (mParamId == 3455) {
                FRAME_ID = 2609;
                PAGE_ID = 20508;
                mTitle = "当日成交";
                hideDatePickerView();
            } else if (mParamId == 3456) {
                FRAME_ID = 2610;
                PAGE_ID = 20506;
                mTitle = "当日委托";
                hideDatePickerView();
            } else if (mParamId == 3457) {
                FRAME_ID = 2611;
                PAGE_ID = 20509;
                mTitle = "历史成交";
                isLswt = true;
            } else if (mParamId == 3458) {
                FRAME_ID = 2612;
                PAGE_ID = 20507;
                mTitle = "历史委托";
                isLswt = true;
            }
            // Tests the isLswt flag rather than the id, so a flag already true from an earlier
            // call also reapplies the fixed (7, 1) setting to the time view.
            if (isLswt){
                wtTimeSetView.setQueryTimetoT(7, 1);
            }
        }
    }
}
