/*
 * Query component whose request text is reqctrl=2026; after inflation it sets the inherited frame
 * and page ids to 3116 and 20360, the same values its two constants hold.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class YHLCQueryCC extends WeiTuoQueryComponentBase {
    public static final int CXCC_PAGE_ID = 20360;
    public static final int DRWT_FRAME_ID_C = 3116;

    public YHLCQueryCC(Context context) {
        super(context, null);
    }

    public YHLCQueryCC(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public String getRequestText() {
        // Same prefix that YHLCcpsh's submit request starts with.
        return "reqctrl=2026";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.DRWT_FRAME_ID = 3116;
        this.DRWT_PAGE_ID = 20360;
    }
}
