/*
 * ScrollView that reports every scroll position change to one listener. onScrollChanged first lets
 * ScrollView do its own work, then passes the view and both the new and old scroll offsets to
 * mOnScrollChangedListener, if one is set.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置变化的ScrollView
 */
public class HXUIObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and oldt
         * the previous ones.
         */
        void onScrollChanged(HXUIObservableScrollView view, int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and null stops the callbacks.
     */
    public OnScrollChangedListener mOnScrollChangedListener;

    public HXUIObservableScrollView(Context context) {
        super(context);
    }

    public HXUIObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after super, so the view's scroll state is already updated when it is
        // notified.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
