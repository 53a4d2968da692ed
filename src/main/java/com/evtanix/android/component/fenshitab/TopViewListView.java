/*
 * A list view for the quote page that can scroll up to the top. After inflation it swaps in a
 * TopModeTouchProcess, then passes it the top-view mode and the parent over-scroll flag.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.fenshitab.touch.TopModeTouchProcess;

import unnamed.TopViewModeListener;

/**
 * 行情页面顶部的滚动模块：可以滚动到顶部的列表模块
 *
 */
public class TopViewListView extends CompactListView implements TopViewModeListener{
    public TopViewListView(Context context)
    {
        super(context);
    }

    public TopViewListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopViewListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /* (non-Javadoc)
     * @see unnamed.TopViewModeListener#notifyTopViewMode(boolean)
     */
    @Override
    public void notifyTopViewMode(boolean isTopMode)
    {
        ((TopModeTouchProcess)mTouchProcess).setInTopViewMode(isTopMode);
    }

    /* (non-Javadoc)
     * @see unnamed.TopViewModeListener#notifyParentOverScroll(boolean)
     */
    @Override
    public void notifyParentOverScroll(boolean atTopOrBottom)
    {
        ((TopModeTouchProcess)mTouchProcess).setParentOverScroll(atTopOrBottom);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Replaces the touch processor after the base inflation. Both notify methods cast
        // mTouchProcess to TopModeTouchProcess, so they rely on this step having run first.
        mTouchProcess = new TopModeTouchProcess(this);
    }

}
