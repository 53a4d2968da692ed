/*
 * Reuses the date-based query component unchanged except for its ids and layout. After the base
 * init it sets FRAME_ID to 25008 and PAGE_ID to 20397. After the base layout it hides the date
 * selector and the query button when they exist.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.view.WTTimeSetView;

public class RzrqJcYxhqcjQuery extends WeiTuoQueryComponentBaseDate {

    public RzrqJcYxhqcjQuery(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        FRAME_ID = 25008;
        PAGE_ID = 20397;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        WTTimeSetView wtTimeSetView = this.wtTimeSetView;
        if (wtTimeSetView != null){
            wtTimeSetView.setVisibility(View.GONE);
        }
        if (btnCx != null){
            btnCx.setVisibility(View.GONE);
        }
    }
}
