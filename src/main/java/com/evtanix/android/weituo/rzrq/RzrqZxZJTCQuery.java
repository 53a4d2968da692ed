/*
 * Fixed query table on frame 3147 and page 20760. Both ids are written into the base query fields
 * once the page is inflated.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

public class RzrqZxZJTCQuery extends WeiTuoQueryComponentBase {
    public static final int FRAME_ID = 3147;
    public static final int PAGE_ID = 20760;

    public RzrqZxZJTCQuery(Context context) {
        super(context);
    }

    public RzrqZxZJTCQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        // Runs after the superclass's page-inflate handling, so these ids are what stays set once
        // inflation is done.
        init();
    }


}
