/*
 * A ScrollView that takes over horizontal drags from its children. On ACTION_DOWN it records the
 * raw touch point, and on ACTION_MOVE it intercepts once the horizontal distance beats both the
 * vertical distance and the touch slop. Intercepting sends the rest of the gesture to
 * onTouchEvent, where an optional BaseTouchProcess gets the first chance to consume each event.
 * Every intercepted event is also shown to the process, and any over-scroll reports false to it.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import unnamed.BaseTouchProcess;

/**
 * 横向滑动超过阈值时拦截触摸事件的ScrollView
 */
public abstract class CompactScrollView extends ScrollView {

    public int mDownX;

    public int mDownY;

    /**
     * The density-scaled touch slop in pixels, set once in each constructor.
     */
    public final int MIN_MOVE_DISTANCE;

    public BaseTouchProcess mTouchProcess;

    public CompactScrollView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        MIN_MOVE_DISTANCE = configuration.getScaledTouchSlop();
    }

    public CompactScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        MIN_MOVE_DISTANCE = configuration.getScaledTouchSlop();
    }

    public CompactScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        MIN_MOVE_DISTANCE = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the distance unaffected by where the touched child sits.
        int moveX = (int) ev.getRawX();
        int moveY = (int) ev.getRawY();
        if(mTouchProcess != null){
            // The process sees each event before the decision, and its return value is ignored.
            mTouchProcess.onInterceptTouchEvent(ev);
        }
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            mDownX = moveX;
            mDownY = moveY;
        }

        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            int moveDX = Math.abs(mDownX - moveX);
            int moveDY = Math.abs(mDownY - moveY);
            // Ties go to vertical scrolling. For example, with a slop of 16, dx 20 and dy 5
            // intercepts, while dx 20 and dy 25 falls through to ScrollView.
            if(moveDX > moveDY && moveDX > MIN_MOVE_DISTANCE){
                // Returning true cancels the children's gesture and sends the following events to
                // onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(mTouchProcess != null){
            // Reports false whatever the clamp flags are, unlike the list view, which passes
            // clampedY.
            mTouchProcess.setParentScrollAble(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsumed = false;
        if(mTouchProcess != null){
            isConsumed = mTouchProcess.processTouchEvent(ev);
        }
        // A consumed event skips ScrollView's own scrolling for that event.
        return isConsumed || super.onTouchEvent(ev);
    }
}
