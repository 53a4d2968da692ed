/*
 * A date-range query view that takes its frame and page ids from the same styleable as
 * WeiTuoQueryBaseFromLua (index 0 frame, index 1 page, each 0 if not set). Once the page is
 * inflated, it re-applies the base class's querytime span.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

/**
 * 日期选择的查询
 */
public class WeiTuoQueryComponentBaseDateLua extends WeiTuoQueryComponentBaseDate {

    public WeiTuoQueryComponentBaseDateLua(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoQueryComponentBaseDateLua(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The base init runs first, so the ids read here replace any set there.
        super.init(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WeiTuoQueryBaseFromLua);
        PAGE_ID = a.getInteger(1, 0);
        FRAME_ID = a.getInteger(0, 0);
        a.recycle();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller){
        super.onPageFinishInflate(controller);
        // Applied after the base inflate handling so the querytime span is the one shown.
        wtTimeSetView.setQueryTime(querytime);
    }

}
