/*
 * A ViewPager that paints a row of page dots over its bottom edge and tracks the selected page as
 * the position modulo pageIndexCount. init runs from both constructors: it builds the PageIndex
 * with 5dp dots, 7dp spacing and theme colours, and installs the page listener that updates the
 * dots. Dots are drawn only after setmViewList supplies more than one view. It also tells
 * HXUIViewScroller whether a touch should be intercepted.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class BankuaiViewPager extends ViewPager implements HXUIViewScroller.InterceptTouchListener {

    public PageIndex mPageIndex = null;// 小圆点

    public ArrayList<View> mViewList = null;

    public int mCurrentIndex = 0;// 当前页码

    public static final int PAGEINDEX_COUNT = 2;

    public BankuaiViewPager(Context context) {

        super(context);

        init();
    }

    public void setmViewList(ArrayList<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Children are drawn first, so the dots appear on top of the pages.
        super.dispatchDraw(canvas);

        if (mViewList != null && mViewList.size() > 1) {

            drawPageIndex(canvas);

        }
    }

    /**
     * 绘制页码小圆点
     */
    private void drawPageIndex(Canvas canvas) {

        // init already creates the indicator; this only covers a null field at draw time.
        if (mPageIndex == null) {

            mPageIndex = new PageIndex(getContext());
        }

        // Translating by scrollX keeps the dots fixed in the visible area while pages scroll, 11dp
        // above the bottom edge. The inverse translate restores the canvas for later drawing.
        int clipLeft = getScrollX();
        int clipTop = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_11);

        canvas.translate(clipLeft, clipTop);
        mPageIndex.draw(canvas);
        canvas.translate(-clipLeft, -clipTop);
    }

    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent event) {
        // Returns true when the event point, taken in this view's coordinates, falls inside the
        // rectangle the parent's getHitRect reports.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect frame = new Rect();
        View rootView = (View) getParent();
        rootView.getHitRect(frame);
        if (frame.contains(x, y)) {
            return true;
        }
        return false;
    }


    public BankuaiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {

        mPageIndex = new PageIndex(getContext());
        mPageIndex.setWidth(getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_5));
        mPageIndex.setHeight(getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_5));
        mPageIndex.setSpace(getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_7));
        mPageIndex.setPosition(1);
        mPageIndex.setType(2);
        mPageIndex.setCount(pageIndexCount);
        initTheme();
        setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {

                // For example, position 5 with a count of 2 selects dot 1.
                int i = position % pageIndexCount;
                mPageIndex.setCurrentIndex(i);

                mCurrentIndex = i;

                invalidate();
            }

            public void onPageScrollStateChanged(int state) {

                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if (mCurrentIndex == 0) {

                    }
                }
            }
        });
    }

    /**
     * Field initialisers run before the constructor body calls init, so init reads 2 here unless
     * setCount is called later.
     */
    public int pageIndexCount = PAGEINDEX_COUNT;

    public void setCount(int count) {
        // Both constructors run init, which sets mPageIndex, so the new count is stored here.
        if (mPageIndex != null) {
            this.pageIndexCount = count;
            mPageIndex.setCount(count);
            mPageIndex.invalidate();
            invalidate();
        }
    }

    public void initTheme() {
        mPageIndex.setCurrentColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_indicator_selected));
        mPageIndex.setDefaultColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_indicator_normal));
    }
}
