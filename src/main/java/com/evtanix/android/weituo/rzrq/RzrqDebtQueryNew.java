/*
 * Configures a date-ranged query component to send request control 5113 to frame 2604. A menu item
 * passed at runtime selects page 1975 or 1978 for frames 2666 and 2667, and every request adds
 * field 36647 with value "1".
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;

import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class RzrqDebtQueryNew extends WeiTuoQueryComponentBaseDate{
    public RzrqDebtQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        FRAME_ID = 2604;
        REQUEST_CTRL_VALUE = "5113";
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 5 carries the menu item data. Other frame ids leave PAGE_ID unchanged.
        if (arg0 == null || arg0.getValueType() != 5) {
            return;
        }
        int frameId = ((MenuListViewWeituo.MenuItemData) arg0.getValue()).frameId;
        if (frameId == 2666) {
            PAGE_ID = 1975;
        } else if (frameId == 2667) {
            PAGE_ID = 1978;
        }
    }

    @Override
    public void getRequestParam(RequestParams params) {
        super.getRequestParam(params);
        params.put(36647, "1");
    }
}
