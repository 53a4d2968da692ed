/*
 * A ViewPager that paints a PageIndex indicator over its pages whenever pageCount is above 1.
 * setPageCount rebuilds the indicator and registers a listener that moves the current index when a
 * page is selected; dispatchDraw paints the indicator after the children.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.view.PageIndex;

public class IndexViewPager extends ViewPager {

    public int pageCount = 0;
    public float percent = 0.9f;

    public PageIndex mPageIndex = null;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The canvas is in scrolled coordinates, so shifting by getScrollX keeps the indicator fixed
     * on screen. y places it at percent of the height; for example, 0.9 of 500px is 450.
     */
    private void drawPageIndex(Canvas canvas) {
        if (null == mPageIndex) {
            mPageIndex = new PageIndex(getContext());
        }

        int x = getScrollX();
        int y = (int) (getHeight() * percent);
        canvas.translate(x, y);
        mPageIndex.draw(canvas);
        canvas.translate(-x, -y);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pageCount > 1) {
            drawPageIndex(canvas);
        }
    }

    public void init() {
        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(1);
        mPageIndex.setType(2);
        mPageIndex.setCurrentColor(Color.parseColor("#a0ff6666"));
        mPageIndex.setDefaultColor(Color.parseColor("#a0cccccc"));
        mPageIndex.setCount(pageCount);

        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Wraps positions past pageCount; for example, page 4 of 3 gives index 1.
                // pageCount must be non-zero here.
                index = index % pageCount;
                mPageIndex.setCurrentIndex(index);
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void setPageCount(int count) {
        pageCount = count;
        init();
    }

    public void setPercent(float per) {
        percent = per;
    }
}
