/*
 * ViewPager whose height follows the child at the current item position, never below heightMin,
 * and whose swiping can be switched off. Selecting a page requests a layout, so onMeasure reruns
 * for the new child.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class AutofitViewPager extends ViewPager {
    public boolean isScroll = true;
    public int heightMin = 0;

    public AutofitViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutofitViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            // Remeasured with the pager's own specs so its measured height reflects its content.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }

    private int measureHeight(int heightMeasureSpec, View child) {
        // EXACTLY keeps the given size. Otherwise the child's height is used, capped by an AT_MOST
        // size and raised to heightMin; for example, AT_MOST 800 with a child of 500 and heightMin
        // 600 gives 600.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (mode != MeasureSpec.EXACTLY) {
            if (child != null) {
                height = child.getMeasuredHeight();
            } else {
                height = 0;
            }
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        return Math.max(height, heightMin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, children still get touches because the pager does not intercept
        // them.
        return isScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, touches reaching the pager are consumed without paging.
        return isScroll ? super.onTouchEvent(ev) : true;
    }

    public void setHeightMin(int heightMin) {
        this.heightMin = heightMin;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
