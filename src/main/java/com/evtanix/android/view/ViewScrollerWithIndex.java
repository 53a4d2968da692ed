/*
 * Shows pages as a ViewPager and paints a PageIndex dot indicator on top of them, near the bottom
 * edge. The internal page-change listener keeps the indicator's current index in step with
 * scrolling and forwards every event to an optional OnViewScrollerPageChangeListener. When an
 * InterceptTouchListener is set and is also one of the pager's direct child views, horizontal
 * drags in a direction it blocks are left to that child instead of paging.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import unnamed.OnViewScrollerPageChangeListener;

public class ViewScrollerWithIndex extends ViewPager {
    /**
     * Direction codes passed to InterceptTouchListener.blocksDirection.
     */
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_RIGHT = 2;
    public PageIndex mPageIndex;
    public OnViewScrollerPageChangeListener mOnPageChangeListener;
    public InterceptTouchListener mInterceptTouchListener;
    /**
     * The down position is recorded only while an intercept listener is set and is compared
     * against later move events.
     */
    public float mLastMotionY;
    public float mLastMotionX;
    public int mTouchSlop;

    public ViewScrollerWithIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fields are cleared before init, which then creates the PageIndex.
        mPageIndex = null;
        mOnPageChangeListener = null;
        mInterceptTouchListener = null;
        init();
    }

    public ViewScrollerWithIndex(Context context) {
        super(context);
        mPageIndex = null;
        mOnPageChangeListener = null;
        mInterceptTouchListener = null;
        init();
    }

    private void init() {

        mPageIndex = new PageIndex(getContext());
        mPageIndex.setPosition(1);
        mPageIndex.setType(2);
        mPageIndex.setCurrentColor(Color.RED);
        mPageIndex.setDefaultColor(Color.GRAY);
        // This is the pager's own listener. Callers should use
        // setOnViewScrollerPageChangeListener, because replacing this listener would stop the
        // indicator updates.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // ViewPager passes the leftmost visible page, so a drag from page 2 toward page 3
                // keeps index 2 until page 3 settles at offset 0.
                setCurrentIndex(arg0);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(arg0, arg1, arg2);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(arg0);
                }
            }

        });
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the dots sit on top of the pages.
        drawPageIndex(canvas);
    }

    private void drawPageIndex(Canvas canvas) {
        // Recreated with defaults if setmPageIndex(null) was called, which loses the colors set in
        // init.
        if (mPageIndex == null) {
            mPageIndex = new PageIndex(getContext());
        }
        if (mPageIndex.getVisibility() == View.GONE) {
            return;
        }
        // The count is read from the adapter on every draw, once an adapter has been set.
        if (getAdapter() != null) {
            mPageIndex.setCount(getAdapter().getCount());
        }
        // The canvas is in scrolled content coordinates, so shifting by scrollX keeps the dots
        // fixed on screen. With a 400 px height, y is 380.
        int x = getScrollX();
        int y = (int) (getHeight() * 0.95);
        canvas.translate(x, y);
        mPageIndex.draw(canvas);
        // Translating back keeps any later drawing on this canvas unshifted.
        canvas.translate(-x, -y);
    }

    public PageIndex getmPageIndex() {
        return mPageIndex;
    }

    public void setmPageIndex(PageIndex mPageIndex) {
        this.mPageIndex = mPageIndex;
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a listener, interception is left entirely to ViewPager.
		if(mInterceptTouchListener !=null){
			final int action = ev.getAction();
	        float x = ev.getX();
	        float y = ev.getY();

	        switch (action & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:{
	                mLastMotionX = x;
	                mLastMotionY = y;
	                break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	                // For example, with slop 16, a down at x=100 and a move to x=80 (yDiff under
	                // 20) gives xDiff 20 > 16. Since -20 < 16, a listener blocking MOVE_LEFT gets
	                // false and the child keeps the drag.
	                final int xDiff = (int) Math.abs(x - mLastMotionX);
	                final int yDiff = (int) Math.abs(y - mLastMotionY);
	                final int touchSlop = mTouchSlop;
	                boolean xMoved = xDiff > touchSlop;

	                if (xMoved) {
	                    if (xDiff > yDiff) {

	                        final int scrollX = getChildCount();

	                        for (int i = 0; i < scrollX; ++i) {
	                            View child = getChildAt(i);
	                            // This is an identity check, so the listener only takes effect
	                            // when it is itself a direct child view.
	                            if(child == mInterceptTouchListener){
	                            	if(x - mLastMotionX < touchSlop && mInterceptTouchListener.blocksDirection(MOVE_LEFT)){
	                            		return false;
	                            	}
	                            	if(x - mLastMotionX > touchSlop && mInterceptTouchListener.blocksDirection(MOVE_RIGHT)){
	                            		return false;
	                            	}
	                            }
	                        }
	                    }
	                }
	            }
			}
		}
		
		// Also reached when the blocking rules don't apply, so paging works normally.
		return super.onInterceptTouchEvent(ev);
	}

    /**
     * 设置页面下圆点的默认颜色
     */
    public void setDefaultColor(int color) {
        // Like the other delegates, this writes straight to the current PageIndex and is read on
        // the next draw.
        mPageIndex.setDefaultColor(color);
    }

    /**
     * 设置当前页圆点的颜色
     */
    public void setCurrentColor(int color) {
        mPageIndex.setCurrentColor(color);
    }

    /**
     * 获取pageIndex 总共下表数目
     *
     * @return 数目
     */
    public int getPageIndexCount() {
        return mPageIndex.getCount();
    }

    /**
     * 设置pageIndex 总共下表数目
     */
    public void setPageIndexCount(int cout) {
        mPageIndex.setCount(cout);
    }

    /**
     * 设置pageIndex 显示位置
     */
    public void setPosition(int position) {
        mPageIndex.setPosition(position);
    }

    public void setPageIndexsetVisibility(int visibility) {
        mPageIndex.setVisibility(visibility);
    }

    public int getCurrentIndex() {
        return mPageIndex.getCurrentIndex();
    }

    public void setCurrentIndex(int currentIndex) {
        mPageIndex.setCurrentIndex(currentIndex);
    }

    public void setOnViewScrollerPageChangeListener(OnViewScrollerPageChangeListener l) {
        mOnPageChangeListener = l;
    }
    
    /**
	 * 设置触摸监听
	 */
	public void setInterceptTouchListener(InterceptTouchListener l){
		mInterceptTouchListener = l;
	}
	/**
	 * 移除触摸监听
	 * 
	 */
	public void removeInterceptTouchListener(){
		mInterceptTouchListener = null;
	}
    
	/**
	 * 向左或右移动的触摸监听
	 * 
	 *
	 */
	public static interface InterceptTouchListener {
		 /**
		  * Return true to keep horizontal drags in that direction with the child instead of
		  * letting the pager turn pages.
		  */
		 public boolean blocksDirection(int direction);
	}
}
