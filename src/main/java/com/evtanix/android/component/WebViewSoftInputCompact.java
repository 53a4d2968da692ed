/*
 * Watches layout passes of the first child of the activity's content view and compares the visible
 * window height with the screen height given to register. When the gap is more than a quarter of
 * that height, the keyboard counts as shown and the child shrinks to the visible height; otherwise
 * the child gets MATCH_PARENT again. unregister detaches the listener and restores the full
 * height.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式页面中 adjustResize 不生效时，监听软键盘的弹出与收起并调整内容区域高度
 */
public class WebViewSoftInputCompact implements ViewTreeObserver.OnGlobalLayoutListener {

    public View mChildOfContent;
    public int mUsableHeightPrevious;
    public int mScreenHeight;
    public boolean mIsSoftInputVisible = false;

    /**
     * @param activity 页面所在的Activity
     * @param screenHeight 屏幕可用高度，用于判断软键盘是否弹出
     */
    public void register(Activity activity, int screenHeight) {
        if (activity == null) {
            return;
        }
        // Drops any earlier registration first, so registering twice never leaves two listeners
        // attached.
        unregister();
        // The cast requires the content container to be a FrameLayout.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        mScreenHeight = screenHeight;
        mChildOfContent = content.getChildAt(0);
        // Reset to 0 so that the first layout pass is not compared against a height from an
        // earlier registration.
        mUsableHeightPrevious = 0;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        if (mChildOfContent != null) {
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
            mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
            // Restores full height in case the keyboard was up when unregistering.
            if (lp != null && lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mChildOfContent.requestLayout();
            }
            mChildOfContent = null;
        }
        mIsSoftInputVisible = false;
    }

    public boolean isSoftInputEnabled() {
        return mChildOfContent != null;
    }

    public boolean isSoftInputVisible() {
        return mIsSoftInputVisible;
    }

    @Override
    public void onGlobalLayout() {
        if (mChildOfContent == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        // Skips passes where the visible height did not change, including the pass caused by this
        // method's own requestLayout.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        // Example: screenHeight 1920 and a visible height of 1100 give a gap of 820, which is over
        // 480, so the keyboard counts as shown and the child becomes 1100 px tall.
        int heightDifference = mScreenHeight - usableHeightNow;
        ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
        // 高度差超过屏幕的1/4认为软键盘弹出
        if (heightDifference > mScreenHeight / 4) {
            mIsSoftInputVisible = true;
            lp.height = usableHeightNow;
        } else {
            mIsSoftInputVisible = false;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame excludes the areas covered by system bars and the keyboard.
        return r.bottom - r.top;
    }
}
