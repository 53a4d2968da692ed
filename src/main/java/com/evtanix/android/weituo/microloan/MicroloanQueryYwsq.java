/*
 * Reuses the base query page and only sets its frame and page ids to 2601 and 21843, after the
 * base constructor has run.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class MicroloanQueryYwsq extends WeiTuoQueryComponentBase {

    public MicroloanQueryYwsq(Context context) {
        super(context);
        init();
    }

    public MicroloanQueryYwsq(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init(){
        DRWT_FRAME_ID = 2601;
        DRWT_PAGE_ID = 21843;
    }
}
