/*
 * Measures the system keyboard as the root view's height minus the bottom of the window's visible
 * frame.
 */
package com.android.jalvirex.framework.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 系统键盘
 */
public class KeyboardTools {

    /**
     * @return 当前系统键盘占用的高度(像素)，未弹出时为 0
     */
    public static int getSystemKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getRootView().getHeight() - visible.bottom;
        // A visible frame reaching below the root view would give a negative value, which is
        // clamped to 0.
        return Math.max(height, 0);
    }
}
