/*
 * Measures the display cutout of an activity's window from Android P on, returning the width of
 * the first cutout rectangle and the top safe inset as its height.
 */
package com.android.jalvirex.framework.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏尺寸
 */
public class NotchScreenUtil {

    /**
     * @return {宽, 高}，没有刘海时为 {0, 0}
     */
    public static int[] getNotchDimensionPixelSize(Activity activity) {
        int[] size = new int[]{0, 0};
        // Before API 28 there is no cutout API, and before the view is attached
        // getRootWindowInsets returns null; both cases give {0, 0}.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                size[0] = cutout.getBoundingRects().get(0).width();
                size[1] = cutout.getSafeInsetTop();
            }
        }
        return size;
    }
}
