/*
 * Query screen for exercise assignments that reuses WeiTuoQueryComponentBase, only setting its
 * DRWT_FRAME_ID and DRWT_PAGE_ID to 3605 and 22028 during construction.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 行权指派查询
 */
public class StockOptionXQAssignQuery extends WeiTuoQueryComponentBase {

    public StockOptionXQAssignQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        DRWT_FRAME_ID = 3605;// 行权指派查询
        DRWT_PAGE_ID = 22028;// 行权指派查询
    }

}
