/*
 * Horizontal scroll container that measures each child at exactly the screen width and never
 * intercepts touches. Child heights follow the parent height spec minus padding, and the
 * margin-aware path also subtracts vertical margins and used height.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.fenshitab.CompactHorizontalScrollView;

import unnamed.ScreenUtils;

public class BanKuaiFundFlowOutScrollView extends CompactHorizontalScrollView {

    public BanKuaiFundFlowOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BanKuaiFundFlowOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiFundFlowOutScrollView(Context context) {
        super(context);
    }

    /**
     * 设置子view的宽度为屏幕的宽度
     */
    private int getChildWidthSpecSize() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {

        ViewGroup.LayoutParams lp = child.getLayoutParams();

        // EXACTLY at screen width overrides both the child's own width and the parent spec, so
        // each child is one screen wide.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getChildWidthSpecSize(), MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                this.getPaddingTop() + this.getPaddingBottom(), lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means this view never takes a gesture away from its children during
        // interception.
        return false;
    }

    @Override
    public void measureChildWithMargins(View child,
            int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {

        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Width ignores widthUsed and horizontal margins; only vertical margins and heightUsed
        // reduce the height given to the child.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getChildWidthSpecSize(), MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                this.getPaddingTop() + this.getPaddingBottom() +
                lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
