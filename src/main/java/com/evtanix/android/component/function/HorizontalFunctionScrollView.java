/*
 * Horizontal scroll view that accepts a touch gesture only if it starts inside a rectangle given
 * as fractions of the view's width and height; the defaults 0 to 1 cover the whole view.
 */
package com.evtanix.android.component.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalFunctionScrollView extends HorizontalScrollView {

    public float left = 0;
    public float top = 0;
    public float right = 1;
    public float bottom = 1;

    public HorizontalFunctionScrollView(Context context) {
        super(context);
    }

    public HorizontalFunctionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalFunctionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested; returning false rejects the gesture, so its later events are
        // not delivered here and the children receive none of it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!enableTouchEvent(ev)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean enableTouchEvent(MotionEvent ev) {
        // For example, width 400 and x 300 give 0.75, which is rejected when right is 0.5; a zero
        // width or height yields NaN or infinity, which fails the test.
        float x = ev.getX() / getWidth();
        float y = ev.getY() / getHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
