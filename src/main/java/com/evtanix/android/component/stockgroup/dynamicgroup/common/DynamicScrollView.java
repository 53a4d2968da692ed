/*
 * A ScrollView that callers can lock against touch scrolling, and that reports when its content is
 * scrolled exactly to the bottom. disableScrolling and enableScrolling flip a flag that is read
 * when intercepting touches and on each ACTION_DOWN. onScrollChanged measures the last child
 * against the visible window and calls the registered listener. overScrollBy drops vertical
 * overscroll when StatusBarUtils asks for it.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.StatusBarUtils;

public class DynamicScrollView extends ScrollView {

    public boolean mScrollable = true;
    public OnBottomListener mOnBottomListener;

    public DynamicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicScrollView(Context context) {
        super(context);
    }

    public void disableScrolling() {
        mScrollable = false;
    }

    public void enableScrolling() {
        mScrollable = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, the view never takes touches away from its children.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * 滚动到底部时通知监听者
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Needs at least one child; the last child's bottom is compared with the bottom edge of
        // the visible area.
        View contentView = getChildAt(getChildCount() - 1);
        int contentScroll = contentView.getBottom() - (getHeight() + getScrollY());
        // Fires only on an exact match: child bottom 1500, height 1000 and scrollY 500 give 0 and
        // fire, while scrollY 499 gives 1 and does not. Every scroll change that lands at the
        // bottom fires again.
        if (contentScroll == 0) {
            if (mOnBottomListener != null)
                mOnBottomListener.onBottomReached();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press that starts a gesture is refused while locked; later move and up
            // events still reach ScrollView.
            return mScrollable && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Passing 0 as maxOverScrollY stops vertical overscroll; the horizontal limits pass
        // through unchanged.
        if (StatusBarUtils.shouldLimitOverScroll()) {
            return super.overScrollBy(deltaX, deltaY,
                    scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }


    public void setOnBottomListener(OnBottomListener bottomListener) {
        this.mOnBottomListener = bottomListener;
    }

    public interface OnBottomListener {
        public void onBottomReached();
    }

}
