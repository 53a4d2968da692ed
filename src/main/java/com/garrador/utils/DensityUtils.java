package com.garrador.utils;

import android.content.Context;

/**
 * Converts dp to pixels using the screen density, rounding to nearest; for example, 10 dp at
 * density 2.75 gives (int)(27.5 + 0.5) = 28.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
