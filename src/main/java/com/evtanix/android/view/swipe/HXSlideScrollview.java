/*
 * Lets horizontal drags over a slide list reach the rows instead of scrolling vertically. From
 * each down it sums absolute x and y travel. On a move where x travel exceeds y travel and the
 * touch lies over a non-empty HXSlideListView, it declines to intercept, so the rows can slide.
 * Otherwise ScrollView's normal interception applies. Vertical overscroll is also limited to zero.
 */
package com.evtanix.android.view.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class HXSlideScrollview extends ScrollView {

    /**
     * Running totals of absolute movement since the last down, compared to tell a horizontal
     * gesture from a vertical one.
     */
    public float mYDistance;
    public float mXDistance;
    public float mLastTouchX = 0;
    public float mLastTouchY = 0;

    public HXSlideScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HXSlideScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXSlideScrollview(Context context) {
        super(context);
    }

    /**
     * Looks only at the direct children of v, from last to first. The touch is shifted by this
     * view's scroll into content coordinates: a y of 100 with scrollY 300 is tested as 400. It
     * returns false as soon as it meets an empty HXSlideListView, without checking the children
     * before it.
     */
    private boolean isTouchHorizontalView(View v, MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        int parentX = (int) (x + getScrollX());
        int parentY = (int) (y + this.getScrollY());

        Rect frameTest = new Rect();

        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int count = g.getChildCount();
            if (count == 0) {
                return false;
            } else {

                for (int i = count - 1; i >= 0; i--) {
                    View child = g.getChildAt(i);
                    if (child instanceof HXSlideListView) {
                        HXSlideListView slideListView = (HXSlideListView) child;
                        if (slideListView.getChildCount() == 0) {
                            return false;
                        }

                        slideListView.getHitRect(frameTest);
                        if (frameTest.contains(parentX, parentY)) {
                            if (slideListView.getVisibility() == View.VISIBLE
                                    || slideListView.getAnimation() != null) {
                                return true;
                            }
                        }

                    }
                }
            }
        }
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {

                final float x = ev.getX();
                final float y = ev.getY();
                // Totals build up move by move. For example, (0,0) to (5,2) to (12,3) gives x=12
                // and y=3, so the gesture counts as horizontal.
                final float xDiff = Math.abs(x - mLastTouchX);
                final float yDiff = Math.abs(y - mLastTouchY);
                mXDistance += xDiff;
                mYDistance += yDiff;
                mLastTouchX = x;
                mLastTouchY = y;
                if (mXDistance > mYDistance) {
                    // ScrollView holds a single content child. If there is none, the null child
                    // fails the ViewGroup check and the scroll view intercepts as usual.
                    if (isTouchHorizontalView(getChildAt(0), ev)) {
                        // Returning here skips super, so ScrollView does not start dragging on
                        // this move and the child keeps the gesture.
                        return false;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                // A new gesture compares only its own travel.
                mYDistance = mXDistance = 0f;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 for maxOverScrollY stops vertical scrolling beyond the content edges; the
        // horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }
}
