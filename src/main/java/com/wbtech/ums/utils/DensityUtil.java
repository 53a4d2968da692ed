/*
 * Converts between dp, sp and pixels using a device density snapped up to 1, 1.5, 2 or 3, or kept
 * as is above 3. The dp methods use density and the sp methods use scaledDensity. Each adds 0.5
 * before truncating, which rounds non-negative results to the nearest integer.
 */
package com.wbtech.ums.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 单位换算，dp sp px 相互转换
 * 
 */
public class DensityUtil {

	public static float getScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return findScale(dm.density);
	}

	/**
	 * Example: density 2.625 falls in the (2, 3] bucket and becomes 3.0, and 0.75 becomes 1.0.
	 */
	public static float findScale(float desnity) {

		if (desnity <= 1) {
			return 1.0f;
		} else if (desnity <= 1.5) {
			return 1.5f;
		} else if (desnity <= 2) {
			return 2.0f;
		} else if (desnity <= 3) {
			return 3.0f;
		} else {
			return desnity;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = getScale(context);
		// With scale 3.0, 10 dp gives (int)(30.5) = 30 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Uses the same rounding as dp, so sp ignores any finer user font scaling.
	 */
	public static int sp2px(Context context, float spValue) {
		float scale = findScale(context.getResources().getDisplayMetrics().scaledDensity);
		return (int) (spValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = getScale(context);
		// With scale 1.5, 100 px gives (int)(67.17) = 67 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		float scale = findScale(context.getResources().getDisplayMetrics().scaledDensity);
		return (int) (pxValue / scale + 0.5f);
	}
}
