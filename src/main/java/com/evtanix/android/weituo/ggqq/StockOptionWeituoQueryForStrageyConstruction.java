/*
 * Date-range entrust history page shown inside strategy construction, built on
 * WeiTuoQueryComponentBaseDate. After the base class finishes inflating, it sets FRAME_ID and
 * PAGE_ID, passes 0 to the time picker as the default query time, and supplies its own
 * empty-result tip.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

/**
 * 策略建仓 里面的查询页展示委托历史
 * Tips：PAGEID = 22046;
 */
public class StockOptionWeituoQueryForStrageyConstruction extends WeiTuoQueryComponentBaseDate {
    public StockOptionWeituoQueryForStrageyConstruction(Context context) {
        super(context);
    }

    public StockOptionWeituoQueryForStrageyConstruction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FRAME_ID = 3899;
        PAGE_ID = 22046;
        wtTimeSetView.setQueryTime(0);//设置默认查询时间
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }


}
