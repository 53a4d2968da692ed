/*
 * Uses each move's velocity to set whether the parent layout may scroll, and always returns false
 * so the event is never consumed here. A fast horizontal swipe, or any move while not in top mode,
 * lets the parent scroll. In top mode, other moves take scrolling away from the parent if it
 * currently has it. The top-mode and over-scroll flags are set from outside, and the tracker is
 * released on ACTION_UP or ACTION_CANCEL.
 */
package com.evtanix.android.component.fenshitab.touch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;

import unnamed.BaseTouchProcess;

/**
 * Description:手势逻辑，根据是否处于顶部模式决定父布局是否可滑动
 */
public class TopModeTouchProcess extends BaseTouchProcess {
    public static final String TAG = "TopModeTouchProcess";
    /**
     * When false, every move that reaches the branch chain enables parent scrolling.
     */
    public boolean isInTopViewMode = false;
    public boolean isParentOverScroll = false;

    public TopModeTouchProcess(ViewGroup mBelongToView) {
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
            // Needs more than 300 px/s horizontally and more horizontal than vertical speed. For
            // example, xv 350 with yv 100 passes, but xv 250 fails whatever yv is.
            if (Math.abs(distanceX) > 300 && Math.abs(distanceX) - Math.abs(distanceY) > 0) {
                setParentScrollAble(true);
                return false;
            } else if (!isInTopViewMode) {
                setParentScrollAble(true);
                return false;
            } else if (!isInTopViewMode && !isParentScrollAble && !isParentOverScroll) {
                setParentScrollAble(true);
                return false;
            } else if (isInTopViewMode && isParentScrollAble) {
                setParentScrollAble(false);
                return false;
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        return false;
    }

    public void setInTopViewMode(boolean inTopViewMode) {
        isInTopViewMode = inTopViewMode;
        // Logs to standard output rather than through the app logger.
        System.out.println(TAG + "_setParentOverScroll():isInTopViewMode=" + inTopViewMode);
    }

    public void setParentOverScroll(boolean receiveEvent) {
        isParentOverScroll = receiveEvent;
        System.out.println(TAG + "_setParentOverScroll():isParentOverScroll=" + receiveEvent);
    }
}
