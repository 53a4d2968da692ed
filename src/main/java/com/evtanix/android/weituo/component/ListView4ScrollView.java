/*
 * ListView that, once a ScrollAbleListener is registered, tells it to stop outer scrolling on
 * touch down and to allow it again on touch up or cancel. Touch handling and measuring are
 * otherwise passed straight to ListView.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 
 * ScrollView里面嵌套ListView时，使得ListView的滑动与ScrollView的滑动不冲突，
 * 如果让ListView内部的滑动，则把ScrollView控件的滑动停掉， 其他情况使ScrollView滑动。
 * 
 */
public class ListView4ScrollView extends ListView {

    /**
     * listener
     */
    public interface ScrollAbleListener {

        void setScrollAble(boolean enableScroll);

    }

    public ScrollAbleListener onTouchEv;

    public ListView4ScrollView(Context context) {
        super(context);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 注册一个监听事件来监听scrollview是否可以滑动
     * 
     * @param lis
     */
    public void registerLister(ScrollAbleListener lis) {
        if (lis != null) {
            // A null listener is ignored and the previous one stays; only one listener is held.
            onTouchEv = lis;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down stops the outer ScrollView and up or cancel re-enables it. Every event passes here,
        // while onInterceptTouchEvent misses the up once the list itself handles the gesture.
        if (onTouchEv != null) {
            // Raw getAction values are compared, so multi-touch pointer actions match no case and
            // leave the state unchanged.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchEv.setScrollAble(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchEv.setScrollAble(true);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates, so measuring works exactly as in ListView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
