/*
 * Query for block-trade deal results that points the base query at frame 3888 and page 22396. The
 * ids are set by init from onPageFinishInflate, after the base call, so they hold only once the
 * page has inflated.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * 大宗交易成交情况查询控件
 *
 */
public class BlockTradingCJQuery extends WeiTuoQueryComponentBase {
    public static final int FRAME_ID = 3888;
    public static final int PAGE_ID = 22396;

    public BlockTradingCJQuery(Context context) {
        super(context);
    }

    public BlockTradingCJQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(){
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        super.onPageFinishInflate(uiController);
        init();
    }

}
