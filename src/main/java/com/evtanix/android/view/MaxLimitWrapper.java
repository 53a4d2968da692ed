/*
 * Caps the size of a single child view. The child is first measured against the parent's
 * constraints. For each dimension with a limit of 0 or more, it is measured again at exactly the
 * smallest of the available space, its own measured size and the limit. It is then laid out to
 * fill the wrapper, and a second child is rejected whether it is added in code or by inflation.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.plat.android.R;

/**
 *
 * The container with view’s max width and max height can be set.
 * And only one direct child view can be added
 */

public class MaxLimitWrapper extends ViewGroup {

    /**
     * wrapper child view's max width
     */
    public int maxWidth;
    /**
     * wrapper child view's max height
     */
    public int maxHeight;

    public MaxLimitWrapper(Context context) {
        this(context, null);
    }

    public MaxLimitWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A dimension missing from the layout attributes yields -1, which onMeasure reads as no
        // limit; any value of 0 or more counts as a limit.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxLimitWrapper);
        // styleable indices: 1 = max width, 0 = max height
        maxWidth = a.getDimensionPixelSize(1, -1);
        maxHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
    }

    /**
     * Minimum value in three values
     */
    private int getMinSize(int stretchSize, int measuredSize, int maxLimitSize) {
        // Example: available 1080, child measured 1200, limit 600 gives min(min(1080, 1200), 600)
        // = 600.
        return Math.min(Math.min(stretchSize, measuredSize), maxLimitSize);
    }

    /**
     * Only add one child view
     */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        // ViewGroup's other addView overloads route through this one, so the one-child rule holds
        // however a child is added at runtime.
        if (getChildCount() >= 1) {
            throw new RuntimeException("MaxLimitWrapper can only have one direct child");
        }
        super.addView(child, index, params);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Checked once inflation has added every child declared in the layout.
        if (getChildCount() > 1) {
            throw new RuntimeException("MaxLimitWrapper can only have one direct child");
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        // Right minus left and bottom minus top are the wrapper's own size, so the child covers
        // the wrapper exactly, starting at its top-left corner.
        view.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getChildAt(0);
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // This first pass yields the child's natural size under the parent's constraints, which
        // the clamping below compares against.
        measureChild(view, widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        int stretchWidth = MeasureSpec.getSize(widthMeasureSpec);
        int stretchHeight = MeasureSpec.getSize(heightMeasureSpec);
        //Need to compare when maxWidth or maxHeight is set
        if (maxWidth > -1 || maxHeight > -1) {
            // Example: available width 1080, child measured 400, maxWidth 600 gives EXACTLY 400,
            // so a child smaller than the limit keeps its size.
            if (maxWidth > -1) {
                int width = getMinSize(stretchWidth, measuredWidth, maxWidth);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            if (maxHeight > -1) {
                int height = getMinSize(stretchHeight, measuredHeight, maxHeight);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            // A second pass is needed so the child's measured size matches the clamped EXACTLY
            // specs rather than the first-pass result.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
        // Where a limit applied, the spec is EXACTLY, so the wrapper takes the clamped size;
        // otherwise it keeps the parent's original spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stored here; the new limit is used at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
