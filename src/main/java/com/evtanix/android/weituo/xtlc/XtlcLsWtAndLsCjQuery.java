/*
 * A date-range query for history records. parseRuntimeParam takes the frame id from a menu item
 * and maps it to a page id. middlewareRequest then sends the interval between the given begin and
 * end times to that frame and page.
 */
package com.evtanix.android.weituo.xtlc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;

/**
 * 历史委托与历史成交查询
 * 
 */
public class XtlcLsWtAndLsCjQuery extends WeiTuoQueryComponentBaseDate {
    
    public XtlcLsWtAndLsCjQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XtlcLsWtAndLsCjQuery(Context context) {
        super(context);
        init();
    }
    
    // 参数初始化
    private void init() {
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only type 5 carries a menu item. Other types leave FRAME_ID and PAGE_ID unchanged.
        if (param!= null && param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData menu = (MenuListViewWeituo.MenuItemData) param.getValue();
            FRAME_ID = menu.frameId;
            // Frames 3108, 3109 and 3089 map to pages 20353, 20368 and 20354. Any other frame
            // keeps the current PAGE_ID.
            switch (FRAME_ID) {
                case 3108:
                    PAGE_ID = 20353;
                    break;
                case 3109:
                    PAGE_ID = 20368;
                    break;
                case 3089:
                    PAGE_ID = 20354;
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void middlewareRequest(String beginTime, String endTime) {
        // Uses the FRAME_ID and PAGE_ID last set by parseRuntimeParam.
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(beginTime, endTime));
    }
}
