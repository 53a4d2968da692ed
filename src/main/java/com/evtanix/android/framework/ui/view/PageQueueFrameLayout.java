/*
 * A FrameLayout that provides a page-queue delegate. It builds the delegate from itself on the
 * first get() call and returns that same instance on every later call.
 */
package com.evtanix.android.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PageDelegate;
import unnamed.ValueProvider2;

public class PageQueueFrameLayout extends FrameLayout implements ValueProvider2 {

    /**
     * Null until get() first runs; after that it holds the one delegate tied to this frame.
     */
    public HXPageQueueDelegateImp mHXPageQueueDelegateImp;

    public PageQueueFrameLayout(Context context) {
        super(context);
    }

    public PageQueueFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageQueueFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PageDelegate get() {
        if (mHXPageQueueDelegateImp == null) {
            this.mHXPageQueueDelegateImp = new HXPageQueueDelegateImp(this);
        }
        return mHXPageQueueDelegateImp;
    }
}
