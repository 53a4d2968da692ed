package com.evtanix.android.inputmanager.dialogplus;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 列表内容的拖动展开：列表在顶部时上拉把内容区拉高到整屏，下拉缩回初始高度；松手后按拖动方向动画到其中一端
 */
public class ExpandTouchListener implements View.OnTouchListener {

    public final AbsListView absListView;
    public final View contentContainer;
    public final int gravity;
    public final int displayHeight;
    public final int defaultContentHeight;
    public final GestureDetector gestureDetector;

    public float y = -1;
    public boolean scrollUp;
    public boolean fullScreen;
    public int contentHeight;

    public static ExpandTouchListener newListener(Context context, AbsListView listView, View container,
                                                  int gravity, int displayHeight, int defaultContentHeight) {
        return new ExpandTouchListener(context, listView, container, gravity, displayHeight, defaultContentHeight);
    }

    public ExpandTouchListener(Context context, AbsListView listView, View container, int gravity,
                               int displayHeight, int defaultContentHeight) {
        this.absListView = listView;
        this.contentContainer = container;
        this.gravity = gravity;
        this.displayHeight = displayHeight;
        this.defaultContentHeight = defaultContentHeight;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 单击交给列表自身处理（选中条目）
        if (gestureDetector.onTouchEvent(event)) {
            return false;
        }
        // 只有贴底显示的内容可以拉伸
        if (gravity != Gravity.BOTTOM) {
            return false;
        }
        // 已经整屏并且列表不在顶部时，正常滚动列表
        if (fullScreen && !isListAtTop()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = event.getRawY();
                contentHeight = contentContainer.getHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (y == -1) {
                    y = event.getRawY();
                    contentHeight = contentContainer.getHeight();
                }
                float delta = y - event.getRawY();
                scrollUp = delta > 0;
                int height = (int) (contentHeight + delta);
                if (height >= displayHeight) {
                    // 到整屏后把剩余的拖动交给列表
                    setHeight(displayHeight);
                    fullScreen = true;
                    return false;
                }
                if (height <= defaultContentHeight) {
                    setHeight(defaultContentHeight);
                    fullScreen = false;
                    return false;
                }
                setHeight(height);
                fullScreen = false;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                y = -1;
                int current = contentContainer.getHeight();
                if (current > defaultContentHeight && current < displayHeight) {
                    int target = scrollUp ? displayHeight : defaultContentHeight;
                    fullScreen = scrollUp;
                    HeightAnimation animation = new HeightAnimation(contentContainer, current, target);
                    animation.setDuration(300);
                    contentContainer.startAnimation(animation);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public boolean isListAtTop() {
        if (absListView.getChildCount() == 0) {
            return true;
        }
        return absListView.getFirstVisiblePosition() == 0
                && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop();
    }

    public void setHeight(int height) {
        contentContainer.getLayoutParams().height = height;
        contentContainer.requestLayout();
    }
}
