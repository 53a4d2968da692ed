/*
 * Wraps a FirstpageVerticalScrollerForDynamicWt in a vertical pull-to-refresh container.
 * createRefreshableView builds the scroller; on API 9 and up it is a subclass that passes each
 * overscroll, this container and the computed scroll range to OverscrollHelper. The two readiness
 * checks compare the scroller's offset with its content height to report the top and bottom edges.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.firstpage.FirstpageVerticalScrollerForDynamicWt;
import com.evtanix.plat.android.R;

import unnamed.OverscrollHelper;

public class PullToRefreshScrollViewForDynamicWt extends
        PullToRefreshBase<FirstpageVerticalScrollerForDynamicWt> {

    @TargetApi(9)
    public final class InternalScrollViewSDK9 extends FirstpageVerticalScrollerForDynamicWt {

        public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                    int maxOverScrollY, boolean isTouchEvent) {

            // Super runs first so normal scrolling and its return value are kept; the helper then
            // gets the same deltas plus the range.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScroll(PullToRefreshScrollViewForDynamicWt.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Content height minus the visible inner height, floored at 0; e.g. child 1200,
                // view 1000, padding 20 and 20 gives 1200 - 960 = 240, and a child shorter than
                // the inner area gives 0.
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }

    public PullToRefreshScrollViewForDynamicWt(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewForDynamicWt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollViewForDynamicWt(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollViewForDynamicWt(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public FirstpageVerticalScrollerForDynamicWt createRefreshableView(Context context, AttributeSet attrs) {
        FirstpageVerticalScrollerForDynamicWt scrollView;
        // Only API 9 and later get the subclass whose overScrollBy feeds OverscrollHelper; older
        // versions get no overscroll report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewSDK9(context, attrs);
            scrollView.setOverScrollMode(2);
        } else {
            scrollView = new FirstpageVerticalScrollerForDynamicWt(context, attrs);
        }
        scrollView.setId(R.id.scrollview);
        scrollView.setFadingEdgeLength(0);
        return scrollView;
    }

    @Override
    public boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Uses this container's height, not the scroller's; e.g. child 1500 and height 1000 is
            // ready once scrollY reaches 500. With no child it never reports ready.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }
}
