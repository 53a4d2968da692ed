/*
 * A ScrollView that, once an intercept listener is set, decides per gesture whether a child may
 * keep the touch stream. On down it records raw coordinates. The first move beyond the touch slop
 * classifies the gesture as mostly horizontal or mostly vertical. A horizontal gesture, or a true
 * answer from the listener (given the current scrollY and whether the finger moved down), makes it
 * stop intercepting until the next down. Without a listener it behaves as a plain ScrollView.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * <pre>
 *  嵌套ListView时使用的父ScrollView。
 *
 *  原理：左右滑动时不拦截事件；上下滑动时，由 ScrollInterceptListener 根据当前滑动位置（getScrollY()）
 *  和滑动方向（下拉或上拉）决定，返回 true 则不拦截事件
 * </pre>
 */

public class NestListScrollView extends ScrollView {
    /**
     * 按下的X和Y的坐标
     */
    public float mTouchDownX;
    public float mTouchDownY;
    //是否自己处理滑动事件
    public boolean mIsHandleTouchEvent = true;
    //滑动识别的最小移动间距
    public int mTouchSlop;

    public NestListScrollView(Context context) {
        this(context, null);
    }

    public NestListScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 事件拦截原则：根据上下拉的方式拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener, none of the gesture bookkeeping runs and the stored coordinates are
        // left as they are.
        if (mOnInterceptScrollListener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://记录按下时的位置
                mTouchDownX = ev.getRawX();
                mTouchDownY = ev.getRawY();
                // Each new gesture starts with interception allowed again.
                mIsHandleTouchEvent = true;
                break;
            case MotionEvent.ACTION_MOVE://判断
                // Zeroed coordinates mark the gesture as already classified, so the classification
                // below runs at most once per gesture.
                if (mTouchDownX != 0 && mTouchDownY != 0) {
                    float rawX = ev.getRawX();
                    float rawY = ev.getRawY();
                    final float disX = Math.abs(rawX - mTouchDownX);
                    final float disY = Math.abs(rawY - mTouchDownY);
                    // The vertical test also requires the finger to move downward; for example, dx
                    // 10 and dy 30 downward gives a pull-down, but the same distances upward give
                    // false.
                    if (disX > mTouchSlop || disY > mTouchSlop) {
                        //判断是上拉还是下拉,true＝下拉，false＝上拉
                        final boolean isSckollDown = ((disY > disX * 2) && (ev.getRawY() - mTouchDownY > 0));
                        //判断是否左右嵌套滑动
                        final boolean isLeftRightScroll = disX > disY * 2;
                        // Cleared here so that later moves in this gesture skip classification and
                        // keep the decision already made.
                        mTouchDownX = 0;
                        mTouchDownY = 0;
                        if (isLeftRightScroll || mOnInterceptScrollListener.onInterceptScrollListener(getScrollY(), isSckollDown)) {
                            mIsHandleTouchEvent = false;
                        }
                    }
                }
                // Once cleared, every later move in the gesture returns false, so the child keeps
                // receiving the events.
                if (!mIsHandleTouchEvent) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ScrollInterceptListener mOnInterceptScrollListener;

    public void setOnInterceptScrollListener(ScrollInterceptListener l) {
        mOnInterceptScrollListener = l;
    }

    /**
     * The listener returns true when the ScrollView should not intercept at the given scroll
     * offset and direction.
     */
    public interface ScrollInterceptListener {
        //是否不拦截事件：isScrollDown是下拉或上拉　，scrollY是当前滑动的位置
        boolean onInterceptScrollListener(int scrollY, boolean isScrollDown);
    }
}
