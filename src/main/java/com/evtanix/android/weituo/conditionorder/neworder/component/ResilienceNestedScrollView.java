/*
 * Adds a rubber-band overscroll effect to a NestedScrollView. When the content is already at its
 * top or bottom, finger moves shift the first child by a third of each step instead of scrolling.
 * On release, the child animates back and is laid out at the bounds it had when the drag began.
 * Every touch event is still passed to the normal NestedScrollView handling afterwards.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

/**
 * 可滚动视图
 */
public class ResilienceNestedScrollView extends NestedScrollView {
    public View mChildView;

    public int mPreviousY = 0;

    public int mStartY = 0;

    public static final int DEFAULT_RATIO = 3;

    public Rect mTopRect = new Rect();

    /**
     * 抬手动画
     */
    private void upDownMoveAnimation() {
        // The duration comes from the whole drag distance, divided by the ratio. For example, a
        // press at y=100 with a last move at y=400 gives moveY=-300 and a 100 ms animation.
        int moveY = mPreviousY - mStartY;
        int animTime = Math.abs(moveY) / DEFAULT_RATIO;
        // This is built while the child still sits at its dragged position, because ACTION_UP
        // calls it before the layout reset, so getTop() still returns the dragged top.
        TranslateAnimation translate = new TranslateAnimation(0, 0, mChildView.getTop(), mTopRect.top);
        translate.setDuration(animTime);
        translate.setInterpolator(new AccelerateInterpolator());
        mChildView.setAnimation(translate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mChildView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point seeds both the gesture start and the previous point, so the
                // first move measures from where the finger went down.
                mStartY = (int) ev.getY();
                mPreviousY = mStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                // Positive when the finger moves up, since the previous y minus the current y is
                // then greater than zero.
                int deltaY = mPreviousY - moveY; // 滑动距离
                mPreviousY = moveY;
                // The overscroll offset is applied only when scrollY is 0 (top), or when the
                // content height minus the view height is no greater than scrollY (bottom).
                if (getScrollY() != 0 && mChildView.getMeasuredHeight() - getHeight() > getScrollY()) {
                    break; // 滚动条没到顶或底部
                }
                // Only the first edge move of a gesture records the child's resting bounds. Later
                // moves keep that first value, so the release can restore it.
                if (mTopRect.isEmpty()) {
                    mTopRect.set(mChildView.getLeft(), mChildView.getTop(), mChildView.getRight(), mChildView.getBottom());
                }
                // The child shifts by deltaY / 3 with integer division. A step of 9 px moves it 3
                // px, and steps of 1 or 2 px move it 0.
                mChildView.layout(mChildView.getLeft(),
                        mChildView.getTop() - deltaY / DEFAULT_RATIO,
                        mChildView.getRight(),
                        mChildView.getBottom() - deltaY / DEFAULT_RATIO);
                break;
            case MotionEvent.ACTION_UP:
                // The rect is empty when no edge drag happened, so a plain scroll ends without
                // animation or re-layout.
                if (!mTopRect.isEmpty()) {
                    upDownMoveAnimation();
                    mChildView.layout(mTopRect.left, mTopRect.top, mTopRect.right, mTopRect.bottom);
                }
                // These are cleared so the next gesture records fresh start values and fresh
                // bounds.
                mStartY = 0;
                mTopRect.setEmpty();
                break;
            default:
                break;
        }
        // Events pass to the normal scroll handling whether or not an offset was applied.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the first child as the view to offset. With no children, mChildView stays null and
     * touch handling falls straight through to the superclass.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            mChildView = getChildAt(0);
        }
    }

    public ResilienceNestedScrollView(Context context) {
        super(context);
    }

    public ResilienceNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
