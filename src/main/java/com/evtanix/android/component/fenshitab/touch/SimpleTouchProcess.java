/*
 * Decides on each move whether a gesture is mainly horizontal so the parent layout may scroll.
 * Every event is fed to a velocity tracker, which is created on first use. On a move, a horizontal
 * speed greater than the vertical one enables parent scrolling and reports the event as consumed.
 * Only ACTION_CANCEL releases the tracker.
 */
package com.evtanix.android.component.fenshitab.touch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;

import unnamed.BaseTouchProcess;

/**
 * Description:手势逻辑，左右滑动时，父布局可滑动
 */
public class SimpleTouchProcess extends BaseTouchProcess {
    public static final String TAG = "SimpleTouchProcess";

    public SimpleTouchProcess(ViewGroup mBelongToView) {
        super(mBelongToView);
    }

    @Override
    public boolean processTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // VelocityTracker 用于测量 xv & yv 速度
            mVelocityTracker.computeCurrentVelocity(1000);
            float distanceX = mVelocityTracker.getXVelocity();
            float distanceY = mVelocityTracker.getYVelocity();
            // Speeds are in px per second. For example, xv = 500 and yv = -300 gives 500 - 300 >
            // 0, so the horizontal direction wins.
            if (Math.abs(distanceX) - Math.abs(distanceY) > 0) {
                setParentScrollAble(true);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        return false;
    }
}
