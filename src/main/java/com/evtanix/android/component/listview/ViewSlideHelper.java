/*
 * The host ViewGroup forwards onInterceptTouchEvent, onTouchEvent and computeScroll here. The two
 * touch entry points share trackTouch, which uses slop and direction to decide whether a gesture
 * becomes a horizontal slide, and then moves mScrolledX. Every change of position goes through
 * applyScrolledX, whether it comes from a drag, a fling frame, a snap frame or a public setter.
 * applyScrolledX pushes the value into each eligible child and reports it. Fling and snap share
 * one OverScroller, and mSnapAfterFling links them, so a fling that finishes in computeScroll then
 * starts the snap. The scrollable range is recomputed from the children's current layout each time
 * it is needed.
 */
package com.evtanix.android.component.listview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Slidable;

/**
 * 列表条目的横向滑动：跟踪手势，把列表里所有 Slidable 条目的滑动部分一起滚动 scrolledX，
 * 范围为 0 到可滑动宽度；松手后按速度惯性滑动，停下时按条目的 onPreIdle 对齐，
 * 滑动位置通过 Callback 通知出去。
 */
public class ViewSlideHelper {

    /**
     * 对齐时平滑滚动的时长（毫秒）
     */
    private static final int SNAP_DURATION = 250;

    private final ViewGroup mView;
    private final Callback mCallback;
    /**
     * Drives both flings and snap animations, but it only advances when the host calls
     * computeScroll.
     */
    private final OverScroller mScroller;
    /**
     * Distance in pixels that a drag must exceed on an axis before it counts as moved, or on x as
     * a possible slide.
     */
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private VelocityTracker mVelocityTracker;
    /**
     * Down position; later MOVE events measure dx and dy from here as totals, not per event.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Last x already turned into scroll distance while sliding.
     */
    private float mLastX;
    /**
     * True from the MOVE that accepts the drag as horizontal until UP or CANCEL.
     */
    private boolean mIsSliding;
    /**
     * Set once either axis passes the slop; it blocks the click. Only the next down clears it, so
     * onTouchEvent can still read it after UP.
     */
    private boolean mMoved;
    /**
     * 按下时正在惯性滑动、被这次按下停住
     */
    private boolean mCaughtFling;
    /**
     * 已处理过的按下事件的时间，拦截和触摸两处都会收到同一个 ACTION_DOWN
     */
    private long mLastDownTime = -1;
    /**
     * 惯性滑动结束后是否还要按 onPreIdle 对齐
     */
    private boolean mSnapAfterFling;
    /**
     * Offset shared by all rows; only applyScrolledX writes it.
     */
    private int mScrolledX;

    /**
     * 列表滑动相关的回调
     */
    public abstract static class Callback {

        /**
         * 手指按下又抬起、期间没有滑动，且没有条目消费这次点击
         */
        public void onSlidingRecyclerViewClick(float x, float y) {
        }

        /**
         * 横向滑动位置改变
         */
        public abstract void notifyOnSliding(int scrolledX, int availableToScrollWidth);

        /**
         * 列表纵向的滚动状态，RecyclerView.SCROLL_STATE_*
         */
        public abstract int getScrollState();

        /**
         * 为 true 时横向手势留给父容器，列表不横向滑动
         */
        public abstract boolean getParentNeedScrollHorizontal();
    }

    public static ViewSlideHelper create(ViewGroup view, Callback callback) {
        return new ViewSlideHelper(view, callback);
    }

    private ViewSlideHelper(ViewGroup view, Callback callback) {
        mView = view;
        mCallback = callback;
        mScroller = new OverScroller(view.getContext());
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The host must call this from its own computeScroll. Each frame applies the scroller's x as
     * is, because the fling bounds already keep it within 0..available. Invalidation is reposted
     * until the scroller reports finished.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            applyScrolledX(mScroller.getCurrX());
            if (mScroller.isFinished()) {
                onScrollerFinished();
            } else {
                ViewCompat.postInvalidateOnAnimation(mView);
            }
        } else if (mSnapAfterFling) {
            onScrollerFinished();
        }
    }

    /**
     * Returns true once a horizontal slide starts, so the host takes over the rest of the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e == null) {
            return false;
        }
        return trackTouch(e);
    }

    public boolean onTouchEvent(MotionEvent e) {
        if (e == null) {
            return false;
        }
        // Read before trackTouch because endTouch clears these flags on UP.
        boolean wasSliding = mIsSliding;
        boolean caughtFling = mCaughtFling;
        boolean handled = trackTouch(e);
        int action = e.getActionMasked();
        // A click needs an UP with no slide, no movement past the slop, and a down that did not
        // just stop a fling.
        if (action == MotionEvent.ACTION_UP && !wasSliding && !mMoved && !caughtFling) {
            mCallback.onSlidingRecyclerViewClick(e.getX(), e.getY());
        }
        // Also counts the UP that ends a slide as consumed.
        return handled || wasSliding;
    }

    /**
     * Also cancels the pending snap, so rows stay at the last applied frame.
     */
    public void stopHorizontalFling() {
        mSnapAfterFling = false;
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Jumps at once, with no animation.
     */
    public void scrollToLeft() {
        setScrolledX(0);
    }

    public void scrollToRight() {
        setScrolledX(getAvailableToScrollWidth());
    }

    /**
     * 可滑动宽度变小（如列数减少）后，把超出的滑动距离收回到最右侧
     */
    public void scrollToRightIfScrolledXOverAvailableWidth() {
        int available = getAvailableToScrollWidth();
        if (mScrolledX > available) {
            setScrolledX(available);
        }
    }

    /**
     * Applies x without clamping, so callers must keep it within 0..available.
     */
    public void setScrolledX(int x) {
        applyScrolledX(x);
    }

    public Integer getScrolledX() {
        return mScrolledX;
    }

    /**
     * 按下、移动、抬起的共同处理；返回 true 表示这次事件属于横向滑动
     */
    private boolean trackTouch(MotionEvent e) {
        // Obtained lazily here and recycled in endTouch, so each gesture gets a fresh tracker.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both entry points can deliver the same down. Without this check, the second
                // delivery would find the scroller already stopped and reset mCaughtFling to
                // false, and the stopped fling would then count as a click.
                if (e.getDownTime() == mLastDownTime) {
                    break;
                }
                mLastDownTime = e.getDownTime();
                mDownX = e.getX();
                mDownY = e.getY();
                mLastX = mDownX;
                mMoved = false;
                mIsSliding = false;
                mCaughtFling = false;
                // 按住即停住横向惯性，停在当前位置，抬起时再对齐
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mSnapAfterFling = false;
                    mCaughtFling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float dx = x - mDownX;
                float dy = e.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                // Example with a slop of 8: dx=-12 and dy=5 starts a slide if the list is idle
                // vertically and the parent doesn't claim horizontal gestures; dx=10 and dy=15
                // only marks mMoved.
                if (!mIsSliding && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && mCallback.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mCallback.getParentNeedScrollHorizontal()) {
                    mIsSliding = true;
                    // 从越过 touchSlop 的位置起算，避免起步跳动
                    mLastX = x;
                    // Keeps ancestors from intercepting the rest of this horizontal gesture.
                    requestParentDisallowIntercept();
                }
                if (mIsSliding) {
                    // A finger moving left gives a positive delta, which grows the offset. For
                    // example, mLastX=200 and x=190 give delta=10. The cast truncates toward zero.
                    int delta = (int) (mLastX - x);
                    mLastX = x;
                    if (delta != 0) {
                        applyScrolledX(clamp(mScrolledX + delta));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsSliding) {
                    // Velocity in pixels per second, capped at the maximum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    startFlingOrSnap(velocityX);
                } else if (mCaughtFling) {
                    snapToIdle();
                }
                return endTouch();
            case MotionEvent.ACTION_CANCEL:
                if (mIsSliding || mCaughtFling) {
                    // A velocity of 0 never passes the fling threshold, so a cancel always ends in
                    // a snap.
                    startFlingOrSnap(0);
                }
                return endTouch();
            default:
                break;
        }
        return mIsSliding;
    }

    /**
     * Reports whether the gesture was a slide and resets the per-gesture flags; mMoved is kept for
     * onTouchEvent.
     */
    private boolean endTouch() {
        boolean wasSliding = mIsSliding;
        mIsSliding = false;
        mCaughtFling = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return wasSliding;
    }

    private void requestParentDisallowIntercept() {
        ViewParent parent = mView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The velocity is negated because a rightward finger (positive vx) must shrink the offset. For
     * example, vx=-3000 flings the offset upward, bounded to 0..available. If nothing can scroll
     * or the speed is too low, it snaps instead.
     */
    private void startFlingOrSnap(int velocityX) {
        int available = getAvailableToScrollWidth();
        if (Math.abs(velocityX) > mMinFlingVelocity && available > 0) {
            mScroller.fling(mScrolledX, 0, -velocityX, 0, 0, available, 0, 0);
            mSnapAfterFling = true;
            ViewCompat.postInvalidateOnAnimation(mView);
        } else {
            snapToIdle();
        }
    }

    /**
     * Only a fling leaves mSnapAfterFling set, so the end of a snap animation does not start
     * another snap.
     */
    private void onScrollerFinished() {
        if (mSnapAfterFling) {
            mSnapAfterFling = false;
            snapToIdle();
        }
    }

    /**
     * 停下时由条目决定最终位置（如对齐到整列），再平滑滚过去
     */
    private void snapToIdle() {
        // The first eligible child decides the target for every row; if there is none, nothing
        // snaps.
        Slidable slidable = findSlidable();
        if (slidable == null) {
            return;
        }
        int target = clamp(slidable.onPreIdle(mScrolledX));
        // When the target equals the current offset, no animation is started.
        if (target != mScrolledX) {
            mScroller.startScroll(mScrolledX, 0, target - mScrolledX, 0, SNAP_DURATION);
            ViewCompat.postInvalidateOnAnimation(mView);
        }
    }

    /**
     * With available=120, 150 becomes 120 and -5 becomes 0; with nothing scrollable, every value
     * becomes 0.
     */
    private int clamp(int x) {
        int available = getAvailableToScrollWidth();
        if (x > available) {
            x = available;
        }
        return x < 0 ? 0 : x;
    }

    private void applyScrolledX(int x) {
        mScrolledX = x;
        // Walks the currently attached children. Rows with no sliding view still receive
        // onSliding.
        for (int i = 0; i < mView.getChildCount(); i++) {
            View child = mView.getChildAt(i);
            if (child instanceof Slidable && ((Slidable) child).allowToSlid()) {
                Slidable slidable = (Slidable) child;
                View slidingView = slidable.getSlidingView();
                if (slidingView != null) {
                    slidingView.scrollTo(x, 0);
                }
                slidable.onSliding(x);
            }
        }
        // Fires on every apply, even when x is unchanged.
        mCallback.notifyOnSliding(x, getAvailableToScrollWidth());
    }

    private Slidable findSlidable() {
        for (int i = 0; i < mView.getChildCount(); i++) {
            View child = mView.getChildAt(i);
            if (child instanceof Slidable && ((Slidable) child).allowToSlid()
                    && ((Slidable) child).getSlidingView() != null) {
                return (Slidable) child;
            }
        }
        return null;
    }

    /**
     * 可滑动宽度：条目滑动部分的内容宽度超出其可见宽度的部分，取各条目中最大的
     */
    private int getAvailableToScrollWidth() {
        int available = 0;
        for (int i = 0; i < mView.getChildCount(); i++) {
            View child = mView.getChildAt(i);
            if (!(child instanceof Slidable) || !((Slidable) child).allowToSlid()) {
                continue;
            }
            View slidingView = ((Slidable) child).getSlidingView();
            if (!(slidingView instanceof ViewGroup)) {
                continue;
            }
            ViewGroup group = (ViewGroup) slidingView;
            int contentRight = 0;
            for (int j = 0; j < group.getChildCount(); j++) {
                View cell = group.getChildAt(j);
                if (cell.getVisibility() != View.GONE && cell.getRight() > contentRight) {
                    contentRight = cell.getRight();
                }
            }
            contentRight += group.getPaddingRight();
            int width = contentRight - group.getWidth();
            if (width > available) {
                available = width;
            }
        }
        return available;
    }
}
