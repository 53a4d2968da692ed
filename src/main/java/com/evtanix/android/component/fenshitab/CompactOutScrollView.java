/*
 * A ScrollView that prints the action of each intercept and touch event to standard output, then
 * leaves all handling to ScrollView unchanged.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 打印触摸事件的ScrollView
 */
public class CompactOutScrollView extends ScrollView {

    public static final String TAG = "CompatScrollView";

    public CompactOutScrollView(Context context) {
        super(context);
    }

    public CompactOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer-index bits, so multi-touch events can print values other
        // than the plain ACTION_ constants.
        System.out.println(TAG+"_onInterceptTouchEvent():action="+ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        System.out.println(TAG+"_onTouchEvent():action="+ev.getAction());
        return super.onTouchEvent(ev);
    }
}
