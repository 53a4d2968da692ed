/*
 * Keeps the activity's content view sized to the area left above the soft keyboard in a fullscreen
 * window. A global-layout listener on the content view records its full height on the first layout
 * pass. On each later pass, it compares the window's visible frame height with the root view's
 * height. When the covered part is larger than a quarter of the root, the content is shrunk to
 * fit. Otherwise the recorded full height is restored.
 */
package com.evtanix.android.component.qs.huajin.customservice;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view when the soft keyboard is shown or
 * hidden, so that the visible area follows the keyboard in a fullscreen window.
 * <p>
 * Use it by adding the following code to your Activity.onCreate:
 * SoftKeyboardFixerForFullscreen.install(this);
 */
public class SoftKeyboardFixerForFullscreen {
    public static void install(Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity);
    }

    public boolean firstLayout = true;

    public Activity activity;

    public View contentView;

    public int fullscreenHeight;

    public FrameLayout.LayoutParams contentLayoutParams;

    public int previousVisibleHeight;

    public int statusBarHeight;

    public SoftKeyboardFixerForFullscreen(Activity activity) {
        // The platform's status_bar_height dimension is read in pixels and is added back to the
        // shrunk height on KitKat and later.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        this.activity = activity;

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Resizing the first child of android.R.id.content, and not the window, is what makes the
        // page follow the keyboard.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first pass captures the height before any keyboard is shown, and later
                // passes restore that height when the keyboard closes.
                if (firstLayout) {
                    fullscreenHeight = getContentView(SoftKeyboardFixerForFullscreen.this).getHeight();
                    firstLayout = setFirstLayout(SoftKeyboardFixerForFullscreen.this, false);
                }

                relayoutForKeyboard(SoftKeyboardFixerForFullscreen.this);
            }
        });

        // The cast holds because the child's parent is the content FrameLayout. The listener only
        // fires on a later layout pass, so this field is already set by then.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayoutForKeyboard() {
        int currentVisibleHeight = getVisibleFrameHeight();
        // requestLayout triggers another global layout. Acting only when the visible height
        // changes keeps that from looping.
        if (currentVisibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            
            int keyboardHeight = rootViewHeight - currentVisibleHeight;
            // For example, with a root of 1920 and a visible height of 1100, the covered part is
            // 820, which is more than 480. The content becomes 1100 tall, plus the status bar
            // height on KitKat and later. With a visible height of 1846, the covered part is 74
            // and the full height is restored.
            if (keyboardHeight > rootViewHeight / 4) // keyboard probably just became visible
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootViewHeight - keyboardHeight + statusBarHeight;
                } else {
                    contentLayoutParams.height = rootViewHeight - keyboardHeight;
                }
            } else // keyboard probably just became hidden
            {
                contentLayoutParams.height = fullscreenHeight;
            }

            contentView.requestLayout();
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleFrameHeight() {
        Rect r = new Rect();
        // Gives the window area not covered by system decorations or the keyboard.
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * These static accessors let the anonymous listener reach the fixer's state. Each setter
     * returns the value it stored so it can be used inside an assignment.
     */
    public static boolean isFirstLayout(SoftKeyboardFixerForFullscreen softKeyboardFixerForFullscreen) {
        return softKeyboardFixerForFullscreen.firstLayout;
    }

    public static View getContentView(SoftKeyboardFixerForFullscreen softKeyboardFixerForFullscreen) {
        return softKeyboardFixerForFullscreen.contentView;
    }

    public static void relayoutForKeyboard(SoftKeyboardFixerForFullscreen softKeyboardFixerForFullscreen) {
        softKeyboardFixerForFullscreen.adjustLayoutForKeyboard();
    }

    public static boolean setFirstLayout(SoftKeyboardFixerForFullscreen softKeyboardFixerForFullscreen, boolean firstLayout) {
        softKeyboardFixerForFullscreen.firstLayout = firstLayout;
        return firstLayout;
    }

    public static int setFullscreenHeight(SoftKeyboardFixerForFullscreen softKeyboardFixerForFullscreen, int fullscreenHeight) {
        softKeyboardFixerForFullscreen.fullscreenHeight = fullscreenHeight;
        return fullscreenHeight;
    }
}
