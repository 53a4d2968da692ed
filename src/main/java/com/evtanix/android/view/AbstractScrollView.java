/*
 * Base scroll container that maps the vertical scroll offset to the index of the last pinnable
 * section whose top has been passed, and asks subclasses to pin or unpin that section. Every
 * scroll change runs through onScrollChanged into showOrDissmissViewTops, which refreshes the mode
 * flag each time but calls showTopView or dismissTopView only when the index changes. It also
 * decides, per gesture, whether scrolling may take over. On ACTION_DOWN it records whether the
 * finger landed on the intraday chart or on a scrollable right-hand panel. On ACTION_MOVE it
 * declines to intercept in those cases, or while scrolling is disabled.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

import unnamed.ScrollViewCallback;

public abstract class AbstractScrollView extends NestedScrollView implements ScrollViewCallback {
    public static final String WUDANG = "五档";
    public static final String SHIDANG = "十档";

    public ViewGroup mMXContainer; /*实时明细*/
    public ViewGroup mWDMXContainer; /*五档十档共用一个容器*/
    /**
     * Read, not written, by the shown code; getShownTopViewIndex expects ascending offsets because
     * it stops at the first entry above the scroll position.
     */
    public int[] mViewTops; /*各个可以置顶的view的top值*/

    public boolean hasShowTopView; /*当前是否留有一个View在顶上*/
    /**
     * Compared in showOrDissmissViewTops so show and dismiss run only on a change; -1 means no
     * section is pinned.
     */
    public int mShownTopViewIndex; /*当前显示的view的index*/

    public View.OnTouchListener mOnTouchListener; /*滑动事件监听*/
    public CurveSurfaceView mCurveSurfaceView; /*分时图的控件*/
    public boolean isTopViewMode = false;
    public boolean mDisableScroll = false; /*禁止滚动*/
    public boolean isPointInCurveSurfaceView;
    public boolean isPointInScrollableRightView;

    public AbstractScrollView(Context context) {
        super(context);
    }

    public AbstractScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int[] initViewTops();

    public abstract void showTopView(int index);

    public abstract void dismissTopView(int index);

    public void notifyCurrentViewMode(boolean isTopViewMode){}

    /**
     * Returns the index of the last top that scrollY has reached, or -1 when scrollY is above the
     * first top or there are no tops. Example with tops {100, 300, 500}: scrollY 350 passes 100
     * and 300 and stops at 500, giving 1; scrollY 300 matches exactly and gives 1; scrollY 50
     * gives -1. initViewTops is called first, but afterwards only the mViewTops field is read, not
     * the returned array.
     */
    public int getShownTopViewIndex(int scrollY) {
        initViewTops();
        if (mViewTops == null || mViewTops.length == 0) {
            return -1;
        }
        int shownIndex = -1;
        for (int i = 0; i < mViewTops.length; i++) {
            if (scrollY < mViewTops[i] && i == 0) {
                break;
            }

            if (scrollY > mViewTops[i]) {
                shownIndex = i;
            } else if (scrollY == mViewTops[i]) {
                shownIndex = i;
                break;
            } else if (scrollY < mViewTops[i]) {
                break;
            }
        }
        return shownIndex;
    }

    /**
     * 指定的点是否在view的范围内
     */
    public boolean isPointInTheView(View view, int x, int y, boolean isWIDTHZeroShowIndicator) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            // When the flag is set, a zero-sized view borrows the size of page_gg_center_right but
            // keeps its own screen position. If that view is absent, the zero size stays.
            if ((width == 0 || height == 0) && isWIDTHZeroShowIndicator) {
                View v = findViewById(R.id.page_gg_center_right);
                if (v != null) {
                    width = v.getWidth();
                    height = v.getHeight();
                }
            }

            int right = left + width;
            int bottom = top + height;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }

        return false;
    }

    /**
     * 当前是不是置顶状态
     */
    public boolean isTopViewMode() {
        return isTopViewMode;
    }

    /**
     * After this, ACTION_DOWN events are no longer forwarded to a listener.
     */
    public void removeOnTouchListener() {
        mOnTouchListener = null;
    }

    public void setHasShowTopView(boolean hasShowTopView) {
        this.hasShowTopView = hasShowTopView;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    /**
     * Moving from a pinned index to -1 dismisses only if hasShowTopView is set, and dismissTopView
     * then receives -1. Moving between two non-negative indexes calls showTopView with the new
     * index, with no dismiss in between.
     */
    public void showOrDissmissViewTops(int totalScroll) {
        int shownIndex = getShownTopViewIndex(totalScroll);
        
         if(shownIndex>=0){
             isTopViewMode = true;
         }else{
             isTopViewMode = false;
         }

        notifyCurrentViewMode(isTopViewMode);
        if (shownIndex != mShownTopViewIndex) {
            if (shownIndex == -1 && hasShowTopView) {
                hasShowTopView = false;
                dismissTopView(shownIndex);
            } else if (shownIndex >= 0) {
                hasShowTopView = true;
                showTopView(shownIndex);
            }

            mShownTopViewIndex = shownIndex;
        }
    }

    /**
     * True when the point is inside mMXContainer and either head_wudang is absent, or head_wudang
     * is present and page_gg_price_button exists and is GONE.
     */
    public boolean isPointInYDMX(int x, int y) {
        /*
         *实时明细
        */
        if (isPointInTheView(mMXContainer, x, y, true)) {
            View priceBtn = findViewById(R.id.page_gg_price_button);
            TextView wudang = (TextView) findViewById(R.id.head_wudang);
            if (wudang != null) {
                if(priceBtn != null && priceBtn.getVisibility() == View.GONE){
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only when the point is inside the shared container, the header reads WUDANG,
     * indicator_mx is visible, and indicator_wd exists but is not visible.
     */
    private boolean isPointInWDMX(int x, int y) {
        /*
        *五档面板
         */
        if (isPointInTheView(mWDMXContainer, x, y, false)) {
            TextView wudang = (TextView) findViewById(R.id.head_wudang);
            if (wudang != null && wudang.getText().toString().equals(WUDANG)) {
                /*当前显示的深度图是五档面板*/
                View mx_indicator = findViewById(R.id.indicator_mx);
                View wd_indicator = findViewById(R.id.indicator_wd);
                if (mx_indicator != null && mx_indicator.getVisibility() == View.VISIBLE) {
                    if (wd_indicator != null && wd_indicator.getVisibility() != View.VISIBLE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Needs only the container hit and a header reading SHIDANG; unlike the WUDANG case, there is
     * no indicator check.
     */
    private boolean isPointInSDMX(int x, int y) {
        /*
        *十档面板
         */
        if (isPointInTheView(mWDMXContainer, x, y, false)) {
            TextView wudang = (TextView) findViewById(R.id.head_wudang);
            if (wudang != null && wudang.getText().toString().equals(SHIDANG)) {
                /*当前显示的深度图是十档面板*/
                return true;
            }
        }
        return false;
    }
    
    /**
     * The checks run left to right and stop at the first true one; each check does its own
     * findViewById lookups.
     */
    private boolean isPointScrollableRightView(int x,int y){
        return isPointInWDMX(x, y) || isPointInSDMX(x, y) || isPointInYDMX(x, y);
    }

    private boolean isCurveSurfaceViewInLongPress() {
        if (mCurveSurfaceView != null && mCurveSurfaceView.isInLongPressState()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates match the screen-based bounds used by isPointInTheView.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            // Both hit flags are fixed here for the whole gesture, so a later move that leaves the
            // chart or panel still counts as having started inside it.
            case MotionEvent.ACTION_DOWN:
                // 初始化isPointInCurveSurfaceView
                this.isPointInCurveSurfaceView = isPointInTheView(mCurveSurfaceView, x, y, false);
                //初始化 isPointInScrollableRightView
                this.isPointInScrollableRightView = isPointScrollableRightView(x, y);
                if (mOnTouchListener != null) {
                    mOnTouchListener.onTouch(this, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果分时图处于长按状态，则ScrollView不拦截事件， 此事件交给分时图处理
                // 禁止滚动时，不响应滑动
                if (isPointInCurveSurfaceView && isCurveSurfaceViewInLongPress()) {
                    return false;
                } else if(mDisableScroll){
                    return false;
                } else if(isPointInScrollableRightView){
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 重置isPointInCurveSurfaceView
                this.isPointInScrollableRightView = false;
                this.isPointInCurveSurfaceView = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        //判断是否显示或者隐藏置顶的View
        showOrDissmissViewTops(t);
    }
    @Override
    public void onDisableScrollViewScrollListener(boolean isNeedDisableScroll){
        mDisableScroll = isNeedDisableScroll;
    }
}
