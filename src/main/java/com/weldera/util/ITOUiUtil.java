/*
 * Converts dp to pixels using the system display density, and reads the screen size in pixels from
 * a context.
 */
package com.weldera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 尺寸换算
 */
public class ITOUiUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    /**
     * @return 屏幕宽高(像素)
     */
    public static Point getScreenSize(Context context) {
        // Reads the given context's resources, unlike dip2px, which uses the system resources.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
