/*
 * Makes a ViewPager page vertically. It remaps touch coordinates so vertical finger motion reaches
 * the pager as horizontal motion, and it translates each page so the pages stack vertically.
 * Interception swaps the coordinates, asks the superclass, then swaps them back so children get
 * the event unchanged.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 竖直方向翻页的ViewPager：交换触摸事件的横纵坐标，并用页面变换把横向排列的页面摆成纵向
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // 抵消默认的横向位移，再按页面高度纵向位移
                page.setTranslationX(page.getWidth() * -position);
                // For example, at position 0.5 a 1080 by 1920 page moves -540 px in x and 960 px
                // down.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    /**
     * 交换触摸事件的x、y坐标（按视图宽高等比换算），使纵向滑动被当作横向滑动处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales y into the width range and x into the height range; for example, on a 1000 by
        // 2000 view a touch at (500, 400) becomes (200, 1000).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        // The event is changed in place, not copied.
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，交给子视图的事件保持原样
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The swapped coordinates stay on the event after this call.
        return super.onTouchEvent(swapXY(ev));
    }
}
