/*
 * On every move, decides whether a parent may take over the gesture, by comparing the total
 * sideways and up-down travel since the finger went down.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that keeps a horizontal drag inside a vertically scrolling page: once
 * the finger moves more sideways than up or down, the parents are asked not to intercept.
 */
public class CompactHorizontalScrollView extends HorizontalScrollView {

    private float downX;
    private float downY;

    public CompactHorizontalScrollView(Context context) {
        super(context);
    }

    public CompactHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stored so that each move measures travel from the start of the touch, not from
                // the last move.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent != null) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Down at (100, 200) and a move to (130, 210) gives 30 > 10, so parents may
                    // not intercept; a move to (105, 240) gives 5 < 40, so they may again. Equal
                    // travel also lets them.
                    parent.requestDisallowInterceptTouchEvent(dx > dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    // Restores normal interception for the next gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Always passed on, so the view still scrolls itself.
        return super.dispatchTouchEvent(ev);
    }
}
