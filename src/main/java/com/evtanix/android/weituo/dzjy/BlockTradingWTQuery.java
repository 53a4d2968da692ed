/*
 * Same-day block-trade order query that sets the date base's FRAME_ID and PAGE_ID from both
 * constructors. Each return to the foreground calls setQueryTime(0) on the time picker after the
 * base handling.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;

/**
 * 大宗交易当日委托查询控件
 *
 */
public class BlockTradingWTQuery extends WeiTuoQueryComponentBaseDate {
    public static final int FRAME_ID_C = 3887;
    public static final int PAGE_ID_C = 22397;

    public BlockTradingWTQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlockTradingWTQuery(Context context) {
        super(context);
        init();
    }

    private void init(){
        FRAME_ID = FRAME_ID_C;
        PAGE_ID = PAGE_ID_C;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        wtTimeSetView.setQueryTime(0);
    }
}
