/*
 * Horizontal row that slides its content left to reveal up to mHolderWidth pixels on its right,
 * driven by events that a parent list forwards to onRequireTouchEvent. Mostly horizontal drags
 * scroll it directly, clamped between 0 and mHolderWidth. On release a Scroller animates it to
 * fully open or closed, and computeScroll advances that animation each frame. It also shows a
 * pressed background on press and the theme background on release, and reports drag start and the
 * final state to an OnSlideListener.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

public class SlideView extends LinearLayout {

    public static final String TAG = "SlideView";
    /**
     * A move drags the row only when its horizontal distance is at least twice its vertical
     * distance.
     */
    public static final int TAN = 2;

    /**
     * Default reveal width, read when the view is built; setHolderWidth replaces it.
     */
    public int mHolderWidth = getResources().getDimensionPixelSize(R.dimen.selfcodedit_name_width);

    /**
     * Last forwarded touch point, updated on every event, so each move is measured from the
     * previous event and the first move from the press.
     */
    public int mLastX = 0;
    public int mLastY = 0;
    public Scroller mScroller;
    public OnSlideListener mOnSlideListener;
    public boolean isCanBeOpened = true;

    public int mGlobalColor;

    public interface OnSlideListener {
        public static final int STATE_CLOSED = 0;
        public static final int STATE_DRAGGING = 1;
        public static final int STATE_OPENED = 2;

        /**
         * @param slideView the current SlideView
         * @param status    STATE_CLOSED, STATE_DRAGGING or STATE_OPENED
         */
        public void onSlide(View slideView, int status);
    }

    public SlideView(Context context) {
        super(context);
        initView();
        mGlobalColor = ThemeManager.getColor(getContext(), R.color.global_bg);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mGlobalColor = ThemeManager.getColor(getContext(), R.color.global_bg);
    }

    private void initView() {
        mScroller = new Scroller(getContext());
        setOrientation(HORIZONTAL);
    }

    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // Duration is 3 ms per pixel, so closing from 150 px takes 450 ms.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and asks for another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /*
     * 收回到初始位置
     */
    public void goToDefault() {
        if (getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
    }

    public boolean isOpened() {
        // A row counts as open once scrolled more than 20 px, even in the middle of a drag.
        return getScrollX() > 20;
    }

    /**
     * Handles one forwarded event; when opening is disabled it ignores everything, including the
     * pressed background.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        if (!isCanBeOpened) {
            return;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        Logger2.d(TAG, "x=" + x + "  y=" + y);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running animation where it is, so the finger picks the row up
                // at its current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, OnSlideListener.STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // For example, deltaX 10 and deltaY 6 give 10 < 12, so the row does not scroll,
                // but the point is still updated.
                if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
                    mLastX = x;
                    mLastY = y;
                    onViewTouchEvent(event);
                    return;
                }
                // Dragging left (negative deltaX) increases the scroll: at scroll 40, a 30 px move
                // to the left gives 70, clamped into 0 to mHolderWidth.
                int newScrollX = scrollX - deltaX;
                if (deltaX != 0) {
                    if (newScrollX < 0) {
                        newScrollX = 0;
                    } else if (newScrollX > mHolderWidth) {
                        newScrollX = mHolderWidth;
                    }
                    scrollTo(newScrollX, 0);
                }
                mLastX = x;
                mLastY = y;
                onViewTouchEvent(event);
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑出超过四分之三则完全展开，否则收回
                newScrollX = 0;
                // With a width of 200 the threshold is 150: released at 160 the row opens to 200,
                // and at 140 it closes to 0.
                if ((scrollX - mHolderWidth * 0.75) > 0) {
                    newScrollX = mHolderWidth;
                }
                smoothScrollTo(newScrollX, 0);
                // The listener gets the target state at release, before the animation finishes.
                if (mOnSlideListener != null) {
                    mOnSlideListener
                            .onSlide(
                                    this,
                                    newScrollX == 0 ? OnSlideListener.STATE_CLOSED
                                            : OnSlideListener.STATE_OPENED);
                }
                break;
        }
        mLastX = x;
        mLastY = y;
        this.onViewTouchEvent(event);
    }

    public boolean onViewTouchEvent(MotionEvent event) {
        // Switches on the unmasked action, so pointer-down and pointer-up actions fall to the
        // default case; it always returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(mGlobalColor);
                break;
            default:
                break;
        }
        return false;
    }

    public void setHolderWidth(int width) {
        mHolderWidth = width;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    public void setCanBeOpened(boolean isCanBeOpened) {
        this.isCanBeOpened = isCanBeOpened;
    }

    public boolean isCanOpened() {
        return isCanBeOpened;
    }

}
