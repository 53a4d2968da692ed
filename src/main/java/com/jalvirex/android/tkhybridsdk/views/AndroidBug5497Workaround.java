/*
 * Shrinks an activity's content view to the visible window height while a soft keyboard covers
 * part of the screen, and restores MATCH_PARENT when it goes away. The constructor hooks a global
 * layout listener onto the first child of android.R.id.content. On each layout pass the listener
 * compares the visible frame height with the last one seen, and only on a change does it rewrite
 * the child's FrameLayout height and request a layout.
 */
package com.jalvirex.android.tkhybridsdk.views;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    public View mChildOfContent;
    public int usableHeightPrevious;
    public FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 键盘弹出时调整根布局高度
     * */
    public static void assistActivity(Activity activity) {
        // The instance is not stored; the listener registered in the constructor holds the only
        // reference to it.
        new AndroidBug5497Workaround(activity);
    }

    public AndroidBug5497Workaround(Activity activity) {
        //获取activity的根视图
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // 获取activity的根视图下的第一个 子视图
        mChildOfContent = content.getChildAt(0);
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        //获取mChildOfContent的当前布局
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        //计算出可见屏幕的高度
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            //totalHeight是整屏幕的高度，减去可见屏幕的高度，剩下的就是被遮挡部分的高度
            int totalHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = totalHeight - usableHeightNow;
            //如果这个高度大于屏幕的1/4, 根据上面分析, 只有键盘显示时才会大于, 所以当键盘显示时改变主布局大小为原本大小减去键盘高度，键盘隐藏时 全屏显示
            if (heightDifference > (totalHeight / 4)) {
                //键盘弹出
                // 重新调整键盘弹起后的根布局高度
                frameLayoutParams.height = totalHeight - heightDifference;
            } else {
                //根布局高度设置为MATCH_PARENT
                frameLayoutParams.height = -1;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        //获取到当前view的显示高度
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 减去状态栏后可见视图的高度
        return (r.bottom - r.top);
    }
}
