// Stand-in for the Baidu map SDK's screen-density holder (com.baidu.platform.comapi.common, served by no registry).
package com.baidu.platform.comapi.common;

import android.content.res.Resources;

public class AuthManager {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int getDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
