// Stand-in for the app's PullToRefreshScrollView of the pull-to-refresh library (com.handmark.pulltorefresh,
// served by no registry): the first page's vertical scroller, pulled at its top or bottom. Built like its
// sibling PullToRefreshScrollViewForDynamicWt in the app's sources.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.InternalScrollViewSDK9;
import com.evtanix.plat.android.R;

public class PullToRefreshScrollView extends PullToRefreshBase<FirstpageVerticalScroller> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public FirstpageVerticalScroller createRefreshableView(Context context, AttributeSet attrs) {
        InternalScrollViewSDK9 scrollView = new InternalScrollViewSDK9(context, attrs);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setmPullToRefreshScrollView(this);
        scrollView.setId(R.id.scrollview);
        scrollView.setFadingEdgeLength(0);
        return scrollView;
    }

    @Override
    public boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }
}
