/*
 * Wraps the view scroller so that touch gestures reach it only when isCanScroll is true. Otherwise
 * it neither intercepts nor consumes touches, so pages change only through code calls and child
 * views handle the events.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;

/**
 * FirstPageViewScroller
 *
 */
public class FirstPageViewScroller extends HXUIViewScroller
{
    /** 是否可以再滑动 */
    public boolean isCanScroll = false;

    public FirstPageViewScroller(Context context)
    {
        super(context);
    }

    public FirstPageViewScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (isCanScroll)
        {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the touch stream with the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (isCanScroll)
        {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    // 设置是否允许滑动
    public void setScanScroll(boolean scroll)
    {
        this.isCanScroll = scroll;
    }
}
