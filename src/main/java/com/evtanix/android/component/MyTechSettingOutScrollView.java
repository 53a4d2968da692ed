/*
 * Outer scroll container for the indicator settings page; it scrolls itself while a
 * DragSortListView item is dragged near the top or bottom. dispatchTouchEvent records each touch's
 * raw Y minus the status bar height. isNeedToScroll compares that Y with fixed fractions of the
 * content height measured in onFinishInflate, and onDragScroll then moves the view by the reported
 * speed. showTopView and dismissTopView forward to a MyTechSettingFrameLayout parent when there is
 * one. initViewTops gives the base class the header's offset, computed once.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;
import com.mobeta.android.dslv.DragSortListView;

import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.ThemeAttrUtils;

public class MyTechSettingOutScrollView extends AbstractScrollView implements DragSortListView.OnDragScrollListener{
    public RelativeLayout mTableHeadUnit;
    public static final String TAG = "MyTechSettingOutScrollView";
    /**
     * Y of the latest touch in raw screen pixels less the status bar height; updated on every
     * dispatched event.
     */
    public float mLastY=0;
    /**
     * Measured once after inflation. While it is 0, an upward drag never triggers and a downward
     * drag triggers for any positive Y.
     */
    public int mDecorViewHeight=0;
    public int mStatusBarHeight=0;
    /**
     * With a content height of 1800 px, a drag above Y 594 scrolls up and a drag below Y 1206
     * scrolls down.
     */
    public static final float DRAG_UP_SCROLL_START = 0.33f;    //拖动过程中向上翻页的触发位置
    public static final float DRAG_DOWN_SCROLL_START = 0.67f;    //拖动过程中向下翻页的触发位置

    public MyTechSettingOutScrollView(Context context) {
        super(context);
    }

    public MyTechSettingOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTableHeadUnit = (RelativeLayout) findViewById(R.id.tablehead_unit);
        TextView techNameTextView = (TextView) mTableHeadUnit.findViewById(R.id.tv_techname);
        techNameTextView.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text3));

        mDecorViewHeight=ScreenUtils.getContentHeight(false);
        mStatusBarHeight=StatusBarUtils.getStatusBarHeight();
    }

    /**
     * Returns 0 when the header is missing, so initViewTops still gets a value.
     */
    private int getTopOfTableHeadUnit() {
        if (mTableHeadUnit != null) {
            return mTableHeadUnit.getTop();
        } else {
            return 0;
        }
    }

    @Override
    public void dismissTopView(int index) {
        // Does nothing when the parent is any other kind of layout.
        if (getParent() instanceof MyTechSettingFrameLayout) {
            MyTechSettingFrameLayout parent = (MyTechSettingFrameLayout) getParent();
            parent.showTopView(false);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the base class handles the event, so isNeedToScroll sees the current
        // finger position during a drag.
        mLastY=ev.getRawY()-mStatusBarHeight;
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 记录表头单元与顶部的距离
     */
    @Override
    public int[] initViewTops() {
        // Computed on the first call and cached; later calls return that first offset even if the
        // header moves.
        if (null == mViewTops) {
            mViewTops = new int[1];
            mViewTops[0] = getTopOfTableHeadUnit();
        }
        return mViewTops;
    }

    @Override
    public void showTopView(int index) {
        if (getParent() instanceof MyTechSettingFrameLayout) {
            MyTechSettingFrameLayout parent = (MyTechSettingFrameLayout) getParent();
            parent.showTopView(true);
        }
    }

    // direction: 0 向上, 1 向下
    @Override
    public boolean isNeedToScroll(int direction,int y) {
        // Direction 0 needs the finger in roughly the top third of the content height; direction 1
        // needs it in roughly the bottom third.
        if(direction==0 && mLastY<mDecorViewHeight*DRAG_UP_SCROLL_START){
            return true;
        }
        if(direction==1 && mLastY>mDecorViewHeight*DRAG_DOWN_SCROLL_START){
            return true;
        }
        return false;
    }

    @Override
    public void onDragScroll(int direction, int speed) {
        // The sign comes from direction alone and the distance from the absolute speed. Direction
        // 0 with speed 12 scrolls by -12; direction 1 with speed -12 scrolls by 12.
        smoothScrollBy(0, direction==0? -Math.abs(speed):Math.abs(speed));
        invalidate();
    }
}
