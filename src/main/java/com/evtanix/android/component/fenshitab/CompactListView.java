/*
 * A list view that hands touch events to an optional BaseTouchProcess. Each intercept event is
 * shown to the process, though the superclass alone decides interception. In onTouchEvent the
 * process may consume the event, in which case the list's own handling is skipped. Vertical
 * over-scroll clamping is reported to the process. With no process set, the class behaves as a
 * plain HexinAbsListView.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.view.HexinAbsListView;

import unnamed.BaseTouchProcess;

/**
 * 将触摸事件交给触摸处理对象处理的列表视图
 */
public abstract class CompactListView extends HexinAbsListView {

    /**
     * May be null, and every use checks for that first.
     */
    public BaseTouchProcess mTouchProcess;

    public CompactListView(Context context) {
        super(context);
    }

    public CompactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mTouchProcess != null){
            // The process only observes here, because its return value is ignored.
            mTouchProcess.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(mTouchProcess != null){
            // Passes clampedY, which is true when the vertical scroll was stopped at a content
            // edge.
            mTouchProcess.setParentScrollAble(clampedY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsumed = false;
        if(mTouchProcess != null){
            isConsumed = mTouchProcess.processTouchEvent(ev);
        }
        // The short-circuit skips the list's own touch handling whenever the process reports the
        // event as consumed.
        return isConsumed || super.onTouchEvent(ev);
    }
}
