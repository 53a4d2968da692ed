/*
 * Shrinks an activity's content view to the visible window area so the soft keyboard does not
 * cover it. attach builds a single static instance that registers a global layout listener on the
 * first child of android.R.id.content; each layout pass runs resizeContent, which measures the
 * visible frame and sets that child's layout height. detach removes the listener and clears the
 * instance; attach while an instance exists does nothing, so detach must come before attaching
 * another activity.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 解决 Android 透明 StatusBar 之后导致输入法弹出 ，软键盘与Activity布局重叠的问题.
 */
public class AndroidBug5497Workaround {
    public static AndroidBug5497Workaround instance;
    public int screenHeight = 0;
    public FrameLayout.LayoutParams contentParams;
    public android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            resizeContent();
        }
    };
    public int visibleTop;
    // 记录View可见高度
    public int lastVisibleHeight;
    public View contentView;
    public WindowManager windowManager;

    /**
     * Requires android.R.id.content to have a first child whose layout params are
     * FrameLayout.LayoutParams.
     */
    public AndroidBug5497Workaround(Activity activity) {
        //获得根View
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        windowManager = activity.getWindowManager();
    }

    /**
     * 移除布局监听并释放实例
     */
    public static void detach() {
        if (instance != null) {
            instance.removeLayoutListener();
            instance = null;
        }
    }

    /**
     * 传入当前使用的Activity
     */
    public static void attach(Activity activity) {
        if (instance == null) {
            instance = new AndroidBug5497Workaround(activity);
        }
    }

    /**
     * 计算可见高度
     *
     * @return 当前View可见的真实高度
     */
    private int computeVisibleHeight() {
        // Visible height is the window's visible frame height; its top is kept for resizeContent
        // to subtract.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        visibleTop = r.top;
        return (r.bottom - r.top);
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // Skipping unchanged heights stops an endless loop, since requestLayout below triggers
        // another global layout.
        if (visibleHeight != lastVisibleHeight) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            screenHeight = dm.heightPixels;
            // Height hidden below the visible frame. Example: screen 2000, top 60, visible 1100
            // gives 840, above 2000/4 = 500, so the content becomes 1160 high; a hidden part of
            // 500 or less restores the full screen height.
            int notShowHeight = screenHeight - visibleHeight - visibleTop;
            if (notShowHeight > screenHeight / 4) {
                contentParams.height = screenHeight - notShowHeight;
            } else {
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public void removeLayoutListener() {
        // removeOnGlobalLayoutListener needs API 16; below that the listener stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
